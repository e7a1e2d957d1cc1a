package com.ts.zys.ui.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ts.zys.R;

/**
 * 家庭医生主页的咨询页：向医生提问（与主页的提问入口相同）
 */
public class ConsultFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view must not be attached here. The fragment manager adds it to the container
		// itself.
		View root = inflater.inflate(R.layout.fragment_doctor_action, container, false);
		((TextView) root.findViewById(R.id.doctor_action_text)).setText("已聘请后可随时向医生提问");
		Button button = (Button) root.findViewById(R.id.doctor_action_button);
		button.setText("咨询医生");
		button.setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		// The host layout must contain ask_layout. This taps it, so both entries behave the same.
		getActivity().findViewById(R.id.ask_layout).performClick();
	}
}

package com.ts.zys.ui.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ui.search.DoctorIndexActivity;

/**
 * 家庭医生主页的评价页：点评医生（须电话咨询过且未点评）
 */
public class EvaluationFragment extends Fragment implements View.OnClickListener {

	/**
	 * The host must be DoctorIndexActivity, because onClick casts getActivity() to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_doctor_action, container, false);
		((TextView) root.findViewById(R.id.doctor_action_text)).setText("电话咨询过后可以点评医生");
		Button button = (Button) root.findViewById(R.id.doctor_action_button);
		button.setText("点评医生");
		button.setOnClickListener(this);
		return root;
	}

	/**
	 * Nothing is checked here. Every click goes to commentDoctor.
	 */
	@Override
	public void onClick(View v) {
		((DoctorIndexActivity) getActivity()).commentDoctor();
	}
}

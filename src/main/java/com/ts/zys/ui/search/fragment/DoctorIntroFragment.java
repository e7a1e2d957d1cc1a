package com.ts.zys.ui.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.zys.R;

/**
 * 家庭医生主页的介绍页：擅长与简介
 */
public class DoctorIntroFragment extends Fragment {

	/**
	 * The view is kept so that showIntroduction can fill the text views once they exist.
	 */
	private View root;
	/**
	 * Text given before the view exists is kept here and shown by onCreateView.
	 */
	private String specialty, introduction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_doctor_intro, container, false);
		show();
		return root;
	}

	public void showIntroduction(String specialty, String introduction) {
		this.specialty = specialty;
		this.introduction = introduction;
		show();
	}

	/**
	 * Does nothing until the view exists. Whichever of showIntroduction or onCreateView runs last
	 * puts the text on screen.
	 */
	private void show() {
		if (root != null) {
			((TextView) root.findViewById(R.id.doctor_intro_specialty)).setText(specialty);
			((TextView) root.findViewById(R.id.doctor_intro_text)).setText(introduction);
		}
	}
}

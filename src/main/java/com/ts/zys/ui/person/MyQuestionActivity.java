/*
 * Hosts the question list as a fragment in list_container and keeps two application fields in step
 * with this screen: questionPageVisible is true only while it is resumed, and questionNoticeCount
 * resets on each resume. An intent extra can show a notice dialog on open.
 */
package com.ts.zys.ui.person;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.utils.DialogUtils;

public class MyQuestionActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_question);

		FragmentManager fm = getSupportFragmentManager();

		// The fragment is added only on first creation; after a recreation the fragment manager
		// restores it, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.list_container, com.ts.zys.ui.mine.FreeAdvisoryFragment.newInstance());
			transaction.commit();
		}
		// This runs the pending commit immediately, so the fragment is attached before the dialog
		// appears.
		fm.executePendingTransactions();
		// When the "dialog" extra is true, a confirm dialog is shown, and both of its buttons only
		// dismiss it.
		if (getIntent().getBooleanExtra("dialog", false)) {
			DialogUtils.showConfirmDialog(this, "温馨提示", "问题正在提交中，医生回复后会立刻通知您，现在您可以和其他患者一起交流",
					"患友圈子", "确定", new DialogUtils.OnDialogBtnClick() {

						@Override
						public void onPositiveClick(Dialog dialog) {
							dialog.dismiss();
						}

						@Override
						public void onNegativeClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// questionPageVisible is true only between onResume and onPause.
		app.questionPageVisible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.questionNoticeCount = 0;

		app.questionPageVisible = true;
	}
	
	@Override
    protected final void initData() {
    }

	@Override
    protected final void initView() {
	    
    }
	
	@Override
    protected final void initTitleViews() {
        titleText.setText("我的问题");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }
	
	@Override
	protected final void handleViewClick(int vId) {
		super.handleViewClick(vId);
		switch (vId) {
		case R.id.go_back:
		    closeActivity();
			break;
		}
	}
}

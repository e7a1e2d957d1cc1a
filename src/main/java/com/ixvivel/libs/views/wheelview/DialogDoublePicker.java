/*
 * Shows a DoublePicker in a dialog, with cancel and submit buttons inflated from one layout. Both
 * buttons send clicks to onClick, which tells them apart by the string tags set in the
 * constructor. Submit passes the picker's two values to the listener, if one is set, and then
 * dismisses the dialog. Cancel only dismisses. The styling setters pass their values to the picker
 * or recolour the buttons.
 */
package com.ixvivel.libs.views.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.R;

/**
 * 双联选择器
 *
 */
public class DialogDoublePicker extends Dialog implements View.OnClickListener {

	/**
	 * Found by id in the inflated layout, so that view must be a DoublePicker. Its selection is
	 * read only when submit is clicked.
	 */
	private DoublePicker picker;

	private View rootView;
	/**
	 * Each button gets a tag in the constructor so onClick can tell the two apart. The colour
	 * setters cast both to Button.
	 */
	private View btnCancel, btnSubmit;

	/** 取消 */
	private static final String TAG_CANCEL = "cancel";
	/** 确定 */
	private static final String TAG_SUBMIT = "submit";

	public interface DoubleSelectListener {
		/**
		 * Values arrive in the order firstPicker text, then secondPicker text, as
		 * DoublePicker.getSelectVaule builds them.
		 */
		void onDoubleSelect(String[] values);
	}

	/**
	 * May stay null, in which case submit only dismisses.
	 */
	private DoubleSelectListener doubleSelectListener;

	public DialogDoublePicker(Context context, int theme) {
		super(context, theme);

		rootView = LayoutInflater.from(context).inflate(R.layout.double_picker, null);
		picker = (DoublePicker) rootView.findViewById(R.id.picker);

		btnSubmit = rootView.findViewById(R.id.dialog_base_submit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = rootView.findViewById(R.id.dialog_base_cancel);
		btnCancel.setTag(TAG_CANCEL);

		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// The window settings below come after setContentView and make the dialog wrap its
		// content's height, span the width and sit at the bottom.
		this.setContentView(rootView);
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.gravity = Gravity.BOTTOM;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The cast assumes that only the two tagged buttons use this listener.
		String tag = (String) v.getTag();
		if (tag.equals(TAG_CANCEL)) {
			this.dismiss();
			return;
		}
		// Any tag other than cancel is handled as submit.
		if (doubleSelectListener != null) {
			doubleSelectListener.onDoubleSelect(picker.getSelectVaule());
		}
		this.dismiss();
	}

	public void setDoubleSelectListener(DoubleSelectListener doubleSelectListener) {
		this.doubleSelectListener = doubleSelectListener;
	}
	
	/** 设置选中的颜色 */
	public void setSelectedColor(int color){
		picker.setSelectedColor(color);
	}

	/** 设置未选中的颜色 */
	public void setUnSelectColor(int color){
		picker.setUnSelectColor(color);
	}
	
	/** 设置分隔线颜色 */
	public void setLineColor(int color){
		picker.setLineColor(color);
	}
	
	/** 设置分隔线宽度 */
	public void setLineWidth(float width){
		picker.setLineWidth(width);
	}

	/** 设置中间选中项的文字大小 */
	public void setSelectedTextSize(float size) {
		picker.setSelectedTextSize(size);
	}

	/** 设置两边未选中项的文字大小 */
	public void setUnSelectTextSize(float size) {
		picker.setUnSelectTextSize(size);
	}
	
	/** 设置取消键文字颜色 */
	public void setButtonColorLeft(int color){
		((Button)btnCancel).setTextColor(color);
	}
	
	/** 设置确定键文字颜色 */
	public void setButtonColorRight(int color){
		((Button)btnSubmit).setTextColor(color);
	}

}

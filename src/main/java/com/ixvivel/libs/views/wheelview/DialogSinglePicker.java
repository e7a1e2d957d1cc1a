/*
 * Shows a WheelView in a dialog, with cancel and submit buttons; both buttons send clicks to
 * onClick, which tells them apart by string tags. Submit reads the wheel's selected text at the
 * moment of the click, passes it to the listener if one is set, and then dismisses. Cancel only
 * dismisses. Data, default item and styling setters pass their values straight to the wheel, with
 * no checks of their own beyond ignoring a null data list.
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

import java.util.ArrayList;

/**
 * 单选器
 *
 */
public class DialogSinglePicker extends Dialog implements View.OnClickListener {
	
	/**
	 * Inflated by the themed constructor, which the one-argument constructor also runs.
	 */
	private View rootView;
	/**
	 * Tagged in the constructor for onClick; the colour setters cast them to Button, so the layout
	 * must supply Buttons at these ids.
	 */
	private View btnCancel,btnSubmit;
	/**
	 * Every data, selection and style setter here passes its value to this wheel.
	 */
	private WheelView wheelView;
	public interface SingleSelectListener{
		/**
		 * Receives one string, the wheel's selected text when submit is clicked.
		 */
		void onSingleSelect(String value);
	}
	
	/**
	 * Null until set; submit then only dismisses.
	 */
	private SingleSelectListener singleSelectListener;
	
	/**
	 * Uses the default dialog theme with the same inflation and view binding as the themed
	 * constructor.
	 */
	public DialogSinglePicker(Context context) {
		this(context, 0);
	}


	/** 取消*/
	private static final String TAG_CANCEL = "cancel";
	/** 确定 */
	private static final String TAG_SUBMIT = "submit";
	
	public DialogSinglePicker(Context context, int theme) {
		super(context, theme);
		
		rootView = LayoutInflater.from(context).inflate(R.layout.single_picker, null);
		btnSubmit = rootView.findViewById(R.id.dialog_base_submit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = rootView.findViewById(R.id.dialog_base_cancel);
		btnCancel.setTag(TAG_CANCEL);
		// The cast requires the view at this id to be a WheelView.
		wheelView = (WheelView) rootView.findViewById(R.id.wheel_picker);
		
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// Content is set before the window settings that make the dialog wrap its height, span the
		// width and sit at the bottom.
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
		// Relies on every view using this listener carrying a String tag.
		String tag = (String) v.getTag();
		// Anything not tagged cancel counts as submit.
		if(tag.equals(TAG_CANCEL)){
			this.dismiss();
			return;
		}
		if(singleSelectListener != null){
			// The text is read when the click happens, so it reflects wherever the wheel currently
			// rests.
			singleSelectListener.onSingleSelect(wheelView.getSelectedText());
		}
		this.dismiss();
	}
	
	/** 设置数据 */
	public void setData(ArrayList<String> data){
		// A null list is ignored and the wheel keeps its earlier data; an empty list is passed on.
		if (data != null) {
			wheelView.setData(data);
		}
	}
	
	/** 设置默认选中项 */
	public void setDefaultSelect(int curItem){
		// The index is passed unchanged, with no range check here.
		wheelView.setDefault(curItem);
	}
	
	/** 设置选择监听事件 */
	public void setSingleSelectListener(SingleSelectListener singleSelectListener) {
		this.singleSelectListener = singleSelectListener;
	}
	
	/** 设置选中的颜色 */
	public void setSelectedColor(int color){
		wheelView.setSelectedColor(color);
	}

	/** 设置未选中的颜色 */
	public void setUnSelectColor(int color){
		wheelView.setNormalColor(color);
	}
	
	/** 设置分隔线颜色 */
	public void setLineColor(int color){
		wheelView.setLineColor(color);
	}
	
	/** 设置分隔线宽度 */
	public void setLineWidth(float width){
		wheelView.setLineWidth(width);
	}

	/** 设置中间选中项的文字大小 */
	public void setSelectedTextSize(float size) {
		wheelView.setSelectedFont(size);
	}

	/** 设置两边未选中项的文字大小 */
	public void setUnSelectTextSize(float size) {
		wheelView.setNormalFont(size);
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

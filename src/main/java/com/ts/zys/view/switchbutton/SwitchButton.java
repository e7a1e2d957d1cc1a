package com.ts.zys.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点击在开、关之间切换
 */
public class SwitchButton extends CheckBox {

	/**
	 * All toggling and checked state come from CheckBox.
	 */
	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

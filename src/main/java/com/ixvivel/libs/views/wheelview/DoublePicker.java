/*
 * Two-wheel picker whose second wheel lists units and whose first wheel lists the values keyed to
 * a unit in dataMap. The constructor builds the data, and onFinishInflate inflates the child
 * layout into this view, binds both wheels, loads the units and the list for the first unit, then
 * attaches listeners. The wheels are null until onFinishInflate runs, so getSelectVaule and the
 * style setters need it to have run first. Each style setter applies the same value to both
 * wheels.
 */
package com.ixvivel.libs.views.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixvivel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *	双联选择器
 *
 */ 
public class DoublePicker extends LinearLayout {

	WheelView firstPicker, secondPicker;
	int secondIndex = -1;
	int firstIndex = -1;
	/**
	 * Feeds secondPicker, and each entry is also a key into dataMap.
	 */
	ArrayList<String> secondList = new ArrayList<String>(); // 第一级数据源
	/**
	 * Maps each unit to the list shown in firstPicker.
	 */
	HashMap<String, List<String>> dataMap = new HashMap<String, List<String>>(); // 第二级数据源

	private static final int REFRESH_VIEW = 0x001;

	public DoublePicker(Context context) {
		this(context, null);
	}

	public DoublePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The insertion order sets the indexes; index 0 is the unit shown by default.
		secondList.add("岁");
		secondList.add("月");
		ArrayList<String> years = new ArrayList<String>();
		// Builds "1" through "100", which is 100 entries, since i stops before 101.
		for (int i = 1; i < 101; i++) {
			years.add(String.valueOf(i));
		}
		dataMap.put(secondList.get(0), years);
		@SuppressWarnings("unchecked")
		ArrayList<String> months = (ArrayList<String>) years.clone();
		dataMap.put(secondList.get(1), months);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates with this as the parent, so the wheels become children of this layout.
		LayoutInflater.from(getContext()).inflate(R.layout.double_picker_child,this);
		firstPicker = (WheelView) this.findViewById(R.id.first);
		secondPicker = (WheelView) this.findViewById(R.id.second);
		secondPicker.setData(secondList);
		secondPicker.setDefault(0);
		String select = secondList.get(0);
		// The cast holds because the constructor stores only ArrayLists.
		ArrayList<String> curr = (ArrayList<String>) dataMap.get(select);
		firstPicker.setData(curr);
		// Index 22 in the "1" to "100" list holds "23".
		firstPicker.setDefault(22);
		secondPicker.setOnSelectListener(new SecondPickerListener(this));
		firstPicker.setOnSelectListener(new FirstPickerListener(this));
	}

	public String[] getSelectVaule(){
		// First wheel, then second, for example {"23","岁"}.
		return new String[]{firstPicker.getSelectedText() ,secondPicker.getSelectedText()};
	}
	
	/** 设置选中的颜色 */
	public void setSelectedColor(int color){
		firstPicker.setSelectedColor(color);
		secondPicker.setSelectedColor(color);
	}
	
	/** 设置未选中的颜色 */
	public void setUnSelectColor(int color){
		firstPicker.setNormalColor(color);
		secondPicker.setNormalColor(color);
	}
	
	/** 设置分隔线颜色 */
	public void setLineColor(int color){
		firstPicker.setLineColor(color);
		secondPicker.setLineColor(color);
	}
	
	/** 设置分隔线宽度 */
	public void setLineWidth(float width){
		firstPicker.setLineWidth(width);
		secondPicker.setLineWidth(width);
	}

	/** 设置中间选中项的文字大小 */
	public void setSelectedTextSize(float size) {
		firstPicker.setSelectedFont(size);
		secondPicker.setSelectedFont(size);
	}

	/** 设置两边未选中项的文字大小 */
	public void setUnSelectTextSize(float size) {
		firstPicker.setNormalFont(size);
		secondPicker.setNormalFont(size);
	}
	
}

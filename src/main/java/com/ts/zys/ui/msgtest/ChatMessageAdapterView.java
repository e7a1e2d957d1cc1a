/*
 * Test menu that lists six chat-bubble pages and opens the matching activity when a row is tapped.
 * Row labels come from page_titles and target classes from pageClasses, and both arrays are
 * indexed by the same list position.
 */
package com.ts.zys.ui.msgtest;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 测试会话
 * 
 */
public class ChatMessageAdapterView extends ListActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] page_titles = new String[] { "文字右", "文字左左左", "图片右", "图片左左左", "语音右", "语音左左左" };
		// 创建一个ArrayAdapter对象
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1, page_titles);
		// 为该ListActivity设置Adapter
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(this);
	}

	/**
	 * Must keep the same order and length as page_titles. For example, position 2 ("图片右") opens
	 * ImageRight, and a title with no matching class would throw ArrayIndexOutOfBoundsException on
	 * tap.
	 */
	Class[] pageClasses = {TextRight.class, TextLeft.class, ImageRight.class, ImageLeft.class, AudioRight.class, AudioLeft.class};

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click is first passed to the instrumentation agent, and only then is the activity
		// for that row started.
		VdsAgent.onItemClick(this, parent, view, position, id);
		startActivity(new Intent(this, pageClasses[position]));
	}
}

package com.ts.zys.ui.search.fragment;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.http.model.BaseResponse;

/**
 * 药品详情列表页的请求回调：code 200 的 data 交给页面
 */
class SectionCallback extends HttpCallback {

	private final MedicineListSectionFragment fragment;

	SectionCallback(MedicineListSectionFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * An unparseable body or a code other than 200 is dropped silently. The page then keeps its
	 * old state and loaded stays false.
	 */
	@Override
	public void onSuccess(String json, int id) {
		BaseResponse response = JSONObject.parseObject(json, BaseResponse.class);
		if (response != null && response.getCode() == 200) {
			fragment.onData(response.getData());
		}
	}
}

package com.ts.zys.ui.search.fragment;

import android.content.Intent;
import android.view.LayoutInflater;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.adapter.search.CommentAdapter;
import com.ts.zys.bean.search.CommentItem;
import com.ts.zys.bean.search.ListResult;
import com.ts.zys.parser.search.JsonParser2;
import com.ts.zys.ui.search.MedicineAddCommentActivity;
import com.ts.zys.ui.search.MedicineCommentListActivity;
import com.ts.zys.ui.search.SearchMedicineDetailActivity;

import java.util.ArrayList;

/**
 * 药品详情的点评页：前三条点评，"全部点评"与"我要点评"
 */
public class MedicineReviewFragment extends MedicineListSectionFragment {

	public static MedicineReviewFragment newInstance() {
		return new MedicineReviewFragment();
	}

	@Override
	String url() {
		return "http://api.example/v4/drug/iiy_comment_list";
	}

	/**
	 * Reviews are looked up by drug id. The consult page searches by drug name instead.
	 */
	@Override
	void putParams(HttpParams params, SearchMedicineDetailActivity activity) {
		params.put("id", activity.getDrugId());
	}

	/**
	 * Adds every comment row the parser returns. The count parameter keeps this to three.
	 */
	@Override
	int showItems(String data, LayoutInflater inflater) throws Exception {
		ListResult<CommentItem> result = JsonParser2.parseCommentList(data);
		CommentAdapter adapter = new CommentAdapter(getActivity(), result.list);
		for (int i = 0; i < adapter.getCount(); i++) {
			listLayout.addView(adapter.getView(i, null, listLayout));
		}
		return adapter.getCount();
	}

	@Override
	String[] buttons() {
		return new String[] {"全部点评", "我要点评"};
	}

	/**
	 * Both targets get the drug id and its tags, under the keys "id" and "jbList".
	 */
	@Override
	void onButton(int index, SearchMedicineDetailActivity activity) {
		Intent intent = new Intent(activity, index == 0 ? MedicineCommentListActivity.class
				: MedicineAddCommentActivity.class);
		intent.putExtra("id", activity.getDrugId());
		// putStringArrayListExtra takes an ArrayList, so the tags are copied into a new one.
		intent.putStringArrayListExtra("jbList", new ArrayList<String>(activity.getDrugTags()));
		startActivity(intent);
	}
}

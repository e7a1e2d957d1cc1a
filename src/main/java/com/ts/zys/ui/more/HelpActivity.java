/*
 * Loads help questions from the server and shows them in an ExpandableListView, with each
 * question's title as a group and the item itself as its only child. Loading is guarded by
 * requestingFlags[0], and the network-error retry calls loadHelpList again. A JSON parse error
 * shows a failure hint instead of the list.
 */
package com.ts.zys.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.more.HelpExpandableAdapter;
import com.ts.zys.bean.more.HelpItem;
import com.ts.zys.parser.more.HelpJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 软件帮助
 */
public class HelpActivity extends BaseActivity {

    /** 常见问题列表 */
    private ExpandableListView expandableList;
    /** 标题列表 */
    private List<String> titles = new ArrayList<String>();
    /** 每一个问题列对应的子项的列表 */
    private List<List<HelpItem>> childItems = new ArrayList<List<HelpItem>>();
    /** 常见问题列表适配器 */
    private HelpExpandableAdapter adapter;

    /**
     * 读取服务器上发布的常见问题
     */
    private void loadHelpList() {
        // A load starts only when the flag at index 0 is clear. The flag is set before the GET, so
        // repeated taps do not send more requests.
        if (!requestingFlags[0]) { // 加载状态
            requestingFlags[0] = true;
            showLoading(); // 展示加载状态
            netErrorLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            httpClient.get("http://api.app.example/common/helper/lists", null,
                    responseHandler, 0);
        }
    }

    @Override
    protected final void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        try {
            HelpJsonParser.getInstance();
            List<HelpItem> items = HelpJsonParser.parseHelpList(result);
            if (items != null) {
                // Each item becomes its own group, so titles and childItems stay index-aligned.
                // For example, three items give three titles and three one-element child lists.
                for (int i = 0; i < items.size(); i++) {
                    HelpItem item = items.get(i);
                    List<HelpItem> child = new ArrayList<HelpItem>();
                    child.add(item);
                    // Both lists are fields that this loop only appends to, so each successful
                    // response adds its groups after any already present.
                    childItems.add(child);
                    titles.add(item.getTitle());
                }
                adapter = new HelpExpandableAdapter(this, titles,
                        childItems);
                expandableList.setAdapter(adapter);
                // The first question starts expanded.
                expandableList.expandGroup(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showHint(getString(R.string.loading_fail));
        }
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            case R.id.titlebar_back:
                finishWithAnim();
                break;
            case R.id.view_neterror_tv_btn: // 重试
                loadHelpList();
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.INVISIBLE);
        titleText.setText("软件帮助");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.help_layout);
        expandableList = (ExpandableListView) findViewById(R.id.expListView);
        // A null divider and a null group indicator remove the default separator lines and expand
        // arrows.
        expandableList.setDivider(null);
        expandableList.setGroupIndicator(null);
        loadHelpList();
    }

}

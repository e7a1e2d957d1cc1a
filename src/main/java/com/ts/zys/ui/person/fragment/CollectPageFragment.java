package com.ts.zys.ui.person.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ts.zys.R;
import com.ts.zys.adapter.person.CollectListAdapter;
import com.ts.zys.bean.personcenter.CollectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏的一页（问题、药品、疾病）：列表用 CollectListAdapter；“编辑”显示选择框，
 * “删除”把选中行（行号→是否选中）交给页面的删除监听。
 */
abstract class CollectPageFragment<T extends Parcelable> extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * One row per item from the last setData; the adapter holds this same list, so it is updated
     * in place and never replaced.
     */
    private final List<CollectItem> rows = new ArrayList<CollectItem>();
    private CollectListAdapter adapter;
    private boolean editable;

    /** 一行显示的文字 */
    abstract String titleOf(T item);

    /** 交给页面删除选中的行 */
    abstract void delete(Map<Integer, Boolean> selectedMap);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_page, container, false);
        // The adapter exists before setData runs below, so the setEditable call inside setData
        // reaches it.
        adapter = new CollectListAdapter(getActivity(), rows);
        ListView listView = (ListView) view.findViewById(R.id.collect_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.collect_edit).setOnClickListener(this);
        view.findViewById(R.id.collect_delete).setOnClickListener(this);
        // Missing arguments or a missing "datas" list give an empty page.
        ArrayList<T> datas = getArguments() == null ? null : getArguments().<T>getParcelableArrayList("datas");
        setData(datas);
        return view;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Before onCreateView the adapter is null; only the flag is kept, and setData in
        // onCreateView applies it.
        if (adapter != null) {
            // The selection is cleared whenever editing is switched, on or off.
            adapter.clearSelection();
            adapter.setEditing(editable);
        }
    }

    public void setData(ArrayList<T> datas) {
        rows.clear();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            CollectItem row = new CollectItem();
            row.setTitle(titleOf(datas.get(i)));
            rows.add(row);
        }
        // Reapplies the current mode to the new rows, which also clears any old selection.
        setEditable(editable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editable) {
            // Rows can be selected only while editing.
            adapter.toggleItem(view, rows.get(position).selected, position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collect_edit) {
            setEditable(!editable);
        } else {
            // Keys are row positions 0 to size - 1; every row is present, mapped to whether it is
            // selected.
            Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
            for (int i = 0; i < rows.size(); i++) {
                selectedMap.put(i, rows.get(i).selected);
            }
            delete(selectedMap);
        }
    }

    static <F extends Fragment> F withArgs(F fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }
}

package com.ts.zys.ui.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ts.zys.bean.search.OfficeItem;
import com.ts.zys.ui.search.SearchByOfficeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室的左侧列表：点一个科室，右侧列表换成它的下级科室
 */
public class SearchDeptment1Fragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Backs the adapter and can be filled before onCreateView. The adapter built later reads the
     * same names list.
     */
    private final List<OfficeItem> departments = new ArrayList<OfficeItem>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /** 选中的科室 */
    public OfficeItem selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    /** 科室表读好后调用；第一个科室默认选中 */
    public void setDepartments(List<OfficeItem> list) {
        departments.clear();
        departments.addAll(list);
        names.clear();
        for (OfficeItem item : departments) {
            names.add(item.getName());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!departments.isEmpty()) {
            // Selects the first department so the right-hand list is never left blank. The parent
            // and view arguments are unused, so null is fine.
            onItemClick(null, null, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pushes the children of this department into the right-hand list through the activity.
        selected = departments.get(position);
        ((SearchByOfficeActivity) getActivity()).setDepartments(selected.children);
    }
}

package com.ts.zys.ui.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ts.zys.R;
import com.ts.zys.bean.search.OfficeItem;
import com.ts.zys.ui.search.SearchByDiseaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室的右侧列表：点一个下级科室，打开该科室的家庭医生列表（from 2：科室 id 与下级科室 cid）
 */
public class SearchDeptment2Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private final List<OfficeItem> departments = new ArrayList<OfficeItem>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    /**
     * Only replaces the list. This column has no default selection.
     */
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
    }

    /**
     * Relies on the left fragment having a selection. That is set whenever it received a non-empty
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchDeptment1Fragment first = (SearchDeptment1Fragment) getFragmentManager()
                .findFragmentById(R.id.search_office_first);
        Intent intent = new Intent(getActivity(), SearchByDiseaseActivity.class);
        // "from" 2 marks a department entry. "id" is the parent department and "cid" is the one
        // clicked here.
        intent.putExtra("from", 2);
        intent.putExtra("id", first.selected.getId());
        intent.putExtra("cid", departments.get(position).getId());
        startActivity(intent);
    }
}

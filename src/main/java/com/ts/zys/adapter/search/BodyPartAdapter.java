package com.ts.zys.adapter.search;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 身体部位列表：每行一个部位名
 */
public class BodyPartAdapter extends ArrayAdapter<String> {

    public BodyPartAdapter(Context context, List<String> names) {
        // ArrayAdapter shows each name in the platform one-line layout.
        super(context, android.R.layout.simple_list_item_1, names);
    }
}

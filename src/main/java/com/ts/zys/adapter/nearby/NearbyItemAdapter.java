package com.ts.zys.adapter.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;

import java.util.List;

/**
 * 附近医生、医院、药店列表共用的一行：图片、名称、两行说明和距离
 */
public abstract class NearbyItemAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Held by reference. After changing it, call notifyDataSetChanged.
     */
    protected final List<T> items;

    protected NearbyItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_nearby_item, parent, false);
        }
        // bind must write every field, normally through show. A recycled row otherwise keeps the
        // previous row's text.
        bind(convertView, items.get(position));
        return convertView;
    }

    /** 填写一行；face 为空时隐藏图片 */
    protected final void show(View view, String face, String title, String sub, String info, String distance) {
        JImageView img = (JImageView) view.findViewById(R.id.adapter_nearby_item_img);
        // Visibility is reset on every bind, since a recycled row may come from one that showed an
        // image.
        img.setVisibility(face == null ? View.GONE : View.VISIBLE);
        if (face != null) {
            img.display(face);
        }
        ((TextView) view.findViewById(R.id.adapter_nearby_item_title)).setText(title);
        ((TextView) view.findViewById(R.id.adapter_nearby_item_sub)).setText(sub);
        ((TextView) view.findViewById(R.id.adapter_nearby_item_info)).setText(info);
        ((TextView) view.findViewById(R.id.adapter_nearby_item_distance)).setText(distance);
    }

    /**
     * Fill the row for item, usually by one call to show.
     */
    protected abstract void bind(View view, T item);
}

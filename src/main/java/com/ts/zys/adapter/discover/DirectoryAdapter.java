package com.ts.zys.adapter.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.discover.DirectoryItem;

import java.util.List;

/**
 * 发现栏目列表：图标（有网络图片时加载，否则用本地默认图标）、名称；最后一项不显示分隔线
 */
public class DirectoryAdapter extends BaseAdapter {

    final ZYSApplication application;
    private final Context context;
    private final List<DirectoryItem> items;

    public DirectoryAdapter(ZYSApplication application, Context context, List<DirectoryItem> items) {
        this.application = application;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_directory_item, parent, false);
        }
        DirectoryItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_directory_tv_name)).setText(item.getName());
        JImageView icon = (JImageView) convertView.findViewById(R.id.adapter_directory_iv_icon);
        // A network image takes priority over the local icon. A default resource of 0 means the
        // item has no local icon.
        if (!TextUtils.isEmpty(item.getImg())) {
            icon.display(item.getImg());
        } else if (item.getDefaultImg() != 0) {
            icon.displayRes(item.getDefaultImg());
        }
        // The divider depends on isLast from the item, not on the position, so the data itself
        // must mark its last entry.
        convertView.findViewById(R.id.adapter_directory_line).setVisibility(item.isLast() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}

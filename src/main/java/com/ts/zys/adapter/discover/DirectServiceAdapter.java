package com.ts.zys.adapter.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.bean.discover.DirectService;

import java.util.List;

/**
 * 服务号列表（我的服务、添加服务）：头像、名称、简介；addMode 为添加服务页时行尾显示"添加"
 */
public class DirectServiceAdapter extends BaseAdapter {

    private final Context context;
    private List<DirectService> services;
    /**
     * Fixed for the adapter's life; every row shows or hides the add label by it.
     */
    private final boolean addMode;

    public DirectServiceAdapter(Context context, List<DirectService> services, boolean addMode) {
        this.context = context;
        this.services = services;
        this.addMode = addMode;
    }

    /**
     * Replaces the list reference and redraws. Null is allowed and shows an empty list.
     */
    public void setData(List<DirectService> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_direct_service_item, parent, false);
        }
        DirectService service = services.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_direct_service_tv_name)).setText(service.getName());
        ((TextView) convertView.findViewById(R.id.adapter_direct_service_tv_desc)).setText(service.getDescription());
        ((JImageView) convertView.findViewById(R.id.adapter_direct_service_iv_face)).display(service.getFace());
        // Set on every bind, so recycled rows always follow addMode.
        convertView.findViewById(R.id.adapter_direct_service_tv_add).setVisibility(addMode ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

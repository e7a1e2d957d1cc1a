package com.ts.zys.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;

import java.util.List;

/**
 * 病历图片九宫格，每张图可删除
 */
public class PicGridAdapter extends BaseAdapter {
    private List<String> images;
    private final Context context;
    private final OnRemoveListener onRemoveListener;

    /** 删除了一张图 */
    public interface OnRemoveListener {
        void onRemove(String image);
    }

    /**
     * The list is used as given, and the delete button removes from it directly, so it must be
     * modifiable.
     */
    public PicGridAdapter(List<String> images, Context context, OnRemoveListener listener) {
        this.images = images;
        this.context = context;
        this.onRemoveListener = listener;
    }

    public void setDatas(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic_grid_item, parent, false);
        }
        final String image = images.get(position);
        JImageView imageView = (JImageView) convertView.findViewById(R.id.adapter_pic_grid_iv);
        imageView.display(image.startsWith("http") ? image : "file://" + image);
        convertView.findViewById(R.id.adapter_pic_grid_iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by value, so with duplicate paths only the first equal entry goes.
                // Nothing is redrawn here; refreshing the grid is left to the listener.
                images.remove(image);
                if (onRemoveListener != null) {
                    onRemoveListener.onRemove(image);
                }
            }
        });
        return convertView;
    }
}

package com.ts.zys.adapter.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.R;
import com.ts.zys.bean.gift.Gift;

import java.util.List;

/**
 * 感谢医生的礼品格子：图片、名称、健康值
 */
public class GiftGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Gift> gifts;

    public GiftGridAdapter(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the item layout's root are not
            // applied.
            convertView = View.inflate(context, R.layout.gift_grid_item, null);
        }
        // The value gets a suffix, e.g. 10 shows as 10健康值.
        Gift gift = gifts.get(position);
        ((TextView) convertView.findViewById(R.id.gift_item_name)).setText(gift.getName());
        ((TextView) convertView.findViewById(R.id.gift_item_value))
                .setText(gift.getHealthValue() + "健康值");
        // Uses the img_small loader and passes loading as the fallback drawable.
        ImageLoaderManager.getInstance(context).getLoader("img_small").displayImageWithDefault(
                (ImageView) convertView.findViewById(R.id.gift_item_image), gift.getImageUrl(),
                R.drawable.loading);
        return convertView;
    }
}

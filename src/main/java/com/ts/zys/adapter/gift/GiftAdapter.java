package com.ts.zys.adapter.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.gift.GiftItem;

import java.util.List;

/**
 * 礼物列表：送礼人与礼物、留言、时间；mine 为 true 时是“我送出的礼物”，不显示送礼人
 */
public class GiftAdapter extends BaseAdapter {
    private final Context context;
    private final List<GiftItem> gifts;
    /**
     * true drops the giver from the title and shows only the gift name.
     */
    private final boolean mine;

    public GiftAdapter(Context context, List<GiftItem> gifts, boolean mine) {
        this.context = context;
        this.gifts = gifts;
        this.mine = mine;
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
            // Reuses item_question_record. Its title, content and time fields hold the gift line,
            // the message and the time.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_record, parent, false);
        }
        // For giver A and gift B, the title reads "A 送出 B"; with mine set it is just B.
        GiftItem gift = gifts.get(position);
        ((TextView) convertView.findViewById(R.id.record_title)).setText(
                mine ? gift.giftName : gift.userName + " 送出 " + gift.giftName);
        ((TextView) convertView.findViewById(R.id.record_content)).setText(gift.content);
        ((TextView) convertView.findViewById(R.id.record_time)).setText(gift.time);
        return convertView;
    }
}

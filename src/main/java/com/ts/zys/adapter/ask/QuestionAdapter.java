package com.ts.zys.adapter.ask;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.R;
import com.ts.zys.bean.ask.QuestionDetail;
import com.ts.zys.bean.ask.QuestionItem;
import com.ts.zys.utils.ItemClickListener;

import java.util.List;

/**
 * 我的问题：我的提问与追问靠右，医生的回答（type "1"）靠左带医生名；点附图交给 ItemClickListener（data 为这条的
 * ImageUrls，position 为第几张）
 */
public class QuestionAdapter extends BaseAdapter {
    /**
     * There are three image slots; the urls array below is built with the same length and order.
     */
    private static final int[] IMAGE_IDS = {R.id.item_my_question_image1, R.id.item_my_question_image2, R.id.item_my_question_image3};
    private final Context context;
    private final QuestionDetail detail;
    private final List<QuestionItem> items;
    private ItemClickListener listener;

    public QuestionAdapter(Context context, QuestionDetail detail, List<QuestionItem> items) {
        this.context = context;
        this.detail = detail;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public QuestionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_question, null);
        }
        final QuestionItem item = getItem(position);
        // type "1" marks a doctor's answer. Anything else, including null, is the user's own
        // question or follow-up.
        boolean answer = "1".equals(item.type);
        ((LinearLayout) convertView).setGravity(answer ? Gravity.LEFT : Gravity.RIGHT);
        TextView name = (TextView) convertView.findViewById(R.id.item_my_question_name);
        // If the detail has no doctor, answers are also labelled "我".
        name.setText(answer && detail.getDoctor() != null ? detail.getDoctor().getName() : "我");
        ((TextView) convertView.findViewById(R.id.item_my_question_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.item_my_question_time)).setText(item.time);
        // With no images, all three entries are null, so every slot is hidden.
        String[] urls = item.images == null ? new String[3]
                : new String[]{item.images.getImage1(), item.images.getImage2(), item.images.getImage3()};
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            ImageView image = (ImageView) convertView.findViewById(IMAGE_IDS[i]);
            // Visibility is reset for each slot on every bind, so a recycled row does not show the
            // previous row's images.
            image.setVisibility(TextUtils.isEmpty(urls[i]) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(urls[i])) {
                ImageLoaderManager.getInstance(context).getLoader("img_small").displayImage(image, urls[i]);
                final int index = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener receives the whole ImageUrls object and the slot index,
                            // e.g. 1 for the second image. The third argument is always 0.
                            listener.onItemClick(item.images, index, 0);
                        }
                    }
                });
            }
        }
        return convertView;
    }
}

package com.ts.zys.adapter.mother;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.mother.DiaryPost;
import com.ts.zys.views.marquee.VerticalMarqueeView;

import java.util.List;

/**
 * 学习课堂顶部滚动的推荐帖子标题，点击交给 OnMarqueeClickListener
 */
public class MarqueeAdapter extends com.ts.zys.views.marquee.MarqueeAdapter<DiaryPost> {

    public interface OnMarqueeClickListener {
        void onMarqueeClick(int position, DiaryPost post);
    }

    private OnMarqueeClickListener marqueeClickListener;

    /**
     * The list is passed to the base class and read back below as datas.
     */
    public MarqueeAdapter(List<DiaryPost> list) {
        super(list);
    }

    public void setMarqueeClickListener(OnMarqueeClickListener listener) {
        marqueeClickListener = listener;
    }

    @Override
    public View onCreateView(VerticalMarqueeView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mother_marquee_item, parent, false);
    }

    @Override
    public void onBindView(View parent, View view, final int position) {
        final DiaryPost post = datas.get(position);
        ((TextView) view.findViewById(R.id.adapter_mother_marquee_item_tv_title)).setText(post.getTitle());
        // Set on every bind, so a reused view reports the position and post it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (marqueeClickListener != null) {
                    marqueeClickListener.onMarqueeClick(position, post);
                }
            }
        });
    }
}

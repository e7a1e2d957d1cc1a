package com.ts.zys.adapter.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.video.VideoBean;

import java.util.List;

/**
 * 医生微视、健康讲座(type 5)的卡片：封面、标题、医生、分类标签（讲座不显示标签）
 */
public class VideoCardAdapter extends BaseRecyclerAdapter<VideoBean> {

    private final int type;

    public VideoCardAdapter(Context context, List<VideoBean> list) {
        // Type defaults to 2. Only type 5 changes how a card is rendered.
        this(context, list, 2);
    }

    public VideoCardAdapter(Context context, List<VideoBean> list, int type) {
        super(context);
        this.type = type;
        // A null list leaves the adapter's data as it was.
        if (list != null) {
            setData(list);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_card_item;
    }

    /**
     * The cover prefers img_url and falls back to cover when img_url is null or empty.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, VideoBean data) {
        ((JImageView) holder.get(R.id.video_micro_ivCover))
                .display(TextUtils.isEmpty(data.getImg_url()) ? data.getCover() : data.getImg_url());
        ((TextView) holder.get(R.id.video_micro_tvTitle)).setText(data.getTitle());
        ((TextView) holder.get(R.id.video_micro_tvDoctor)).setText(data.getDoc_name());
        TextView label = holder.get(R.id.video_micro_tvLabel);
        label.setText(data.getClassname());
        // The label is hidden for type 5 and whenever classname is null or empty, but it stays
        // wired for clicks.
        label.setVisibility(type == 5 || TextUtils.isEmpty(data.getClassname()) ? View.GONE : View.VISIBLE);
        setChildClick(label, holder);
    }
}

package com.ts.zys.adapter.video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;

import java.util.Collections;

/**
 * 列表中的一行分类标题，showMore 时显示"更多"，其tag为分类id
 */
public class VideoTitleAdapter extends BaseRecyclerAdapter<String> {

    private final int classType;
    private final boolean showMore;

    public VideoTitleAdapter(Context context, int classType, String title, boolean showMore,
                             boolean topLine, boolean bottomLine) {
        super(context);
        this.classType = classType;
        this.showMore = showMore;
        // Always one row, holding the title.
        setData(Collections.singletonList(title));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_video_common_title;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, String data) {
        ((TextView) holder.get(R.id.adapter_video_common_title_tv_title)).setText(data);
        View more = holder.get(R.id.adapter_video_common_title_iv_more);
        more.setVisibility(showMore ? View.VISIBLE : View.GONE);
        // The tag lets the click handler read the class id from the view. It is set even when the
        // button is hidden.
        more.setTag(classType);
        setChildClick(more, holder);
    }
}

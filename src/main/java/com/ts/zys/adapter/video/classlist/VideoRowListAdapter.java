package com.ts.zys.adapter.video.classlist;

import android.content.Context;
import android.view.View;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ts.zys.adapter.video.childlist.VideoChildListAdapter;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 分类下的视频，点击打开视频详情
 */
public class VideoRowListAdapter extends VideoChildListAdapter implements OnItemBeanClickListener<VideoBean> {

    private final int type;

    public VideoRowListAdapter(Context context, int type, List<VideoBean> list) {
        super(context);
        this.type = type;
        setData(list);
        // The adapter is its own item listener, so every row opens details with this adapter's
        // type.
        setOnItemBeanClickListener(this);
    }

    @Override
    public void onItemClick(View itemView, int position, VideoBean data) {
        Navigator.toVideoDetailsActivity(context, data.getId(), type);
    }
}

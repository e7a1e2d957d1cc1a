package com.ts.zys.adapter.mother;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.daimajia.swipe.c.a_2;
import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.adapter.swipe.SwipeItemAdapter;
import com.ts.zys.bean.mother.MotherPostBean;

/**
 * 我的帖子（左滑显示编辑、删除）：视频帖、带图帖、文字帖三种行
 */
public class MotherPostsAdapter extends SwipeItemAdapter<MotherPostBean> {
    /**
     * These values index LAYOUTS and IDS, so the order in all three must stay in step.
     */
    private static final int TYPE_TXT = 0, TYPE_PIC = 1, TYPE_VIDEO = 2;
    private static final int[] LAYOUTS = {R.layout.adapter_mother_my_posts_txt,
            R.layout.adapter_mother_my_posts_pic, R.layout.adapter_mother_my_posts_video};
    private static final int[][] IDS = {
            {R.id.adapter_mother_my_posts_txt_tv_editor, R.id.adapter_mother_my_posts_txt_tv_del},
            {R.id.adapter_mother_my_posts_pic_tv_editor, R.id.adapter_mother_my_posts_pic_tv_del},
            {R.id.adapter_mother_my_posts_video_tv_editor, R.id.adapter_mother_my_posts_video_tv_del}};

    /** 删除行的动画进行中 */
    public boolean isItemRemoving;

    public MotherPostsAdapter(Context context) {
        super(context);
    }

    public void setMode(a_2.a_3 mode) {
        itemManger.setMode(mode);
    }

    @Override
    public int getItemViewType(int position) {
        MotherPostBean bean = datas.get(position);
        // Types 2 and 6 get the video row even without an image. All other posts are split on
        // whether img_url is empty.
        if (bean.getType() == 2 || bean.getType() == 6) {
            return TYPE_VIDEO;
        }
        return TextUtils.isEmpty(bean.getImg_url()) ? TYPE_TXT : TYPE_PIC;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return LAYOUTS[viewType];
    }

    @Override
    protected void bindData(ViewHolder holder, int position, MotherPostBean data) {
        // Recomputed from the position so the IDS row matches the layout this holder was inflated
        // with.
        int viewType = getItemViewType(position);
        ((TextView) holder.get(R.id.adapter_mother_my_posts_tv_title)).setText(data.getTitle());
        ((TextView) holder.get(R.id.adapter_mother_my_posts_tv_content)).setText(data.getContent());
        if (viewType != TYPE_TXT) {
            ((JImageView) holder.get(R.id.adapter_mother_my_posts_iv_img)).display(data.getImg_url());
        }
        // IDS column 0 is the edit button and column 1 is delete, for every row type.
        setChildClick(holder.get(IDS[viewType][0]), holder);
        setChildClick(holder.get(IDS[viewType][1]), holder);
    }
}

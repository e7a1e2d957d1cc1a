package com.ts.zys.adapter.mother;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ts.zys.R;
import com.ts.zys.bean.mother.PostCommentResponse.PostComment;
import com.ts.zys.bean.mother.PostInfo;
import com.ts.zys.utils.NumberFormatUtils;
import com.ts.zys.views.richtext.RichTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：位置 0 为帖子（标题、正文、点赞、举报/编辑、评论数），其后每条评论；
 * 只看一条评论（single）时末尾是“查看所有评论”。评论的位置比列表下标大 1。
 */
public class PostDetailsAdapter extends RecyclerView.Adapter<PostDetailsAdapter.Holder> {
    /**
     * Only the head and the "see all" row are special. Every other position is a comment at index
     * position - 1.
     */
    private static final int TYPE_HEAD = 0, TYPE_COMMENT = 1, TYPE_MORE = 2;
    private final Context context;
    private PostInfo head;
    private List<PostComment> datas;
    private boolean single;
    private OnChildClickListener onChildClickListener;
    private OnChildBeanClickListener<PostComment> onChildBeanClickListener;
    private OnItemBeanClickListener<PostComment> onItemBeanClickListener;
    private RichTextView.OnRtImageClickListener onImageClickListener;

    public PostDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setHeadData(PostInfo info) {
        head = info;
        notifyDataSetChanged();
    }

    /**
     * This does not notify. Call it before setData or setHeadData so the extra last row is counted
     * on the next redraw.
     */
    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setData(List<PostComment> list) {
        // Copies the list, so later changes to the caller's list are not seen. Null means no
        // comment rows at all.
        datas = list == null ? null : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** 评论列表；还没有评论时为 null */
    public List<PostComment> getDatas() {
        return datas;
    }

    /** 页面停止时调用；各行没有在播放的内容，无需停止 */
    public void onStop() {
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    public void setOnChildBeanClickListener(OnChildBeanClickListener<PostComment> listener) {
        onChildBeanClickListener = listener;
    }

    public void setOnItemBeanClickListener(OnItemBeanClickListener<PostComment> listener) {
        onItemBeanClickListener = listener;
    }

    public void setOnImageClickListener(RichTextView.OnRtImageClickListener listener) {
        onImageClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Nothing shows until the post itself is set, even if comments are already loaded.
        if (head == null) {
            return 0;
        }
        // For example, 5 comments with single on give 1 head + 5 comments + 1 "see all" = 7 rows.
        return 1 + (datas == null ? 0 : datas.size()) + (single ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        // The last row is "see all" only in single mode. With no comments that row is at position
        // 1.
        return single && position == getItemCount() - 1 ? TYPE_MORE : TYPE_COMMENT;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEAD ? R.layout.adapter_mother_post_details_head
                : viewType == TYPE_MORE ? R.layout.adapter_mother_post_details_more : R.layout.adapter_mother_post_comment;
        // Click listeners are attached once, here, and read the holder's position only at click
        // time. This way they stay correct after rows move.
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
        if (viewType == TYPE_HEAD) {
            childClick(holder, holder.itemView.findViewById(R.id.act_mother_post_details_praise));
            childClick(holder, holder.itemView.findViewById(R.id.act_mother_post_details_report));
        } else if (viewType == TYPE_MORE) {
            childClick(holder, holder.itemView.findViewById(R.id.adapter_mother_post_details_check_more));
        } else {
            holder.itemView.findViewById(R.id.adapter_mother_post_comment_praise).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracts 1 for the head row. NO_POSITION (-1) during a pending change
                    // becomes -2 and fails the bounds check.
                    int index = holder.getAdapterPosition() - 1;
                    if (onChildBeanClickListener != null && index >= 0 && index < datas.size()) {
                        onChildBeanClickListener.onClick(v, index, datas.get(index));
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition() - 1;
                    if (onItemBeanClickListener != null && index >= 0 && index < datas.size()) {
                        onItemBeanClickListener.onItemClick(v, index, datas.get(index));
                    }
                }
            });
        }
        return holder;
    }

    private void childClick(final Holder holder, View child) {
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // Passes the adapter position, not a list index: 0 for the head and the last
                    // position for "see all".
                    onChildClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        // A non-empty payload on the head row refreshes only the comment count, so the rich-text
        // body is not set again. Other rows with payloads get a full bind.
        if (position == 0 && !payloads.isEmpty()) {// 只更新评论数
            holder.text(R.id.adapter_mother_post_details_comment_count).setText("评论 " + head.getPlCount());
            return;
        }
        // The default implementation ends in the two-argument bind below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int type = getItemViewType(position);
        // The "see all" row has no data to bind; its click was set at creation.
        if (type == TYPE_HEAD) {
            holder.text(R.id.adapter_mother_post_details_title).setText(head.getTitle());
            holder.text(R.id.adapter_mother_post_details_name).setText(head.getUname());
            RichTextView content = (RichTextView) holder.itemView.findViewById(R.id.adapter_mother_post_details_content);
            content.setOnRtImageClickListener(onImageClickListener);
            content.setHtml(head.getContent());
            TextView praise = holder.text(R.id.act_mother_post_details_praise);
            // A non-zero status marks the post as already praised and shows the button selected.
            praise.setSelected(head.getDianzan_status() != 0);
            praise.setText(NumberFormatUtils.valueOfNumber(head.getDianzan_num()));
            holder.text(R.id.act_mother_post_details_report).setText(head.isMine() ? "编辑" : "举报");
            holder.text(R.id.adapter_mother_post_details_comment_count).setText("评论 " + head.getPlCount());
        } else if (type == TYPE_COMMENT) {
            // position - 1 skips the head row.
            PostComment.CommentInfo info = datas.get(position - 1).getPlinfo();
            holder.text(R.id.adapter_mother_post_comment_name).setText(info.getUname());
            // Replies show as "name：content", and plain comments show only the content.
            holder.text(R.id.adapter_mother_post_comment_content).setText(TextUtils.isEmpty(info.getStr_to_uname())
                    ? info.getContent() : info.getStr_to_uname() + "：" + info.getContent());
            TextView praise = holder.text(R.id.adapter_mother_post_comment_praise);
            praise.setSelected(info.getZan_status() != 0);
            praise.setText(NumberFormatUtils.valueOfNumber(info.getZan_all_nums()));
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        TextView text(int id) {
            return (TextView) itemView.findViewById(id);
        }
    }
}

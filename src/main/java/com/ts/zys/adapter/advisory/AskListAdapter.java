package com.ts.zys.adapter.advisory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.listener.OnItemViewClickListener;
import com.ixvivel.musiclib.player.MusicPlayer;
import com.ts.zys.R;
import com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean.ReplyInfoBean;
import com.ts.zys.ui.advisory.FreeAskDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 免费问详情的回答列表：医生、回答、追问记录，有用/没用、打赏、采纳、追问，语音回答可播放；
 * 观察播放器状态刷新播放按钮
 */
public class AskListAdapter extends BaseAdapter implements Observer {
    private final Context context;
    private final String type;
    /**
     * setData copies into this list, so later changes to the caller's list do not show up.
     */
    private final List<ReplyInfoBean> data = new ArrayList<>();
    private View.OnClickListener moreAskClickListener;
    private OnItemViewClickListener<ReplyInfoBean> listener;
    private String isaccept;
    private boolean hasOffer;

    public AskListAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setMoreAskClickListener(View.OnClickListener listener) {
        this.moreAskClickListener = listener;
    }

    public void setListener(OnItemViewClickListener<ReplyInfoBean> listener) {
        this.listener = listener;
    }

    /** isaccept：问题是否已采纳（"1"）；hasOffer：有悬赏时未采纳的回答可采纳 */
    public void setAccept(String isaccept, boolean hasOffer) {
        this.isaccept = isaccept;
        this.hasOffer = hasOffer;
    }

    public void setData(List<ReplyInfoBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ReplyInfoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps anything this method does not set again.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_advisory_free_ask_item, null);
        final ReplyInfoBean item = data.get(position);
        ReplyInfoBean.UserinfoBean user = item.getUserinfo();
        if (user != null) {
            ((JImageView) view.findViewById(R.id.adapter_advisory_free_ask_parent_face)).display(user.getPhoto());
            ((TextView) view.findViewById(R.id.adapter_advisory_free_ask_parent_name)).setText(user.getUser_real_name());
            TextView like = view.findViewById(R.id.adapter_advisory_free_ask_parent_like);
            TextView unlike = view.findViewById(R.id.adapter_advisory_free_ask_parent_unlike);
            // evaluate_status 1 means agreed and 2 means opposed. Any other value shows the plain
            // labels.
            like.setText(user.getEvaluate_status() == 1 ? "已赞同" : "有用");
            unlike.setText(user.getEvaluate_status() == 2 ? "已反对" : "没用");
        }
        ((TextView) view.findViewById(R.id.adapter_advisory_free_ask_parent_content)).setText(
                item.getContent_format() != null ? item.getContent_format().getDes() : item.getContent());
        ((TextView) view.findViewById(R.id.adapter_advisory_free_ask_parent_time)).setText(item.getDateandtime());

        StringBuilder more = new StringBuilder();
        if (item.getMore_ask_new() != null) {
            for (ReplyInfoBean.MoreAskNew ask : item.getMore_ask_new()) {
                // Follow-up questions are joined by newlines. The view is hidden when there are
                // none.
                more.append(more.length() > 0 ? "\n" : "").append(ask.getContent());
            }
        }
        TextView moreText = view.findViewById(R.id.adapter_advisory_free_ask_parent_more);
        moreText.setText(more);
        moreText.setVisibility(more.length() > 0 ? View.VISIBLE : View.GONE);

        TextView audio = view.findViewById(R.id.adapter_advisory_free_ask_parent_audio);
        if (item.getSongInfo() != null) {
            audio.setVisibility(View.VISIBLE);
            // The label reflects player state at bind time. update redraws the rows when the
            // observed player changes, which refreshes it.
            audio.setText(MusicPlayer.isCurrMusicIsPlaying(item.getSongInfo()) ? "停止" : "播放语音");
            audio.setOnClickListener(v -> MusicPlayer.get().playMusic(item.getSongInfo()));
        } else {
            audio.setVisibility(View.GONE);
        }

        // 有悬赏且未采纳时每条回答可采纳；已采纳的回答标"已采纳"
        TextView accept = view.findViewById(R.id.adapter_advisory_free_ask_parent_accept);
        // An accepted answer always shows the label, whatever hasOffer says.
        if ("1".equals(item.getIsaccept())) {
            accept.setVisibility(View.VISIBLE);
            accept.setText("已采纳");
            // The listener is cleared because a recycled row may still carry a click listener from
            // another item.
            accept.setOnClickListener(null);
        } else if (hasOffer && !"1".equals(isaccept) && context instanceof FreeAskDetailsActivity) {
            accept.setVisibility(View.VISIBLE);
            accept.setText("采纳");
            accept.setOnClickListener(v -> ((FreeAskDetailsActivity) context).sendRequest4Accept(item.getPid()));
        } else {
            accept.setVisibility(View.GONE);
        }

        View moreAsk = view.findViewById(R.id.adapter_advisory_free_ask_parent_moreask);
        // The shared listener gets the item through this tag.
        moreAsk.setTag(item);
        moreAsk.setOnClickListener(moreAskClickListener);

        for (int id : new int[]{R.id.adapter_advisory_free_ask_parent_like, R.id.adapter_advisory_free_ask_parent_unlike,
                R.id.adapter_advisory_free_ask_parent_reward}) {
            // The lambda captures this bind's position and item, so clicks report the row as
            // currently bound.
            view.findViewById(id).setOnClickListener(v -> {
                // The listener is read at click time and may be set after binding.
                if (listener != null) {
                    listener.onClick(v, position, item);
                }
            });
        }
        return view;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by the observed player. Redrawing refreshes every row's play label.
        notifyDataSetChanged();
    }
}

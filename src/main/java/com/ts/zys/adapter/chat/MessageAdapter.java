package com.ts.zys.adapter.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.http.LegacyHttpClient;
import com.ts.zys.R;
import com.ts.zys.bean.personcenter.ChatMessage;
import com.ts.zys.utils.ResendListener;
import com.ts.zys.utils.voice.VoiceDownloadListener;

import java.util.List;

/**
 * 私聊消息列表：我发的靠右、对方的靠左；语音消息点击播放；发送失败的点击重发
 */
public class MessageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ChatMessage> messages;
    private final String myUserId;
    private final ResendListener resendListener;
    private final VoiceDownloadListener downloadListener;
    /**
     * At most one player exists; playing another voice message releases the current one first.
     */
    private MediaPlayer player;

    public MessageAdapter(LegacyHttpClient httpClient, Context context, List<ChatMessage> messages, String myUserId,
                          String chatKey, String cacheKey, ChatActionListener actionListener,
                          ResendListener resendListener, VoiceDownloadListener downloadListener) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.myUserId = myUserId;
        this.resendListener = resendListener;
        this.downloadListener = downloadListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_detail_item, parent, false);
        }
        final ChatMessage m = messages.get(position);
        // A message counts as mine only when myUserId is non-null and equals the sender id. A null
        // myUserId puts every message on the left.
        boolean mine = myUserId != null && myUserId.equals(m.getFromId());
        ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(m.getTime());
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView status = (TextView) convertView.findViewById(R.id.tv_status);
        // type 2 is voice. The content holds the audio source given to MediaPlayer, and the label
        // shows the length, e.g. "[语音] 5"".
        if (m.getType() == 2) {
            content.setText("[语音] " + m.getSoundTime() + "\"");
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(m.getContent());
                }
            });
        } else {
            content.setText(m.getContent());
            // Clearing the listener stops a recycled text row from playing a previous voice
            // message.
            content.setOnClickListener(null);
        }
        // Status 0 means failed and offers resend, and -1 means sending. Any other value hides the
        // status.
        if (m.getStatus() == 0) {
            status.setVisibility(View.VISIBLE);
            status.setText("重发");
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendListener.onResendRequested(m);
                }
            });
        } else if (m.getStatus() == -1) {
            status.setVisibility(View.VISIBLE);
            status.setText("发送中");
            // The listener is cleared so a recycled "发送中" row cannot resend.
            status.setOnClickListener(null);
        } else {
            status.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * prepare() is synchronous, so this call blocks until the source is ready.
     */
    private void play(String source) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.prepare();
            player.start();
            // 1 is reported once playback starts. Any failure releases the partly set-up player
            // and reports -1.
            downloadListener.onDownloadState(1);
        } catch (Exception e) {
            player.release();
            player = null;
            downloadListener.onDownloadState(-1);
        }
    }
}

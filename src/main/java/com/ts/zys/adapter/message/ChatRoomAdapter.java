package com.ts.zys.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.libs.record.RecordPlayHandler;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.ts.zys.R;
import com.ts.zys.utils.BitmapUtils;

import java.util.List;

/**
 * 聊天室消息列表：发言人、管理员的消息带身份标记；语音点击播放，旁边"转文字"；发送失败的可重发
 */
public class ChatRoomAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChatRoomMessage> messages;
    private final RecordPlayHandler player;
    private final RecordPlayHandler.PlayListener playListener;
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener clickListener;
    private final View.OnClickListener sendClickListener;
    /**
     * Either list may be null until set, and role() then adds no tag.
     */
    private List<String> adminAccounts;
    private List<String> speakerAccounts;

    public ChatRoomAdapter(Context context, List<ChatRoomMessage> messages, String roomId, RecordPlayHandler player,
                           RecordPlayHandler.PlayListener playListener, View.OnLongClickListener longClickListener,
                           View.OnClickListener clickListener, View.OnClickListener sendClickListener) {
        this.context = context;
        this.messages = messages;
        this.player = player;
        this.playListener = playListener;
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;
        this.sendClickListener = sendClickListener;
    }

    public void setAdminInfo(List<String> adminAccounts) {
        this.adminAccounts = adminAccounts;
    }

    public void setSpeakerInfo(List<String> speakerAccounts) {
        this.speakerAccounts = speakerAccounts;
    }

    /**
     * Exposes the shared player so the page can stop playback.
     */
    public RecordPlayHandler getAdapterPlayViewHandle() {
        return player;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatRoomMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_im_message, parent, false);
        }
        ChatRoomMessage message = messages.get(position);
        // Outgoing messages align right and hide the avatar; incoming ones align left and show it.
        boolean out = message.getDirect() == MsgDirectionEnum.Out;
        ((LinearLayout) convertView.findViewById(R.id.adapter_im_layout_row)).setGravity(out ? Gravity.RIGHT : Gravity.LEFT);
        convertView.findViewById(R.id.adapter_im_iv_head).setVisibility(out ? View.GONE : View.VISIBLE);
        TextView resend = (TextView) convertView.findViewById(R.id.adapter_im_tv_resend);
        // Resend appears only on outgoing messages with failed status.
        resend.setVisibility(out && message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        resend.setOnClickListener(sendClickListener);
        TextView content = (TextView) convertView.findViewById(R.id.adapter_im_tv_content);
        ImageView image = (ImageView) convertView.findViewById(R.id.adapter_im_iv_image);
        // Rows are recycled, so the click, visibility and image state are reset before each
        // message type sets its own.
        content.setOnLongClickListener(longClickListener);
        content.setOnClickListener(null);
        content.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        // Text and voice rows carry the role prefix; images do not.
        String role = role(message.getFromAccount());
        if (message.getMsgType() == MsgTypeEnum.image && message.getAttachment() instanceof FileAttachment) {
            content.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // The image is decoded from the local attachment path and scaled within 240 by 240.
            image.setImageBitmap(BitmapUtils.decodeFile(240, 240, ((FileAttachment) message.getAttachment()).getPath()));
        } else if (message.getMsgType() == MsgTypeEnum.audio && message.getAttachment() instanceof FileAttachment) {
            final FileAttachment audio = (FileAttachment) message.getAttachment();
            // Duration is in milliseconds and rounds down to whole seconds, at least 1: 800 ms and
            // 1500 ms both show 1".
            content.setText(role + "语音 " + Math.max(1, audio.getDuration() / 1000) + "\"");
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the voice row that is playing stops it; any other voice row starts
                    // playing through the shared listener.
                    if (player.isPlaying(audio.getPath())) {
                        player.stopPlaying();
                    } else {
                        player.play(audio.getPath(), playListener);
                    }
                }
            });
        } else {
            content.setText(role + message.getContent());
        }
        // 语音消息的"转文字"
        TextView transcribe = (TextView) convertView.findViewById(R.id.adapter_im_tv_up);
        // The "up" view serves as the transcribe button; the "down" view is never shown.
        convertView.findViewById(R.id.adapter_im_tv_down).setVisibility(View.GONE);
        boolean isAudio = message.getMsgType() == MsgTypeEnum.audio;
        // The transcribe area is shown only for voice messages.
        convertView.findViewById(R.id.adapter_im_layout_praise).setVisibility(isAudio ? View.VISIBLE : View.GONE);
        transcribe.setText("转文字");
        // All rows share one listener, which receives only the clicked view.
        transcribe.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * 发言人和管理员的消息前加身份
     */
    private String role(String account) {
        // Empty or null accounts carry no role.
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // Speaker is checked first, so an account in both lists shows as speaker.
        if (speakerAccounts != null && speakerAccounts.contains(account)) {
            return "[主讲] ";
        }
        if (adminAccounts != null && adminAccounts.contains(account)) {
            return "[管理员] ";
        }
        return "";
    }
}

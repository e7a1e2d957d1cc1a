package com.ts.zys.adapter.im;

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

import com.ixvivel.libs.media.AudioPlayHandle;
import com.ixvivel.libs.record.RecordPlayHandler;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ts.zys.R;
import com.ts.zys.utils.BitmapUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 云信聊天消息列表：发出的靠右、收到的靠左；文字、图片、语音（点击播放）、自定义提示；
 * 发送失败的显示重发按钮；智能小医的回答带顶/踩
 */
public class MessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<IMMessage> messages;
    /**
     * Compared with a fixed account to decide whether answers show the up/down row.
     */
    private final String account;
    private final AudioPlayHandle playHandle;
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener headClickListener;
    private final View.OnClickListener resendClickListener;
    private View.OnClickListener praiseClickListener;
    private View.OnClickListener recommendAskListener;

    public MessageAdapter(Context context, List<IMMessage> messages, String account, RecordPlayHandler player,
                          AudioPlayHandle.OnPlayListener playListener, View.OnLongClickListener longClickListener,
                          View.OnClickListener headClickListener, View.OnClickListener resendClickListener) {
        this.context = context;
        this.messages = messages;
        this.account = account;
        // One play handle serves every audio row in the list and is exposed through
        // getAdapterPlayViewHandle.
        this.playHandle = new AudioPlayHandle(player, playListener);
        this.longClickListener = longClickListener;
        this.headClickListener = headClickListener;
        this.resendClickListener = resendClickListener;
    }

    public void setPraiseItemClicked(View.OnClickListener listener) {
        this.praiseClickListener = listener;
    }

    public void setPraiseRecommondAsk(View.OnClickListener listener) {
        this.recommendAskListener = listener;
    }

    public AudioPlayHandle getAdapterPlayViewHandle() {
        return playHandle;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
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
        final IMMessage message = messages.get(position);
        // Outgoing rows align right with no avatar; incoming rows align left with the avatar.
        boolean out = message.getDirect() == MsgDirectionEnum.Out;
        LinearLayout row = (LinearLayout) convertView.findViewById(R.id.adapter_im_layout_row);
        row.setGravity(out ? Gravity.RIGHT : Gravity.LEFT);
        ImageView head = (ImageView) convertView.findViewById(R.id.adapter_im_iv_head);
        head.setVisibility(out ? View.GONE : View.VISIBLE);
        head.setOnClickListener(headClickListener);
        TextView content = (TextView) convertView.findViewById(R.id.adapter_im_tv_content);
        ImageView image = (ImageView) convertView.findViewById(R.id.adapter_im_iv_image);
        TextView resend = (TextView) convertView.findViewById(R.id.adapter_im_tv_resend);
        // Resend shows only on your own messages whose send failed.
        resend.setVisibility(out && message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        // All rows share these listeners. They receive the tapped view, not the message.
        resend.setOnClickListener(resendClickListener);
        content.setOnLongClickListener(longClickListener);
        // A recycled row may still carry an audio click handler or a visible image. Reset it to a
        // plain text row before branching on the type.
        content.setOnClickListener(null);
        image.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        MsgTypeEnum type = message.getMsgType();
        // Image and audio rows need a FileAttachment. Without one, the message falls through to
        // its plain content text.
        if (type == MsgTypeEnum.image && message.getAttachment() instanceof FileAttachment) {
            content.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // Decoded from the local attachment path on every bind.
            image.setImageBitmap(BitmapUtils.decodeFile(240, 240, ((FileAttachment) message.getAttachment()).getPath()));
        } else if (type == MsgTypeEnum.audio && message.getAttachment() instanceof FileAttachment) {
            final FileAttachment audio = (FileAttachment) message.getAttachment();
            // The duration is in milliseconds and is shown in whole seconds, never below 1. For
            // example, 400 ms shows 1 and 2500 ms shows 2.
            content.setText("语音 " + Math.max(1, audio.getDuration() / 1000) + "\"");
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playHandle.play(audio.getPath(), message.getUuid());
                }
            });
        } else if (type == MsgTypeEnum.custom) {
            content.setText(customText(message));
        } else if (type == MsgTypeEnum.avchat) {
            content.setText("[视频通话]");
        } else {
            content.setText(message.getContent());
        }
        View praise = convertView.findViewById(R.id.adapter_im_layout_praise);
        // Only incoming messages in the ext_zhineng chat get up/down, and only once a praise
        // listener has been set.
        boolean robotAnswer = !out && "ext_zhineng".equals(account) && praiseClickListener != null;
        praise.setVisibility(robotAnswer ? View.VISIBLE : View.GONE);
        // Bound even while hidden. A null listener also clears a binding left on a recycled row.
        convertView.findViewById(R.id.adapter_im_tv_up).setOnClickListener(praiseClickListener);
        convertView.findViewById(R.id.adapter_im_tv_down).setOnClickListener(praiseClickListener);
        return convertView;
    }

    /**
     * 自定义消息显示data里的提示文字
     */
    private static String customText(IMMessage message) {
        // Any parse failure, including a missing data object, returns an empty string.
        try {
            JSONObject data = new JSONObject(message.getAttachment().toJson(false)).optJSONObject("data");
            JSONObject tip = data.optJSONObject("tip");
            // content inside tip takes priority. Without a tip object, the content of data is
            // used.
            String text = tip != null ? tip.optString("content") : data.optString("content");
            // If that is still empty, op holds a JSON string, and its content is used.
            if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(data.optString("op"))) {
                text = new JSONObject(data.optString("op")).optString("content");
            }
            return text;
        } catch (Exception e) {
            return "";
        }
    }
}

package com.ts.zys.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ts.zys.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天消息列表：发出的在右、收到的在左，文字/图片/语音各用一种气泡；发送失败图标和图片可点
 */
public class ChatMessageAdapter extends BaseRecyclerAdapter<IMMessage> {
    /**
     * This array is indexed by view type. Pairs are text, image and audio, with the incoming
     * layout first and the outgoing layout second.
     */
    private static final int[] LAYOUTS = {
            R.layout.adapter_chat_text_left_layout, R.layout.adapter_chat_text_right_layout,
            R.layout.adapter_chat_image_left_layout, R.layout.adapter_chat_image_right_layout,
            R.layout.adapter_chat_audio_left_layout, R.layout.adapter_chat_audio_right_layout};

    public ChatMessageAdapter(Context context, List<IMMessage> messages) {
        super(context);
        setData(messages);
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = datas.get(position);
        // The base is 2 for image, 4 for audio and 0 for text or any other type, plus 1 for
        // outgoing. An outgoing image is therefore 3.
        int kind = message.getMsgType() == MsgTypeEnum.image ? 2 : message.getMsgType() == MsgTypeEnum.audio ? 4 : 0;
        return kind + (message.getDirect() == MsgDirectionEnum.Out ? 1 : 0);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // viewType comes from getItemViewType, which keeps it within 0 to 5.
        return LAYOUTS[viewType];
    }

    @Override
    protected void bindData(ViewHolder holder, int position, IMMessage message) {
        ((TextView) holder.get(R.id.adapter_chat_tv_time)).setText(
                new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getTime())));
        // Send progress and the failure icon apply only to outgoing messages. Incoming ones show
        // the sender account instead.
        if (message.getDirect() == MsgDirectionEnum.Out) {
            holder.get(R.id.adapter_chat_pb_loading).setVisibility(message.getStatus() == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
            View fail = holder.get(R.id.adapter_chat_iv_send_fail);
            fail.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
            // The fail icon is registered for child clicks even while it is hidden.
            setChildClick(fail, holder);
        } else {
            ((TextView) holder.get(R.id.adapter_chat_tv_name)).setText(message.getFromAccount());
        }
        // Attachments are read as FileAttachment; any other kind leaves file null. Audio length is
        // the duration in ms divided by 1000, e.g. 4500 shows 4", and 0" when there is no
        // attachment.
        FileAttachment file = message.getAttachment() instanceof FileAttachment ? (FileAttachment) message.getAttachment() : null;
        if (message.getMsgType() == MsgTypeEnum.image) {
            JImageView image = holder.get(R.id.adapter_chat_iv_image);
            if (file != null) {
                image.displayFile(file.getPath());
            }
            setChildClick(image, holder);
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            ((TextView) holder.get(R.id.adapter_chat_tv_audio_length)).setText((file == null ? 0 : file.getDuration() / 1000) + "\"");
        } else {
            ((TextView) holder.get(R.id.adapter_chat_tv_content)).setText(message.getContent());
        }
    }
}

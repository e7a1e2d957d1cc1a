package com.ts.zys.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.ts.zys.R;
import com.ts.zys.bean.chat.ChatMessage;

import java.util.List;

/**
 * 客服咨询的聊天记录：我发的（type 1）靠右，客服或医生的靠左并带名字；"[img]路径[/img]" 显示为图片；
 * 发送失败的显示“重发”（tag 为这条消息，交给 resendListener），发送中显示“发送中”
 */
public class ChatAdapter extends BaseAdapter {
    private final ImageLoader imageLoader;
    private final Context context;
    private final List<ChatMessage> messages;
    private final View.OnClickListener contentListener, playListener, resendListener;

    public ChatAdapter(ImageLoader imageLoader, Context context, List<ChatMessage> messages,
                       View.OnClickListener contentListener, View.OnClickListener playListener,
                       View.OnClickListener resendListener) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.messages = messages;
        this.contentListener = contentListener;
        this.playListener = playListener;
        this.resendListener = resendListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_chat_record, null);
        }
        ChatMessage message = getItem(position);
        // type 1 is the user's own message; every other type goes on the left.
        boolean mine = message.getType() == 1;
        ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        TextView name = (TextView) convertView.findViewById(R.id.item_chat_name);
        // The name shows only on others' messages that have a non-empty real name.
        name.setVisibility(mine || TextUtils.isEmpty(message.getRealName()) ? View.GONE : View.VISIBLE);
        name.setText(message.getRealName());

        // Null content is treated as empty, so the prefix checks below cannot throw.
        String content = message.getContent() == null ? "" : message.getContent();
        TextView text = (TextView) convertView.findViewById(R.id.item_chat_text);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_chat_image);
        // Content counts as an image only if it both starts with [img] and ends with [/img].
        boolean isImage = content.startsWith("[img]") && content.endsWith("[/img]");
        text.setVisibility(isImage ? View.GONE : View.VISIBLE);
        image.setVisibility(isImage ? View.VISIBLE : View.GONE);
        if (isImage) {
            // This strips the 5-character "[img]" and the 6-character "[/img]", e.g.
            // "[img]/a.jpg[/img]" gives "/a.jpg".
            String path = content.substring(5, content.length() - 6);
            imageLoader.displayImage(image, path.startsWith("http") ? path : "file://" + path);
        } else {
            text.setText(content);
        }
        text.setOnClickListener(contentListener);
        image.setOnClickListener(contentListener);

        TextView state = (TextView) convertView.findViewById(R.id.item_chat_state);
        // State shows only on the user's own messages with a non-zero send state. 1 means failed
        // and offers resend; any other non-zero value reads "发送中".
        state.setVisibility(mine && message.getSendState() != 0 ? View.VISIBLE : View.GONE);
        state.setText(message.getSendState() == 1 ? "重发" : "发送中");
        // The tag is how resendListener learns which message to resend.
        state.setTag(message);
        // The listener is cleared unless the message failed, so a recycled row cannot trigger a
        // resend.
        state.setOnClickListener(message.getSendState() == 1 ? resendListener : null);
        return convertView;
    }
}

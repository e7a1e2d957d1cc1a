package com.ts.zys.ui.message;

import android.view.View;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ts.zys.R;

/**
 * 测试会话的消息子控件：发送失败图标重发该条，图片打开大图
 */
class ChildClickListener implements OnChildClickListener {
    /**
     * The activity's adapter and message list are read on each click, so they must be set up
     * before any click arrives.
     */
    private final ChatMessageActivity activity;

    ChildClickListener(ChatMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View childView, int position) {
        // The position indexes the adapter's own data list, so it must come from the same list the
        // adapter shows.
        IMMessage message = activity.adapter.getDatas().get(position);
        if (childView.getId() == R.id.adapter_chat_iv_send_fail) {
            // Sends the same message object again, with true passed as the resend flag.
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        } else if (childView.getId() == R.id.adapter_chat_iv_image && message.getAttachment() instanceof FileAttachment) {
            // Only file attachments have a local path to open. Other attachment types on the image
            // view are ignored.
            new PhotoPager(activity).open(((FileAttachment) message.getAttachment()).getPath());
        }
    }
}

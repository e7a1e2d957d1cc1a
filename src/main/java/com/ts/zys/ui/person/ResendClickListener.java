package com.ts.zys.ui.person;

import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.bean.personcenter.ChatMessage;

import java.io.File;

/** 确认重发一条发送失败的语音消息 */
class ResendClickListener implements View.OnClickListener {
    private final MessageDetailActivity activity;
    private final ChatMessage entry;

    ResendClickListener(MessageDetailActivity activity, ChatMessage entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // The stored status is set to -1 and the list redrawn before the upload starts.
        activity.messageStore.updateStatus(entry.getVoiceId(), -1, null);
        activity.refreshMessages();
        HttpParams params = new HttpParams();
        params.put("fuid", activity.myUserId);
        params.put("tuid", activity.otherUserId);
        params.put("type", "2");
        params.put("sound", new File(entry.getContent()));
        params.put("sound_id", entry.getVoiceId() + "");
        params.put("time", entry.getSoundTime());
        // The request code is voiceId + 100, as VoiceSendCallback describes, so the reply can be
        // matched to this voice.
        activity.httpClient.post("http://chat.example/v4/talk/im_sendmsg", params, activity.voiceSendCallback,
                entry.getVoiceId() + 100);
    }
}

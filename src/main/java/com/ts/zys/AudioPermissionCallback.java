package com.ts.zys;

import android.view.View;

import com.ixvivel.libs.tools.ApkInstaller;
import com.ts.zys.utils.PermissionUtils;

/**
 * 录音权限到手后切换为按住说话
 */
class AudioPermissionCallback implements PermissionUtils.PermissionCallback {
    private final BaseChatActivity activity;

    AudioPermissionCallback(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Hide the keyboard before replacing the text box with the hold-to-talk button.
        ApkInstaller.hideKeyBoard(activity, activity.inputText);
        activity.inputText.setVisibility(View.GONE);
        activity.voiceInputButton.setVisibility(View.VISIBLE);
        // The toggle now shows a keyboard icon for switching back to typing.
        activity.voice2textButton.setImageResource(R.drawable.ic_icon_chat_keyboard);
        // Send is hidden because there is no text box in voice mode.
        activity.sendButton.setVisibility(View.GONE);
        activity.moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * On denial the input stays in text mode.
     */
    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}

package com.ts.zys.ui.message;

import android.widget.EditText;

import com.ts.zys.views.voicewave.BottomVoiceView;

/**
 * 语音识别结果插入到当前输入框（标题或内容）的光标处
 */
class VoiceResultListener implements BottomVoiceView.RecognitionResultListener {
    private final FreeAskActivity activity;

    VoiceResultListener(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // Null when neither the title nor the content field is the current target; the result is
        // then dropped.
        EditText target = activity.voiceInputTarget;
        if (target == null || result == null) {
            return;
        }
        // getSelectionStart gives -1 when the field has no cursor. Clamping to 0 puts the text at
        // the start instead of failing.
        int start = Math.max(target.getSelectionStart(), 0);
        // Inserts at the cursor. Any selected text is kept, not replaced.
        target.getText().insert(start, result);
    }
}

package com.ts.zys.ui.message;

/**
 * 发出的消息加入列表后滚到最新
 */
class TextSentRunnable implements Runnable {
    private final ChatRoomActivity activity;

    /**
     * Holds the activity so the list can be scrolled once it has laid out the new message.
     */
    TextSentRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs after the sent message is added to the list, so the list already contains it.
        activity.listView.setSelection(activity.listView.getBottom());
    }
}

package com.ixvivel.jkyimage.zoomable.photopager;

import android.view.View;

/**
 * 删除当前图片（监听返回 true 时），删完关闭
 */
class DeleteClickListener implements View.OnClickListener {
    private final JImagePagerActivity activity;

    DeleteClickListener(JImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The index is checked before the delete listener is asked, so an out-of-range index never
        // reaches it.
        int position = activity.currentIndex;
        if (position < 0 || position >= activity.imageList.size()) return;
        // A listener returning false cancels the delete; with no listener the image is always
        // removed.
        if (JImagePagerActivity.deleteListener != null && !JImagePagerActivity.deleteListener.onDelete(position)) {
            return;
        }
        activity.imageList.remove(position);
        // Removing the last image closes the page without updating the adapter.
        if (activity.imageList.isEmpty()) {
            activity.finish();
            return;
        }
        activity.adapter.notifyDataSetChanged();
        // Keeps the same index unless the last image was removed. Example: deleting index 2 of 3
        // leaves index 1.
        activity.currentIndex = Math.min(position, activity.imageList.size() - 1);
        activity.setCurrentText();
    }
}

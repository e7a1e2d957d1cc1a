package com.ts.zys.ui.mother;

import android.content.Intent;

/**
 * 编辑帖子页的返回结果（Navigator.toMotherEditPost）：data 的 "post" 为改后的帖子
 */
public interface ActivityResultListener {
    /**
     * Same parameters as Activity.onActivityResult. The changed post is read from the "post" extra
     * of data.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

package com.ixvivel.libs.share.callback;

import com.ts.zys.utils.ShareHelper;

/**
 * 分享结果监听：ShareCallback 把分享页回报的结果交给它（成功 onShareSuccess，失败 onShareFail）
 */
public interface ShareCallback2 extends ShareHelper.ShareListener {
}

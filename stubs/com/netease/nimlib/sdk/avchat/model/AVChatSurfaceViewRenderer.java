// Stand-in for NetEase NIM's video renderer (the SDK is not rebuilt; no video is decoded): a plain
// SurfaceView the app can place in its layouts.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {

    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}

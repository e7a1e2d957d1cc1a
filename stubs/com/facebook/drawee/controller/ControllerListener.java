// Stand-in for Fresco's ControllerListener (Fresco is not served): told on the main thread when a
// view's image is set or has failed.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Fresco's is generic, with more callbacks.
 */
public interface ControllerListener {
    void onFinalImageSet(String id, Object imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}

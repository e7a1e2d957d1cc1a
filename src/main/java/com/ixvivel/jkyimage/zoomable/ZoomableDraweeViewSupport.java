/*
 * A zoomable drawee view variant that keeps all four parent constructors and changes only two
 * hooks: it reports its own class as the log tag and supplies a ZoomableControllerSupport instance
 * as its controller.
 */
package com.ixvivel.jkyimage.zoomable;

import android.content.Context;
import android.util.AttributeSet;

public class ZoomableDraweeViewSupport extends ZoomableDraweeView {

  /**
   * Log tag returned through getLogTag.
   */
  private static final Class<?> logTag = ZoomableDraweeViewSupport.class;

  public ZoomableDraweeViewSupport(Context context, com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
  }

  public ZoomableDraweeViewSupport(Context context) {
    super(context);
  }

  public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ZoomableDraweeViewSupport(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected final Class<?> getLogTag() {
    return logTag;
  }

  @Override
  protected final ZoomableController createControllerBuilder() {
    return ZoomableControllerSupport.newInstance();
  }
}

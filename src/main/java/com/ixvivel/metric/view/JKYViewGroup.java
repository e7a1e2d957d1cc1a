/*
 * Wraps an activity's first content child in a FrameLayout so it sees every touch before that
 * child does, and reports taps as metric events. The constructor puts itself at index 0 of the
 * given ViewGroup and moves the old child under itself. On each finger-up, onInterceptTouchEvent
 * asks findTouchedView for the deepest visible view under the touch point. If that view has a
 * resource name, it is reported to MetricAgent.onEvent, with the text or hint added for text
 * views. The default intercept result is always returned, so touches reach the app unchanged.
 */
package com.ixvivel.metric.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.metric.MetricAgent;
import com.ixvivel.metric.util.ViewPathUtil;

public class JKYViewGroup extends FrameLayout {
    Activity activity;
    private Handler handler = new WindowFocusHandler(this);

    private View wrappedView;

    public JKYViewGroup(final Activity activity, ViewGroup viewGroup) {
        super(activity);

        this.activity = activity;

        try {
            viewGroup.requestLayout();
            View wrappedChild = viewGroup.getChildAt(0);
            // Focus is read before removal because detaching the child drops its focus; it is
            // restored at the end.
            View focusedChild = wrappedChild.findFocus();
            // The child must leave its old parent before addView, which rejects a view that
            // already has a parent. If the ViewGroup has no child, the call above throws, the
            // catch logs it, and the hierarchy is left unchanged.
            viewGroup.removeViewAt(0);
            if (wrappedView != null) {
                removeView(wrappedView);
            }
            wrappedView = wrappedChild;
            addView(wrappedView);
            // Index 0 keeps the wrapper in the slot the original child held.
            viewGroup.addView(this, 0);
            if (focusedChild != null) {
                focusedChild.requestFocus();
            }
        } catch (Exception e) {
            Log.e("JKYAgent", "--------try catch print--------");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            int action = ev.getAction();
            // Only the finger-up ends a tap, so down and move events are never reported.
            if (action == MotionEvent.ACTION_UP) {
                View view = findTouchedView(this, ev);
                if (view == null) {
                    return super.onInterceptTouchEvent(ev);
                }
                // Buttons and edit fields are TextView subclasses, so they take this branch and
                // report their text.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    String text;
                    // password input types are reported masked
                    int inputType = textView.getInputType() & 4095;
                    // The input type, masked with 4095, is compared against four fixed values; a
                    // match reports eight asterisks instead of the text.
                    boolean isPsd = (inputType == 129) || (inputType == 145) || (inputType == 225) || (inputType == 18);
                    if (isPsd) {
                        text = "********";
                    } else {
                        // An empty field falls back to its hint, or to an empty string if there is
                        // no hint.
                        if (TextUtils.isEmpty(textView.getText().toString())) {
                            text = textView.getHint() != null ? textView.getHint().toString() : "";
                        } else {
                            text = textView.getText().toString();
                        }
                    }
                    int id=view.getId();
                    String viewDesc = "";
                    try {
                        // A view without a resource id makes this throw; viewDesc then stays empty
                        // and no event is sent.
                        viewDesc = getResources().getResourceName(id);
                    } catch (Exception e) {
                        Log.e("JKYAgent", "--------try catch print--------");
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(viewDesc)) {
                        MetricAgent.onEvent( activity,activity.getClass().getName(),
                                viewDesc,
                                text, view.getClass().getName(),
                                ViewPathUtil.getViewPath(view));
                    }
                    return super.onInterceptTouchEvent(ev);
                }
                // WebView and ListView targets are passed through without reporting.
                if (view instanceof WebView) {
                    return super.onInterceptTouchEvent(ev);
                } else if (view instanceof ListView) {
                    return super.onInterceptTouchEvent(ev);
                }
                else{
                    int id=view.getId();
                    String viewDesc = "";
                    try {
                        viewDesc = getResources().getResourceName(id);
                    } catch (Exception e) {
                        Log.e("JKYAgent", "--------try catch print--------");
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(viewDesc)) {
                        // Unlike the TextView branch, this overload is called without a text
                        // argument.
                        MetricAgent.onEvent( activity,activity.getClass().getName(),
                                viewDesc,
                                view.getClass().getName(),
                                ViewPathUtil.getViewPath(view));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("JKYAgent", "--------try catch print--------");
            e.printStackTrace();
        }
        // Tracking never consumes a touch.
        return super.onInterceptTouchEvent(ev);

    }

    /**
     * Depth-first search by raw screen coordinates that returns the deepest visible view
     * containing the point, or null if this view misses it.
     */
    private View findTouchedView(View view, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float left = location[0];
        float top = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        // Bounds are inclusive on both edges: a view at left 100 with width 50 accepts x from 100
        // through 150.
        boolean touchedInside = rawX >= left && rawX <= (left + width) && rawY >= top && rawY <= (top + height);
        if (!touchedInside) {
            return null;
        } else if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are tried in index order, so when siblings overlap, the lower-index child
            // wins even if it is drawn beneath.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                View touchedChild = findTouchedView(child, event);
                if (touchedChild != null) {
                    return touchedChild;
                }
            }
        }
        return view;
    }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
       // Posts message 100 to the handler 300 ms later on every focus change, both gain and loss.
       handler.sendEmptyMessageDelayed(100, 300);
       super.onWindowFocusChanged(hasFocus);
   }

}

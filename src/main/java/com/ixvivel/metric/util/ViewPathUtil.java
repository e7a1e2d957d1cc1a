package com.ixvivel.metric.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View 在界面树中的路径，如 LinearLayout[0]/Button[1]
 */
public class ViewPathUtil {
    /**
     * Walks from the view up to the root, prepending each level. The result always starts with "/"
     * and a null view gives "".
     */
    public static String getViewPath(View view) {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            // Index 0 is also used when the parent is not a ViewGroup, such as the window root.
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(current) : 0;
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            // Stops at the first parent that is not a View, so the top entry is the outermost
            // View.
            current = parent instanceof View ? (View) parent : null;
        }
        return path.toString();
    }
}

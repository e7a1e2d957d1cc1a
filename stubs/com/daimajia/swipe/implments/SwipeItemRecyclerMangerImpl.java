// Stand-in for daimajia swipe's SwipeItemRecyclerMangerImpl (not served): an adapter hands it
// each bound row (bind) and the mode; it keeps which positions are open, reopens or closes a
// recycled row's SwipeLayout as its position says, and in Single mode closes the other rows when
// one opens. closeItem / closeAllItems close rows from code.
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.c.a_2;

import java.util.HashSet;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {
    private static final int TAG_POSITION = 0x7f0f0f01;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private a_2.a_3 mode = a_2.a_3.Multiple;

    /**
     * The adapter is ignored, where the library requires it to implement its swipe adapter
     * interfaces.
     */
    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter<?> adapter) {
        // The adapter's own rows are handed in through bind.
    }

    public void setMode(a_2.a_3 mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
    }

    public a_2.a_3 getMode() {
        return mode;
    }

    /** Binds the row at the position: the view is a SwipeLayout or holds one. */
    public void bind(View view, int position) {
        final SwipeLayout layout = find(view);
        if (layout == null) {
            return;
        }
        if (layout.getTag(TAG_POSITION) == null) {
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    if (mode == a_2.a_3.Single) {
                        closeAllExcept(opened);
                        openPositions.clear();
                    }
                    openPositions.add((Integer) opened.getTag(TAG_POSITION));
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    openPositions.remove(closed.getTag(TAG_POSITION));
                }
            });
        }
        layout.setTag(TAG_POSITION, position);
        shownLayouts.add(layout);
        if (openPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    /**
     * Takes the first SwipeLayout found depth-first, where the library finds it by the adapter's
     * getSwipeLayoutResourceId.
     */
    private static SwipeLayout find(View view) {
        if (view instanceof SwipeLayout) {
            return (SwipeLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeLayout found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (SwipeLayout layout : shownLayouts) {
            if (Integer.valueOf(position).equals(layout.getTag(TAG_POSITION))) {
                layout.close();
            }
        }
    }

    public void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : shownLayouts) {
            if (layout != except) {
                layout.close();
            }
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }
}

package com.ixvivel.libs.views.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;

/**
 * 可下拉刷新、每行左滑露出菜单的列表。每行包在一个横向布局里：行内容 + 由 SwipeMenuCreator 建的菜单
 * （平时隐藏）。左滑一行或 smoothOpenMenu(position) 打开该行菜单，点菜单按钮时回调
 * OnMenuItemClickListener.onMenuItemClick(数据位置（不含表头）, 菜单, 按钮序号)，返回 false 时菜单收起。
 */
public class SwipeMenuListView extends JKYRefreshListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Data position (headers excluded) of the row whose menu is shown; -1 when none is open.
     */
    private int openPosition = -1;
    private float downX;
    private float downY;
    /**
     * Data position under the finger at ACTION_DOWN; negative over a header or outside any row.
     */
    private int downPosition = -1;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum horizontal travel before a move counts as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so each row gets its menu; null passes through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** 打开数据位置 position（不含表头）那一行的菜单，其他行的菜单收起 */
    public void smoothOpenMenu(int position) {
        openPosition = position;
        // Rebuilding the rows is what shows or hides the buttons, because createItemView reads
        // openPosition.
        refreshRows();
    }

    /** 收起打开着的菜单 */
    public void smoothCloseMenu() {
        openPosition = -1;
        refreshRows();
    }

    private void refreshRows() {
        ListAdapter adapter = getAdapter();
        // getAdapter may return the list's header/footer wrapper, so unwrap it to reach
        // MenuAdapter.
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof MenuAdapter) {
            ((MenuAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // 横向滑动超过阈值且大于纵向位移时才算侧滑，否则交给下拉刷新
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && downPosition >= 0) {
                    // A left swipe opens this row's menu; a right swipe closes it only if this row
                    // is the open one.
                    if (dx < 0 && openPosition != downPosition) {
                        smoothOpenMenu(downPosition);
                    } else if (dx > 0 && openPosition == downPosition) {
                        smoothCloseMenu();
                    }
                    // The move is consumed, so during a swipe the list neither scrolls nor pulls
                    // to refresh.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private final class MenuAdapter extends android.widget.BaseAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            // Forwards the inner adapter's changes so the list refreshes when the data does.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            // A recycled row keeps its content view in its tag, and that view goes back to the
            // inner adapter as convertView.
            if (convertView instanceof LinearLayout && convertView.getTag() instanceof View) {
                row = (LinearLayout) convertView;
                content = inner.getView(position, (View) row.getTag(), row);
                // Clears the old content and buttons before the fresh ones are added.
                row.removeAllViews();
            } else {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                content = inner.getView(position, null, row);
            }
            row.setTag(content);
            // Content takes all the width the buttons leave (width 0, weight 1).
            row.addView(content, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                // The view type is set before create so the creator can vary buttons by row type.
                menu.setViewType(inner.getItemViewType(position));
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    row.addView(createItemView(menu, position, i));
                }
            }
            return row;
        }

        private View createItemView(final SwipeMenu menu, final int position, final int index) {
            SwipeMenuItem item = menu.getMenuItem(index);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            if (item.getTitleColor() != 0) {
                view.setTextColor(item.getTitleColor());
            }
            if (item.getIcon() != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            }
            if (item.getBackground() != null) {
                view.setBackgroundDrawable(item.getBackground());
            }
            // Buttons show only on the open row; every other row keeps them GONE.
            view.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the listener returns true the menu stays open; with no listener, or on
                    // false, it closes.
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        smoothCloseMenu();
                    }
                }
            });
            return view;
        }
    }
}

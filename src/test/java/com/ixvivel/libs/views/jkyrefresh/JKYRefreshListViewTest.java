package com.ixvivel.libs.views.jkyrefresh;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvivel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JKYRefreshListViewTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; both
     * listener methods add to it, so it also records the order of calls.
     */
    private final List<String> calls = new ArrayList<String>();

    @Test
    public void pullRefreshAndLoadMoreCallTheListenerAndFinishResets() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        JKYRefreshListView listView = new JKYRefreshListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        listView.setPullLoadEnable(true);
        listView.setPullableViewListener(new PullableViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        activity.setContentView(listView);
        // Runs work posted to the main looper, such as the first layout, before the header view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView indicator = (TextView) listView.getHeadView().getView().findViewById(R.id.refresh_indicator);

        // 下拉 270px，头部露出 150px，超过 60px 的刷新高度
        touch(listView, MotionEvent.ACTION_DOWN, 100);
        // Down at y=100, then nine moves from 130 to 370 in 30px steps, 270px in all. Idling after
        // each move lets what it posts run before the next one.
        for (int y = 130; y <= 370; y += 30) {
            touch(listView, MotionEvent.ACTION_MOVE, y);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(listView.getHeadView().getVisibleHeight() > listView.getHeadView().getRefreshHeight());
        assertEquals("松开刷新", indicator.getText().toString());
        touch(listView, MotionEvent.ACTION_UP, 370);
        // The drag only arms the refresh; the listener is called on ACTION_UP.
        assertEquals("[refresh]", calls.toString());
        assertEquals("正在刷新", indicator.getText().toString());
        listView.onFinishRefresh();
        assertEquals("刷新成功", indicator.getText().toString());

        // 点击底部加载更多
        TextView hint = (TextView) listView.getFooterView().findViewById(R.id.footer_hint);
        listView.getFooterView().performClick();
        // The list still holds the earlier refresh, so a tap on the footer shows up as a second
        // entry.
        assertEquals("[refresh, more]", calls.toString());
        assertEquals("正在加载", hint.getText().toString());
        listView.onFinishLoadMore();
        assertEquals("加载更多", hint.getText().toString());
        // 没有更多数据时不再通知
        listView.setPullToLoadMoreNoData(true);
        listView.getFooterView().performClick();
        // The list is unchanged, so once no-data is set a footer tap reaches no listener.
        assertEquals("[refresh, more]", calls.toString());
    }

    @Test
    public void eachHeaderShowsItsStates() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Class<?>[] headers = {ZysRefreshHeader.class, ZLZSRefreshHeader.class, XHTRefreshHeader.class,
                YBZRefreshHeader.class, MLXCRefreshHeader.class};
        for (Class<?> type : headers) {
            // Each header must have a public constructor taking a Context, or getConstructor
            // throws NoSuchMethodException.
            Constructor<?> constructor = type.getConstructor(Context.class);
            PullListHeader header = (PullListHeader) constructor.newInstance(activity);
            TextView indicator = (TextView) header.getView().findViewById(R.id.refresh_indicator);
            header.onStateChange(PullListHeader.State.STATE_READY_TO_REFRESH);
            // The simple class name is the assertion message, so a failure names the header that
            // broke.
            assertEquals(type.getSimpleName(), "松开刷新", indicator.getText().toString());
            header.onStateChange(PullListHeader.State.STATE_REFRESH_ING);
            assertEquals(type.getSimpleName(), "正在刷新", indicator.getText().toString());
            header.onStateChange(PullListHeader.State.STATE_NORMAL);
            assertEquals(type.getSimpleName(), "下拉刷新", indicator.getText().toString());
        }
    }

    /**
     * Down time and event time are equal and x is fixed at 50. The event goes straight to
     * onTouchEvent without dispatch, and is recycled once it has been handled.
     */
    private static void touch(JKYRefreshListView listView, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        listView.onTouchEvent(event);
        event.recycle();
    }
}

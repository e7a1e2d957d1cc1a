package com.ts.zys.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ts.zys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paged list footer: loading, network error with retry, end. */
@RunWith(RobolectricTestRunner.class)
public class WaderListViewTest {

    @Test
    public void footerStatesAndRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaderListView list = new WaderListView(activity);
        list.initLoadingViews(R.layout.list_loading_footer, R.id.loading_progress, R.id.loading_text);
        // An array so the listener can write to it. -1 means loadMore was never called.
        int[] retried = {-1};
        list.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {
            @Override
            public void loadMore(WaderListView listView, int status) {
                retried[0] = status;
            }
        });
        TextView text = list.vgLoading.findViewById(R.id.loading_text);

        // Footer states: 1 loading, 2 network error, 3 end. hideFooter sets 0.
        list.showFooterView(1);
        assertEquals("数据加载中...", text.getText().toString());
        // Only the error footer is clickable, so a tap can retry only after a failure.
        assertFalse(list.vgLoading.isClickable());

        list.showFooterView(2);
        assertEquals("网络错误，点击重试", text.getText().toString());
        assertTrue(list.vgLoading.isClickable());
        list.vgLoading.performClick();
        // loadMore receives the status the footer was showing when tapped.
        assertEquals(2, retried[0]);

        list.showFooterView(3);
        assertEquals("已是最后", text.getText().toString());
        assertEquals(3, list.getFooterType());
        list.hideFooter();
        assertEquals(0, list.getFooterType());
    }
}

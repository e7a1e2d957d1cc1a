package com.ts.zys.ui.msgtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ts.zys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bubble demo list opens each of its six bubble screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageAdapterViewTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachRowOpensItsBubbleScreen() {
        ChatMessageAdapterView list = Robolectric.buildActivity(ChatMessageAdapterView.class).setup().get();
        // The order matches the list rows: row i must open screens[i].
        Class<?>[] screens = {TextRight.class, TextLeft.class, ImageRight.class, ImageLeft.class, AudioRight.class, AudioLeft.class};
        for (int i = 0; i < screens.length; i++) {
            // No row view is needed. Position and id are both i.
            list.getListView().performItemClick(null, i, i);
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each opened screen is started with the intent the list sent, and must show its time
            // label.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.adapter_chat_tv_time).getVisibility());
        }
    }
}

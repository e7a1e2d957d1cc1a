package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** 人体图查疾病：点一个部位，按部位名向服务器搜疾病，点一行打开该疾病。 */
@RunWith(RobolectricTestRunner.class)
public class SearchDiseaseActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Only an ACTION_UP is dispatched; the region is looked up from that event alone. Idling the
     * main looper afterwards runs what the tap posts.
     */
    private static void tap(SearchDiseaseActivity activity, float x, float y) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.hitImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsABodyRegionSearchesItsDiseasesAndOpensOne() throws Exception {
        SearchDiseaseActivity activity = Robolectric.buildActivity(SearchDiseaseActivity.class).setup().get();
        // Lets work posted during start-up with a delay of up to 300 ms run before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        server.answer("app.example/v3/disease/disease_search_list", 200,
                "{\"list\":[{\"id\":\"7\",\"title\":\"偏头痛\"}]}", "ok");
        // (100, 40) lies in the head region of the upper section, which searches for 头部.
        tap(activity, 100, 40);
        server.settle();
        assertEquals("头部", server.last("/v3/disease/disease_search_list").fields.get("keyword"));
        assertEquals("1", server.last("/v3/disease/disease_search_list").fields.get("page"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_disease_list).getVisibility());

        // Position 1 opens the first result, id "7".
        activity.onItemClick(null, null, 1, 0);
        Intent disease = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.disease.DiseaseDetailActivityGroup", disease.getComponent().getClassName());
        assertEquals("7", disease.getStringExtra("id"));
        assertEquals("偏头痛", disease.getStringExtra("title"));

        // back shows the body map again; the next section down holds the legs
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.search_disease_page_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is registered before the tap, because the tap sends the request.
        server.answer("app.example/v3/disease/disease_search_list", 200, "{\"list\":[]}", "ok");
        tap(activity, 60, 200);
        server.settle();
        assertEquals("下肢", server.last("/v3/disease/disease_search_list").fields.get("keyword"));
        // an empty answer keeps the last results
        assertEquals(1, activity.results.size());
    }
}

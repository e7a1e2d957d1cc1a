package com.ts.zys.ui.ifly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.speech.SpeechRecognizer;
import com.ts.zys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The speech input dialog: what is recognised goes back as extra "result". */
@RunWith(RobolectricTestRunner.class)
public class SpeechDialogTest {

    private SpeechDialog open() {
        SpeechDialog dialog = Robolectric.buildActivity(SpeechDialog.class).setup().get();
        // Lets listening start, since it is posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void recognisedTextGoesBackToTheCaller() {
        SpeechDialog dialog = open();
        assertEquals("说完了", dialog.actionButton.getText().toString());

        // feedResult is true only while the recognizer is listening.
        assertTrue(SpeechRecognizer.feedResult("宝宝发烧怎么办"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("宝宝发烧怎么办", shadowOf(dialog).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void nothingHeardOffersARetryThatListensAgain() {
        SpeechDialog dialog = open();
        dialog.actionButton.performClick(); // 说完了, nothing was recognised
        assertEquals("重试", dialog.actionButton.getText().toString());
        assertFalse(dialog.isFinishing());

        // Tapping 重试 starts listening again, so the next result is accepted and returned.
        dialog.actionButton.performClick();
        assertTrue(SpeechRecognizer.feedResult("头痛"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("头痛", shadowOf(dialog).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void closeStopsListeningAndReturnsNothing() {
        SpeechDialog dialog = open();
        dialog.findViewById(R.id.popup_right_action).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // Closing stopped listening, so a late result is refused.
        assertFalse(SpeechRecognizer.feedResult("头痛"));
    }
}

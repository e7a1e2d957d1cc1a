package com.ts.zys.ui.smartdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** 小i医生: a question by voice or text gets the server's answer, shown and read aloud. */
@RunWith(RobolectricTestRunner.class)
public class SmartSearchActivityTest {
    private static final String QUESTION = "app.example/v9/znxy/question";
    private static final String ADS = "app.example/v8/search/soadslist";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Launches through Navigator so the extras are the ones the app really builds.
     */
    private SmartSearchActivity open(String keyword, boolean autoSpeak) {
        Navigator.toSmartSearch(RuntimeEnvironment.getApplication(), keyword, autoSpeak);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SmartSearchActivity.class, intent).setup().get();
    }

    private String text(SmartSearchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSpokenQuestionIsAnsweredAndReadAloud() throws Exception {
        // research is a JSON string holding "[]", not an array; the answer's HTML tags are
        // stripped before display.
        server.answer(QUESTION, 200, "{\"answer\":\"<p>多喝水。</p>\",\"research\":\"[]\",\"type\":\"text\",\"qid\":\"q7\"}", "ok");
        server.answer(ADS, 200, "{\"adslist\":[]}", "ok");
        SmartSearchActivity activity = open("感冒了怎么办", true);
        server.settle();

        assertEquals("感冒了怎么办", server.last("/v9/znxy/question").fields.get("content"));
        assertEquals("voice", server.last("/v9/znxy/question").fields.get("type"));
        // No user is logged in here, so unique_id is left out.
        assertNull(server.last("/v9/znxy/question").fields.get("unique_id"));
        assertEquals("感冒了怎么办", text(activity, R.id.act_smart_search_question));
        // trim() because the converted HTML can end with whitespace.
        assertEquals("多喝水。", text(activity, R.id.layout_smart_search_tv_result).trim());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The stripped text, not the raw HTML, is what gets spoken.
        assertEquals("多喝水。", shadowOf(tts).getLastSpokenText());

        // rating it "满意" sends the question id; a search reply shows its list
        server.answer("app.example/v9/znxy/juge", 200, "{\"type\":\"search\",\"list\":[{\"title\":\"感冒用药\",\"links\":\"http://m.example/a\"}]}", "ok");
        activity.findViewById(R.id.layout_smart_search_btn_good).performClick();
        server.settle();
        assertEquals("q7", server.last("/v9/znxy/juge").fields.get("qid"));
        // "满意" is sent as level "4", with the qid from the earlier answer.
        assertEquals("4", server.last("/v9/znxy/juge").fields.get("level"));
        RecyclerView list = activity.findViewById(R.id.layout_smart_search_recyclerview);
        // A reply of type search fills the list, one row per item.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("谢谢您的评价", text(activity, R.id.layout_smart_search_tv_text));
    }

    @Test
    public void anEmptyAnswerToASpokenQuestionIsNotReadAloud() throws Exception {
        server.answer(QUESTION, 200, "{\"answer\":\"\",\"research\":\"[]\",\"type\":\"text\",\"qid\":\"q8\"}", "ok");
        server.answer(ADS, 200, "{\"adslist\":[]}", "ok");
        SmartSearchActivity activity = open("头痛", true);
        server.settle();
        assertEquals("头痛", text(activity, R.id.act_smart_search_question));
        // An empty answer means no TextToSpeech is created at all, not just that nothing is
        // spoken.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void theVoiceButtonListensAndHandsTheSpokenQuestionToTheDoctor() throws Exception {
        // The voice button only opens the listening dialog once RECORD_AUDIO is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SmartSearchActivity activity = open(null, false);
        activity.findViewById(R.id.act_smart_search_bottom_voice_iv).performClick();
        Intent listen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(SmartListenerDialog.class, listen).setup();
        // the reveal runs its course, then the dialog listens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The assert checks the fed result was taken, which needs the dialog to be listening after
        // the reveal.
        assertTrue(com.iflytek.speech.SpeechRecognizer.feedResult("发烧了怎么办"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // the smart doctor opens on the spoken question, as aSpokenQuestionIsAnsweredAndReadAloud's does
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartSearchActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("发烧了怎么办", ask.getStringExtra("keyword"));
        // autoSpeak is set, so the new page sends type "voice" and reads the answer aloud.
        assertTrue(ask.getBooleanExtra("autoSpeak", false));
    }

    @Test
    public void aTypedQuestionFromTheWelcomeScreenIsSentAsTextForTheUser() throws Exception {
        SmartSearchActivity activity = open(null, false);
        activity.application.loggedIn = true;
        // Only a logged-in user's uniqueId is sent as unique_id.
        activity.application.userInfo.uniqueId = "u-1";
        EditText input = activity.findViewById(R.id.act_smart_search_bottom_et);

        // Sending with an empty field only shows a toast; no request is sent.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("输入问题后我才能给你答案哦", ShadowToast.getTextOfLatestToast());

        server.answer(QUESTION, 200, "{\"answer\":\"请就医\",\"research\":\"[]\",\"type\":\"text\",\"btntype\":\"reask\"}", "ok");
        input.setText("头痛");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        server.settle();
        assertEquals("text", server.last("/v9/znxy/question").fields.get("type"));
        assertEquals("u-1", server.last("/v9/znxy/question").fields.get("unique_id"));
        assertEquals("请就医", text(activity, R.id.layout_smart_search_tv_result));
        // The reply has btntype "reask", and this test expects it to show bottom_view2.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_smart_search_bottom_view2).getVisibility());
    }

    @Test
    public void aRefusedQuestionShowsTheServersMessage() throws Exception {
        // On a 400 the server's message is what the hint shows.
        server.answer(QUESTION, 400, "null", "问题太短");
        SmartSearchActivity activity = open("痛", false);
        server.settle();
        assertEquals("问题太短", activity.hintText.getText().toString());
    }
}

package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** 输入症状，再看服务器给出的相似问题、疾病与专家。 */
@RunWith(RobolectricTestRunner.class)
public class RelatedQuestionListActivityTest {

    /**
     * Each test registers its replies on this rule before the activity that makes the request is
     * built, and then calls settle() to deliver them.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void keywordsOpenTheRelatedQuestionsDiseaseAndDoctors() throws Exception {
        // The dept_id "7" given here comes back as the request's dept_id field, which is checked
        // below.
        Intent start = new Intent().putExtra("dept_id", "7").putExtra("from", 1)
                .putExtra("title", "描述症状");
        KeywordsInputActivity input = Robolectric.buildActivity(KeywordsInputActivity.class,
                start).setup().get();
        // With the input still empty, the click only shows a toast.
        input.findViewById(R.id.title_tv_right).performClick();
        assertEquals("请描述疾病或症状", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.keyword_input)).setText("头痛 发烧");
        // The clock moves on a second so that this click lands clear of the previous one on the
        // same button.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        input.findViewById(R.id.title_tv_right).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(RelatedQuestionListActivity.class.getName(), next.getComponent().getClassName());

        // Because can_ask is "1" and the reply carries a disease, the disease link and the ask
        // button are both shown.
        server.answer("api.example/v3/ask/related_questions", 200, "{\"can_ask\":\"1\","
                + "\"type\":\"jibing\",\"disease\":{\"id\":\"12\",\"name\":\"感冒\"},"
                + "\"problems\":[{\"id\":\"5\",\"title\":\"头痛发烧怎么办\",\"count\":\"3个回复\"}],"
                + "\"doctors\":[{\"id\":\"9\",\"name\":\"王医生\",\"hospital\":\"一院\","
                + "\"rate\":\"95%\",\"icon\":\"\"}]}", "ok");
        RelatedQuestionListActivity related =
                Robolectric.buildActivity(RelatedQuestionListActivity.class, next).setup().get();
        // The request goes out during setup, so nothing can be read back until settle() runs.
        server.settle();

        // The keywords reach the server exactly as typed, with the inner space kept.
        assertEquals("头痛 发烧", server.last("/v3/ask/related_questions").fields.get("keywords"));
        assertEquals("7", server.last("/v3/ask/related_questions").fields.get("dept_id"));
        assertEquals("1", server.last("/v3/ask/related_questions").fields.get("is_filter"));
        LinearLayout questions = related.findViewById(R.id.layout_related_questions_container);
        assertEquals("头痛发烧怎么办",
                ((TextView) questions.getChildAt(0).findViewById(R.id.txt_child_name)).getText().toString());
        LinearLayout doctors = related.findViewById(R.id.layout_experts_container);
        assertEquals("王医生",
                ((TextView) doctors.getChildAt(0).findViewById(R.id.txt_doctor_name)).getText().toString());
        TextView disease = related.findViewById(R.id.layout_more_disease);
        assertEquals(View.VISIBLE, disease.getVisibility());
        assertEquals(true, disease.getText().toString().contains("感冒"));
        assertEquals(View.VISIBLE, related.findViewById(R.id.btn_ask_doctor).getVisibility());

        // A question row opens the question screen with that problem's id, passed as a string.
        questions.getChildAt(0).performClick();
        Intent question = shadowOf(related).getNextStartedActivity();
        assertEquals(QuestionInforActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("5", question.getStringExtra("questionId"));
        doctors.getChildAt(0).performClick();
        Intent doctor = shadowOf(related).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.search.doctor.DoctorInfoTabActivity", doctor.getComponent().getClassName());
        assertEquals("9", doctor.getStringExtra("doctorId"));

        // The clock moves on again before the ask button is clicked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        related.findViewById(R.id.btn_ask_doctor).performClick();
        Intent ask = shadowOf(related).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.ask.CommonAskDoctorActivity", ask.getComponent().getClassName());
        // The ask screen receives the original keyword text, not the disease name.
        assertEquals("头痛 发烧", ask.getStringExtra("keyword"));
    }

    @Test
    public void noQuestionsNorDoctorsShowsTheFreeAskHintAndHidesAsking() throws Exception {
        // Both lists are empty and can_ask is "0".
        server.answer("api.example/v3/ask/related_questions", 200,
                "{\"can_ask\":\"0\",\"problems\":[],\"doctors\":[]}", "ok");
        // This starts the list screen directly with a "keywords" extra and skips the input screen.
        Intent start = new Intent().putExtra("keywords", "咳嗽").putExtra("dept_id", "1");
        RelatedQuestionListActivity related =
                Robolectric.buildActivity(RelatedQuestionListActivity.class, start).setup().get();
        server.settle();
        LinearLayout questions = related.findViewById(R.id.layout_related_questions_container);
        // With no problems, the container's first child is a plain TextView holding a hint rather
        // than a question row.
        assertEquals(true, ((TextView) questions.getChildAt(0)).getText().toString()
                .startsWith("没有其他人问到相关问题"));
        // can_ask "0" hides the ask button, and the empty doctor list hides the experts title.
        assertEquals(View.GONE, related.findViewById(R.id.btn_ask_doctor).getVisibility());
        assertEquals(View.GONE, related.findViewById(R.id.txt_experts_title).getVisibility());
    }
}

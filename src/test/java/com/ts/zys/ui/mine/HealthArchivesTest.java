package com.ts.zys.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** Health archives: the list from the server, and a person added through every field's own screen or picker. */
@RunWith(RobolectricTestRunner.class)
public class HealthArchivesTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private final ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();

    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /**
     * Depth-first search that returns the first NumberPicker under view, or null if there is none.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the option at index on the picker the row opens. */
    private static void pick(Activity activity, int row, int index) {
        // A row click opens its picker inside the activity's content view, which is why the picker
        // and its btnSubmit are looked up there.
        click(activity, row);
        View content = activity.findViewById(android.R.id.content);
        // An index of -1 leaves the picker at its starting value and only confirms it.
        if (index >= 0) {
            NumberPicker wheel = wheel(content);
            int old = wheel.getValue();
            // setValue does not notify the listener, so the change is passed to it by hand with
            // the old and new values.
            wheel.setValue(index);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
        }
        content.findViewById(R.id.btnSubmit).performClick();
    }

    /** Runs the screen the archives screen started for a result, and hands its result back. */
    private static <T extends Activity> T answer(Activity host, Class<T> screen, Action<T> action) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        action.run(activity);
        shadowOf(host).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    /**
     * Lets the lambdas call helpers that throw checked exceptions.
     */
    private interface Action<T> {
        void run(T activity) throws Exception;
    }

    @Test
    public void listShowsTheServersArchives() throws Exception {
        app.userInfo.uid = "42";
        server.answer("app.health-service.example/kuaiwen/patientinfo/ls", 200,
                "{\"list\":[{\"id\":\"1\",\"name\":\"张三\",\"gender\":1,\"birth_date\":\"1990-01-01\",\"relation\":5,\"height\":170,\"weight\":60}]}", "");
        Activity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Navigator.toHealthArchives(host, 1002, null, 0, null);
        HealthArchivesActivity activity = Robolectric.buildActivity(HealthArchivesActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        server.settle();

        assertEquals("42", server.last("/kuaiwen/patientinfo/ls").fields.get("uid"));
        assertEquals("张三", ((TextView) activity.findViewById(R.id.act_health_archives_tv_name)).getText().toString());
        assertEquals("男", ((TextView) activity.findViewById(R.id.act_health_archives_tv_gender)).getText().toString());
        assertEquals("本人", ((TextView) activity.findViewById(R.id.act_health_archives_tv_relationship)).getText().toString());
        assertEquals("170CM 60kg", ((TextView) activity.findViewById(R.id.act_health_archives_tv_height_weight)).getText().toString());
        assertEquals("已完善", ((TextView) activity.findViewById(R.id.act_health_archives_base_info_status)).getText().toString());
    }

    @Test
    public void aPersonIsAddedWithEveryField() throws Exception {
        app.userInfo.uid = "42";
        server.answer("sso.health-service.example/api/patient/edit", 200, "{\"info\":{\"id\":\"77\"}}", "");
        server.answer("api.clinic.example/v9/user/get_jiankang_tag", 200, "{\"chronic_disease\":[\"高血压\",\"糖尿病\"]}", "");
        Activity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // An array, because a lambda cannot assign a local variable.
        final PatientInfo[] returned = new PatientInfo[1];
        Navigator.toHealthArchives(host, 1000, null, 1, (success, type, result, message, extra) -> returned[0] = result);
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        HealthArchivesActivity archives = Robolectric.buildActivity(HealthArchivesActivity.class, open.intent).setup().get();

        click(archives, R.id.act_health_archives_tv_save);
        // Saving an empty form sends nothing.
        assertEquals(0, server.requests().size());

        fill(archives, "李四");

        click(archives, R.id.act_health_archives_ll_chronic_history);
        answer(archives, HealthInfoActivity.class, info -> {
            // The tag list comes from get_jankang_tag, so it must be settled before any tag exists
            // to tap.
            server.settle();
            ViewGroup tags = info.findViewById(R.id.act_health_info_fbl_tag);
            // Taps the second tag, 糖尿病, which is the disease_chronic sent below.
            tags.getChildAt(1).performClick();
            click(info, R.id.act_health_info_tv_save);
        });

        click(archives, R.id.act_health_archives_ll_height_weight);
        answer(archives, SelectHeightWeightActivity.class, ruler -> {
            drag(ruler.findViewById(R.id.act_select_height_weight_ruler_height), 70);
            drag(ruler.findViewById(R.id.act_select_height_weight_ruler_weight), -40);
            assertEquals("170cm", ((TextView) ruler.findViewById(R.id.act_select_height_weight_tv_height)).getText().toString());
            assertEquals("60kg", ((TextView) ruler.findViewById(R.id.act_select_height_weight_tv_weight)).getText().toString());
            // BMI is weight divided by height squared: 60 / 1.70² = 60 / 2.89 ≈ 20.76.
            assertEquals("20.76", ((TextView) ruler.findViewById(R.id.act_select_height_weight_tv_bmi)).getText().toString());
            assertEquals("标准", ((TextView) ruler.findViewById(R.id.act_select_height_weight_tv_bmi_status)).getText().toString());
            click(ruler, R.id.act_select_height_weight_tv_confirm);
        });

        click(archives, R.id.act_health_archives_tv_save);
        server.settle();
        java.util.Map<String, String> sent = server.last("/api/patient/edit").fields;
        assertEquals("李四", sent.get("name"));
        // Picker index 1 is sent as gender "1", and relationship index 4 as relation "5".
        assertEquals("1", sent.get("gender"));
        assertEquals("5", sent.get("relation"));
        // The age picker is left at its starting value, so only the length of a yyyy-MM-dd date is
        // fixed.
        assertEquals(10, sent.get("birth_date").length());
        assertEquals("糖尿病", sent.get("disease_chronic"));
        assertEquals("170", sent.get("height"));
        assertEquals("60", sent.get("weight"));
        assertTrue(archives.isFinishing());

        // Hands the archives' result back to host so the Navigator callback receives the
        // PatientInfo. Its id, 77, comes from the edit response.
        shadowOf(host).receiveResult(open.intent, shadowOf(archives).getResultCode(), shadowOf(archives).getResultIntent());
        assertEquals("77", returned[0].getId());
    }

    /** Drags the ruler by the given number of scale steps (10dp each) to the left. */
    private static void drag(View ruler, int steps) {
        // One scale step is 10dp in pixels. At density 1, 70 steps move the touch from x 500 to x
        // -200, and a negative count drags to the right.
        float gap = 10 * ruler.getResources().getDisplayMetrics().density;
        // All three events share one timestamp, so the ruler sees a single instant drag.
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500 - steps * gap, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500 - steps * gap, 10, 0));
    }

    /** Opens the archives of user 42 with this list, the server answering each edit with this data. */
    private HealthArchivesActivity openArchives(String list, String edited) throws Exception {
        app.userInfo.uid = "42";
        server.answer("app.health-service.example/kuaiwen/patientinfo/ls", 200, "{\"list\":" + list + "}", "");
        server.answer("sso.health-service.example/api/patient/edit", 200, edited, "");
        HealthArchivesActivity archives = Robolectric.buildActivity(HealthArchivesActivity.class).setup().get();
        server.settle();
        return archives;
    }

    @Test
    public void aLongPressOffersDeleteWhichTheDialogConfirms() throws Exception {
        HealthArchivesActivity activity = openArchives(
                "[{\"id\":\"1\",\"name\":\"张三\"},{\"id\":\"2\",\"name\":\"李四\"}]", "null");
        android.support.v7.widget.RecyclerView names = activity.findViewById(R.id.act_health_archives_rv_name);
        // A long press on the first name is what reveals the delete button.
        names.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_health_archives_delete).getVisibility());

        click(activity, R.id.act_health_archives_delete);
        // Deletion waits for the prompt's OK, so nothing is sent before this click.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        server.settle();
        // A delete is sent through the same edit endpoint, with status del and the person's id.
        assertEquals("del", server.last("/api/patient/edit").fields.get("status"));
        assertEquals("1", server.last("/api/patient/edit").fields.get("id"));
        // After the deletion the remaining person, 李四, is shown.
        assertEquals("李四", ((TextView) activity.findViewById(R.id.act_health_archives_tv_name)).getText().toString());
    }

    /** Name, gender, age and relationship, as a user fills them. */
    private static void fill(HealthArchivesActivity archives, String typed) throws Exception {
        click(archives, R.id.act_health_archives_ll_name);
        answer(archives, HealthArchivesSetNameActivity.class, name -> {
            ((EditText) name.findViewById(R.id.act_update_content)).setText(typed);
            click(name, R.id.act_update_userinfo_comfirm);
        });
        pick(archives, R.id.act_health_archives_ll_gender, 1);
        // -1 keeps the age picker's starting date.
        pick(archives, R.id.act_health_archives_ll_age, -1);
        pick(archives, R.id.act_health_archives_ll_relationship, 4);
    }

    @Test
    public void aPersonAddedInTheListStaysSelectedUntilSaved() throws Exception {
        HealthArchivesActivity archives = openArchives("[{\"id\":\"1\",\"name\":\"张三\"},{\"id\":\"2\",\"name\":\"李四\"},"
                + "{\"id\":\"3\",\"name\":\"王五\"}]", "{\"info\":{\"id\":\"77\"}}");
        click(archives, R.id.act_health_archives_tv_add);
        // Idles five seconds of clock so that delayed work started by the add has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The save button is shown once a new person is added.
        assertEquals(View.VISIBLE, archives.findViewById(R.id.act_health_archives_tv_save).getVisibility());

        fill(archives, "赵六");
        click(archives, R.id.act_health_archives_tv_save);
        server.settle();
        assertEquals("赵六", server.last("/api/patient/edit").fields.get("name"));
    }

    @Test
    public void aPersonAddedAfterAnotherIsMeasuredIsSentWithoutThoseMeasures() throws Exception {
        HealthArchivesActivity archives = openArchives("[{\"id\":\"1\",\"name\":\"张三\",\"gender\":1,"
                + "\"birth_date\":\"1990-01-01\",\"relation\":5}]", "{\"info\":{\"id\":\"77\"}}");
        click(archives, R.id.act_health_archives_ll_height_weight);
        answer(archives, SelectHeightWeightActivity.class, ruler -> {
            drag(ruler.findViewById(R.id.act_select_height_weight_ruler_height), 70);
            drag(ruler.findViewById(R.id.act_select_height_weight_ruler_weight), -40);
            click(ruler, R.id.act_select_height_weight_tv_confirm);
        });
        click(archives, R.id.act_health_archives_tv_add);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        fill(archives, "赵六");
        click(archives, R.id.act_health_archives_tv_save);
        server.settle();
        assertEquals("赵六", server.last("/api/patient/edit").fields.get("name"));
        // Height measured for the earlier person is not carried over to the new one, so no height
        // field is sent.
        org.junit.Assert.assertNull(server.last("/api/patient/edit").fields.get("height"));
    }
}

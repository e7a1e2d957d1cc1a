package com.ts.zys.ui.search.disease;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.search.doctor.DoctorRecordsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;

/** 疾病详情的五个标签（详情、问题、文章、医生、药品）与收藏。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiseaseDetailActivityGroupTest.ParentShadow.class)
public class DiseaseDetailActivityGroupTest {

    /** Robolectric 的 getParent() 只读自己的字段：标签页要拿到 ActivityGroup 传给 attach 的父页 */
    @Implements(Activity.class)
    public static class ParentShadow extends ShadowActivity {
        /**
         * The real Activity behind this shadow; its hidden mParent field is what gets read.
         */
        @RealObject
        private Activity real;

        @Implementation
        protected Activity getParent() {
            // mParent is the field Activity.attach sets, so this returns whatever the group passed
            // in.
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void diseaseTabsLoadOnFirstSelectAndBookmark() throws Exception {
        DoctorRecordsTest.allowTabs();
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        server.answer("api.example/v3/disease/disease_detail", 200, "{\"id\":\"5\",\"jid\":\"j5\","
                + "\"name\":\"感冒\",\"introduce\":\"常见病\",\"favorite_flag\":0}", "ok");
        // RelatedQuestionListActivity 的“更多疾病”
        DiseaseDetailActivityGroup group = Robolectric.buildActivity(DiseaseDetailActivityGroup.class,
                new Intent().putExtra("diseaseIdFromSymptom", "5").putExtra("title", "感冒")).setup().get();
        // The detail request carries the diseaseIdFromSymptom extra as disease_id.
        server.settle();
        assertEquals("5", server.last("/v3/disease/disease_detail").fields.get("disease_id"));
        DiseaseDetailActivity detail = (DiseaseDetailActivity)
                group.getLocalActivityManager().getActivity("DiseaseDetailActivity");
        assertEquals("常见病", ((TextView) detail.findViewById(R.id.tv_disease_detail_introduce)).getText().toString());

        ViewPager pager = group.findViewById(R.id.viewpager);
        server.answer("api.example/v3/disease/problem_list", 200,
                "{\"total\":1,\"items\":[{\"id\":\"p1\",\"title\":\"会传染吗\"}]}", "ok");
        // Each tab asks the server only when it is first selected, so its answer is queued before
        // the page switches.
        pager.setCurrentItem(1);
        server.settle();
        // Questions and articles are keyed by the jid from the detail answer, not by the id, so
        // the detail must settle first.
        assertEquals("j5", server.last("/v3/disease/problem_list").fields.get("id"));

        server.answer("api.example/v4/disease/relate_article", 200,
                "{\"total\":1,\"list\":[{\"title\":\"预防\",\"link\":\"http://x.example/a\"}]}", "ok");
        pager.setCurrentItem(2);
        server.settle();
        assertEquals("j5", server.last("/v4/disease/relate_article").fields.get("disease_id"));

        server.answer("api.clinic.example/v4/doctor/doctor_list", 200, "{\"total\":0,\"list\":[]}", "ok");
        pager.setCurrentItem(3);
        server.settle();
        // Doctors and drugs are searched by the disease name.
        assertEquals("感冒", server.last("/v4/doctor/doctor_list").fields.get("keywords"));

        server.answer("api.example/v4/drug/iiy_drug_list", 200, "{\"total\":0,\"list\":[]}", "ok");
        pager.setCurrentItem(4);
        server.settle();
        assertEquals("感冒", server.last("/v4/drug/iiy_drug_list").fields.get("keyword"));
        DiseaseMedicineActivity medicines = (DiseaseMedicineActivity)
                group.getLocalActivityManager().getActivity("DiseaseMedicineActivity");
        // An empty drug list shows this hint.
        assertEquals("没有相关药品", medicines.hintText.getText().toString());

        // 收藏
        BottomMenuActivity menu = (BottomMenuActivity) group.getLocalActivityManager().getActivity("BottomMenuActivity");
        server.answer("api.example/v3/member/book_add", 200, "{}", "ok");
        menu.findViewById(R.id.btn_favorite).performClick();
        server.settle();
        // Bookmarking sends the disease id "5" as jid, not the answer's jid "j5".
        assertEquals("5", server.last("/v3/member/book_add").fields.get("jid"));
        assertEquals("77", server.last("/v3/member/book_add").fields.get("userid"));
        // The button text changes only after the answer settles.
        assertEquals("已收藏", ((TextView) menu.findViewById(R.id.btn_favorite)).getText().toString());
    }
}

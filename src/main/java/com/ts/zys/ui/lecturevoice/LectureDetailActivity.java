/*
 * Shows one lecture course: it reads the course id from the launching intent, posts it to the
 * course-detail endpoint, and fills the cover, title, play length, doctor card, introduction and
 * chapter list from the parsed reply. The same LectureDetail object drives the later clicks. The
 * play button and the chapter rows store it on the application object and open the player, at
 * chapter 0 or at the tapped row. The ask link opens the doctor's home page, and the doctor
 * description expands when tapped. A network failure hides the content and shows a retry hint, and
 * tapping that hint reloads.
 */
package com.ts.zys.ui.lecturevoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.views.NOScrollListView;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.lecture.ChapterAdapter;
import com.ts.zys.bean.lecture.LectureDetail;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.ShareHelper;

import java.util.Locale;

/**讲座-课程详情页面*/
public class LectureDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private JImageView ivImage;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvCategory;

    private JImageView ivDocFace;
    private TextView tvDocName;
    private TextView tvDocDept;
    private TextView tvDocClinic;
    private TextView tvDocDesc;

    private TextView tvIntro;
    private NOScrollListView chapterListView;
    private TextView tvDocAsk;

    /**
     * Sent as the request parameter in loadDetail, and compared in handleJson against the id of
     * the detail held by the application to choose which chapter list to show.
     */
    private String lectureId;//要请求的课程id
    private ChapterAdapter chapterAdapter;
    private boolean fromHome;
    /**
     * Set only in handleJson after a successful response; the click handlers and onItemClick read
     * it from there.
     */
    private LectureDetail lectureDetail;//课程详情数据

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initListeners looks up its views, and loadDetail runs
        // last so the views its response fills already exist.
        inflateDataLayout(R.layout.act_lecture_detail_layout);
        initListeners();
        loadDetail();
    }

    @Override
    protected final void initData()
    {
        lectureId = getIntent().getStringExtra("id");
        fromHome = getIntent().getBooleanExtra("fromHome", false);
    }

    @Override
    protected final void initViews()
    {
        String title = getIntent().getStringExtra("title");
        // Falls back to the default heading when the intent carries no title or an empty one.
        if(TextUtils.isEmpty(title)) title = "课程介绍";
        titleText.setText(title);
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners()
    {
        ivImage = (JImageView) find(R.id.act_lecture_detail_iv_image);
        tvTitle = (TextView) find(R.id.act_lecture_detail_tv_title);
        tvTime = (TextView) find(R.id.act_lecture_detail_tv_time);
        tvCategory = (TextView) find(R.id.act_lecture_detail_tv_category);

        ivDocFace = (JImageView) find(R.id.act_lecture_detail_iv_docface);
        tvDocName = (TextView) find(R.id.act_lecture_detail_tv_docname);
        tvDocDept = (TextView) find(R.id.act_lecture_detail_tv_docdept);
        tvDocClinic = (TextView) find(R.id.act_lecture_detail_tv_docclinic);
        tvDocDesc = (TextView) find(R.id.act_lecture_detail_tv_docdesc);

        tvIntro = (TextView) find(R.id.act_lecture_detail_tv_intro);
        chapterListView = (NOScrollListView) find(R.id.act_lecture_detail_listview_content);
        tvDocAsk = (TextView) find(R.id.act_lecture_detail_tv_docask);

        // These views are routed to doClickAction by their view id.
        click(tvDocAsk);
        click(R.id.act_lecture_detail_tv_play);
        click(tvDocDesc);

        // The category label is always hidden; handleJson never fills it.
        tvCategory.setVisibility(View.GONE);
        chapterListView.setOnItemClickListener(this);
    }

    @Override
    public void doClickAction(int v)
    {
        super.doClickAction(v);
        if(v == R.id.title_iv_right)
        {
            LectureDetail.ShareInfo shareInfo = lectureDetail.getShare_info();
            if(shareInfo == null)
            {
                showToast("暂无分享信息");
                return;
            }
            ShareHelper.getInstance().wxMiniProgram(this, shareInfo.getPid(), shareInfo.getmPath(), shareInfo.getWebpageUrl(), shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getImageUrl());
        }
        else if(v == R.id.act_lecture_detail_tv_docdesc)
        {
            // Lifts the line limit and drops the expand hint drawable so the full text shows;
            // nothing collapses it again.
            tvDocDesc.setMaxLines(Integer.MAX_VALUE);
            tvDocDesc.setCompoundDrawables(null, null, null, null);
        }else if(v == R.id.act_lecture_detail_tv_play)
        {
            // The player reads the detail from the application and not from the intent, so it must be
            // stored before navigating.
            application.lectureDetail = lectureDetail;
            Navigator.toLecturePlayerActivity(this, 1, 0);
        }
        else if(v == R.id.act_lecture_detail_tv_docask)
        {//去提问
            // The ask link is visible only when handleJson found a usable iiy_id; it opens the
            // doctor home URL in the in-app web page.
            Navigator.toAPPWeb(this, lectureDetail.getDoctor_home_url(), "医生主页");
        }
        else if(v == R.id.page_tv_hint)
        {
            // Retry after handleNetErr has shown the hint.
            loadDetail();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Same hand-off as the play button, but the player starts at the tapped row position
        // instead of 0.
        application.lectureDetail = lectureDetail;
        Navigator.toLecturePlayerActivity(this, 1, position);
    }

    private void loadDetail()
    {
        // When beginRequestWithLoading(0) returns false, no request is sent and the views are left
        // as they are.
        if(beginRequestWithLoading(0))
        {
            // Both the retry hint and the content are hidden while loading; handleJson shows the
            // content again, and handleNetErr shows the hint.
            if(hintLayout != null) hintLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            HttpParams params = new HttpParams();
            params.put("id", lectureId);
            // The id is signed with customSignRequestParams and posted with code 0, the value
            // handleJson checks for.
            HttpClient2.postCustomFixedParams("https://www.clinic-app.example/api/curricu/detail", HttpClient2.customSignRequestParams(params), 0, this);
        }
    }

    @Override
    public void handleJson(int code, String json)
    {
        super.handleJson(code, json);
        // The content is shown for any code, but its views are filled only when the code is 0.
        dataLayout.setVisibility(View.VISIBLE);
        if(code == 0)
        {
            lectureDetail = JSONObject.parseObject(json, LectureDetail.class);
            ivImage.display(lectureDetail.getImg_url());
            tvTitle.setText(lectureDetail.getTitle());
            // playtime_seconds is a string converted with string2int and shown as minutes and
            // seconds. For example, 125 gives 125/60 = 2 and 125%60 = 5, so "02:05". Minutes are
            // not wrapped into hours, so 3725 shows as "62:05".
            int playSeconds = ApkInstaller.string2int(lectureDetail.getPlaytime_seconds());
            tvTime.setText(String.format(getString(R.string.lecture_time_played), String.format(Locale.CHINA, "%02d:%02d", playSeconds / 60, playSeconds % 60)));
            // The ask link shows only when iiy_id is neither empty nor "0".
            boolean isHasAsk = !TextUtils.isEmpty(lectureDetail.getIiy_id()) && !lectureDetail.getIiy_id().equals("0");
            tvDocAsk.setVisibility(isHasAsk? View.VISIBLE : View.GONE);

            ivDocFace.display(lectureDetail.getHeadimgurl());
            tvDocName.setText(lectureDetail.getName());
            tvDocDesc.setText(lectureDetail.getGood_at());
            // Text shorter than 40 characters is assumed to fit, so the expand hint drawable is
            // removed. A missing good_at counts as short text.
            if(lectureDetail.getGood_at() == null || lectureDetail.getGood_at().length() < 40) tvDocDesc.setCompoundDrawables(null, null, null, null);
            tvDocDept.setText(lectureDetail.getDept());
            tvDocClinic.setText(lectureDetail.getClinic());

            tvIntro.setText(lectureDetail.getDesc());
            // If the application already holds a detail for this same course id, as set before
            // opening the player, its chapter list is shown instead of the freshly parsed one.
            if (application.lectureDetail != null && lectureId.equals(application.lectureDetail.getId()))
            {
                chapterAdapter = new ChapterAdapter(this, application.lectureDetail.getChapter(), R.layout.adapter_lecture_detail_chapter_layout, false);
                chapterListView.setAdapter(chapterAdapter);
            }
            else{
                chapterAdapter = new ChapterAdapter(this, lectureDetail.getChapter(), R.layout.adapter_lecture_detail_chapter_layout, false);
                chapterListView.setAdapter(chapterAdapter);
            }
        }
    }

    @Override
    protected void handleResult400(int code, String json)
    {
        super.handleResult400(code, json);
    }

    /**加载失败后的处理*/
    @Override
    public void handleNetErr(Call httpCall, Response call, Exception e, int code)
    {
        super.handleNetErr(httpCall, call, e, code);
        // Swaps the content for the hint view with a retry message; tapping the hint reaches the
        // page_tv_hint branch of doClickAction.
        dataLayout.setVisibility(View.GONE);
        showHintView();
        hintLayout.setVisibility(View.VISIBLE);
        hintText.setText("网络加载失败，请点击重试");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the 1 passed to Navigator.toLecturePlayerActivity; when that
        // result comes back OK with close set to true, this page finishes as well.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            if(data.getBooleanExtra("close", false)) finish();
        }
    }
}

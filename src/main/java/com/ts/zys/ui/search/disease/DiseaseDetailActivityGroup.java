/*
 * Hosts five child activities as the pages of a swipeable tab pager (disease details, questions,
 * articles, doctors, medicines), plus an embedded bottom-menu activity, all run through this
 * group's LocalActivityManager. Children reach back through getParent() to read the shared title
 * and diseaseId, borrow the image cache, and toggle the bottom bar and progress view as they
 * scroll or load. The first time tabs 1 to 4 are selected, onViewPageSelected() asks that tab's
 * child to load, and tabLoaded records it. Touch delivery is gated by menuShown and touchBlocked,
 * which openMenu() and blockTouch() set.
 */
package com.ts.zys.ui.search.disease;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.R;
import com.ts.zys.adapter.search.ViewPagerAdapter;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.viewpager.ViewPagerManage;
import com.ts.zys.view.viewpager.ViewPagerManage.OnViewPagerSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class DiseaseDetailActivityGroup extends ActivityGroup implements View.OnClickListener, OnViewPagerSelectedListener {
    /**
     * Pager pages, filled in tab order in onCreate(); index i here pairs with index i of
     * tabTitles.
     */
    List<View> tabViews = null;
    List<String> tabTitles = null;

    ViewPagerManage viewPagerManage = null;
    TextView titleView;
    /**
     * One flag per tab position. Each flag turns true the first time that tab is selected, so each
     * tab's load call runs at most once. Index 0 starts true, and the switch has no case for it.
     */
    boolean[] tabLoaded = { true, false, false, false, false };

    ViewGroup bottomContainer = null;

    View progressView = null;
    /**
     * Sent as the "id" parameter of the question list request. It is set from
     * "diseaseIdFromSymptom" when the group opens on a non-zero tab, or by openMenu(); otherwise
     * it stays empty.
     */
    public String diseaseId = "";
    /**
     * Read by the children as their search keyword.
     */
    public String title = "";
    boolean menuShown = false;
    private boolean bottomVisible = true;
    private ImageLoader imageCache = null;
    private boolean touchBlocked = false;
    /**
     * One third of the screen height in pixels, set in onCreate(); a 1920-pixel-high screen gives
     * 640.
     */
    private int touchThreshold = 0;

    /**
     * Returning true consumes the event without passing it to any view. A greater Y is lower on
     * screen, so after blockTouch() only the lower two thirds respond.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are swallowed until the menu is opened, or below the threshold once blockTouch() was called
        if (menuShown || (touchBlocked && ev.getY() > touchThreshold)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_detail_activity_group);// 设置当前的内容view
        // 初始化图片缓存
        imageCache = ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_small");
        tabViews = new ArrayList<View>();
        tabTitles = new ArrayList<String>();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division, so a 1000-pixel height gives 333.
        touchThreshold = dm.heightPixels / 3;

        View menuButton = findViewById(R.id.title_tv_menu);
        menuButton.setVisibility(View.INVISIBLE);

        View backButton = findViewById(R.id.title_tv_back);
        backButton.setOnClickListener(this);

        // When the extra is absent, title stays null. Only the header text falls back to the
        // default; the children still read null from this field.
        title = getIntent().getStringExtra("title");

        titleView = (TextView) findViewById(R.id.title_center_tv);
        if (title == null) {
            titleView.setText("疾病详情");
        } else {
            titleView.setText(title);
        }

        bottomContainer = (ViewGroup) findViewById(R.id.activity_disease_group_bottom_container);
        Intent intent = new Intent(this, BottomMenuActivity.class);
        intent.putExtra("isShowRelate", false);
        // The key "BottomMenuActivity" is also the key openMenu() uses to find this child again,
        // so the two must match.
        View bottomMenuView = getLocalActivityManager().startActivity("BottomMenuActivity", intent).getDecorView();
        bottomContainer.addView(bottomMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // INVISIBLE keeps the bar's layout space while hiding it; openMenu() makes it visible.
        bottomContainer.setVisibility(View.INVISIBLE);

        progressView = findViewById(R.id.activity_disease_group_layout_progress_P_W);

        LocalActivityManager manager = getLocalActivityManager();

        Intent intent1 = new Intent(this, DiseaseDetailActivity.class);
        intent1.putExtra("id", getIntent().getStringExtra("id"));
        intent1.putExtra("webid", getIntent().getStringExtra("webid"));
        intent1.putExtra("diseaseIdFromSymptom", getIntent().getStringExtra("diseaseIdFromSymptom"));
        intent1.putExtra("title", getIntent().getStringExtra("title"));
        // Each child is registered under a string key. onViewPageSelected() looks the children up
        // by these same keys, for example "ArticleActivity" for the ArticleActiivty class, so
        // renaming a key breaks that lookup.
        View diseaseDetailView = manager.startActivity("DiseaseDetailActivity", intent1).getDecorView();

        Intent intent2 = new Intent(this, ProblemActivity.class);
        View problemView = manager.startActivity("ProblemActivity", intent2).getDecorView();

        Intent intent3 = new Intent(this, ArticleActiivty.class);
        View articleView = manager.startActivity("ArticleActivity", intent3).getDecorView();

        Intent intent4 = new Intent(this,DiseaseDoctorActiivty.class);
        intent4.putExtra("buy_path", getIntent().getStringExtra("buy_path"));
        View diseaseDoctorView = manager.startActivity("DiseaseDoctorActiivty",intent4).getDecorView();
        
        Intent intent5 = new Intent(this,DiseaseMedicineActivity.class);
        intent5.putExtra("keyword", title);
        intent5.putExtra("type", "0");
        View diseaseMedicineView = manager.startActivity("DiseaseMedicineActivity",intent5).getDecorView();

        // The order of adding fixes the tab positions 0 to 4 that tabLoaded and the switch in
        // onViewPageSelected() rely on; tabTitles below must follow the same order.
        tabViews.add(diseaseDetailView);
        tabViews.add(problemView);
        tabViews.add(articleView);
        tabViews.add(diseaseDoctorView);
        tabViews.add(diseaseMedicineView);
        
        tabTitles.add(this.getResources().getString(R.string.str_disease_title));
        tabTitles.add(this.getResources().getString(R.string.str_problem_title));
        tabTitles.add(this.getResources().getString(R.string.str_article_title));
        tabTitles.add(this.getResources().getString(R.string.str_disease_doctor));
        tabTitles.add(this.getResources().getString(R.string.str_disease_medicine));
        

        viewPagerManage = new ViewPagerManage(this);
        viewPagerManage.setViewPagerTitleNames(tabTitles, 18.0F, this.getResources().getColor(R.color.top_title_blue_color),
                this.getResources().getColor(R.color.white));
        viewPagerManage.setOnViewPageSelectListener(this);

        viewPagerManage.getMyViewPager().setAdapter(new ViewPagerAdapter(tabViews, tabTitles));

        // Defaults to tab 0. Only a non-zero tab sets diseaseId here, so opening on tab 0 leaves
        // diseaseId empty until openMenu() runs.
        int initialTab = getIntent().getIntExtra("tab", 0);

        if (initialTab != 0) {
            diseaseId = getIntent().getStringExtra("diseaseIdFromSymptom");
            viewPagerManage.getMyViewPager().setCurrentItem(initialTab);
        }
    }

    /**
     * The back key sets RESULT_CANCELED only when the caller passed "shouldFinish" as true, then
     * continues with default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getBooleanExtra("shouldFinish", false)) {
                setResult(RESULT_CANCELED);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageCache.resume();
    }

    /**
     * The bottomVisible guard makes repeated calls from scroll callbacks no-ops, so the animation
     * starts only on a real change. The animation distance is the container's current height.
     */
    public final void showBottomBar() {
        if (!bottomVisible) {
            bottomVisible = true;
            Animation anim = ActivityTransition.createShowAnimation(bottomContainer.getHeight(), bottomContainer);
            bottomContainer.startAnimation(anim);
        }
    }

    public final void hideBottomBar() {
        if (bottomVisible) {
            bottomVisible = false;
            Animation anim = ActivityTransition.createHideAnimation(bottomContainer.getHeight(), bottomContainer);
            bottomContainer.startAnimation(anim);
        }
    }

    /**
     * Shows a parse-error toast and closes the whole group, along with its embedded tabs.
     */
    public final void showParseError() {
        ToastUtils2.showToast(getApplicationContext(), "数据解析出错");
        finish();
        if (getIntent().getBooleanExtra("shouldFinish", false)) {
            setResult(RESULT_CANCELED);
        }
    }

    public final ImageLoader getImageCache() {
        return imageCache;
    }

    /**
     * Both progress methods tolerate a null progressView. Hiding uses GONE and changes nothing
     * unless the view is currently visible.
     */
    public final void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (progressView != null) {
            if (progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Once menuShown is true, dispatchTouchEvent() passes every touch through, whatever the
     * threshold. Clearing touchBlocked here and showing the bottom container make the group fully
     * interactive. The menu child may be absent, hence the null check before binding.
     */
    public final void openMenu(String text, int position, String diseaseId, String title) {
        menuShown = true;
        touchBlocked = false;
        bottomContainer.setVisibility(View.VISIBLE);
        this.diseaseId = diseaseId;
        BottomMenuActivity activity = (BottomMenuActivity) getLocalActivityManager().getActivity("BottomMenuActivity");
        if (activity != null) {
            activity.bindDisease(text, position, title);
        }
    }

    /**
     * Takes effect only while menuShown is false; it then lets touches below touchThreshold
     * through.
     */
    public final void blockTouch() {
        touchBlocked = true;
    }

    /**
     * Every page change hides the progress view first. For example, selecting tab 2 for the first
     * time calls loadIfEmpty() on the article child, and selecting it again does nothing more.
     */
    @Override
    public void onViewPageSelected(int position) {
        hideProgress();
        switch (position) {
            case 1: {
                if (!tabLoaded[1]) {
                    tabLoaded[1] = true;
                    ProblemActivity problemActivity = (ProblemActivity) getLocalActivityManager().getActivity("ProblemActivity");
                    problemActivity.ensureLoaded();
                }
                break;
            }
            case 2: {
                if (!tabLoaded[2]) {
                    tabLoaded[2] = true;
                    ArticleActiivty articleActiivty = (ArticleActiivty) getLocalActivityManager().getActivity("ArticleActivity");
                    articleActiivty.loadIfEmpty();
                }
                break;
            }
            case 3: {
                if (!tabLoaded[3]) {
                    tabLoaded[3] = true;
                    DiseaseDoctorActiivty diseaseDoctorActiivty = (DiseaseDoctorActiivty) getLocalActivityManager().getActivity("DiseaseDoctorActiivty");
                    diseaseDoctorActiivty.initHospitalDialog();
                }
                break;
            }
            case 4: {
                if (!tabLoaded[4]) {
                    tabLoaded[4] = true;
                    DiseaseMedicineActivity diseaseMedicineActivity = (DiseaseMedicineActivity) getLocalActivityManager().getActivity("DiseaseMedicineActivity");
                    diseaseMedicineActivity.loadMedicines();
                }
                break;
            }
        }
    }

    /**
     * The back button is the only registered click. It goes back and sets RESULT_CANCELED when
     * "shouldFinish" was passed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_back: {
                super.onBackPressed();
                if (getIntent().getBooleanExtra("shouldFinish", false)) {
                    setResult(RESULT_CANCELED);
                }
                break;
            }
        }
    }

}

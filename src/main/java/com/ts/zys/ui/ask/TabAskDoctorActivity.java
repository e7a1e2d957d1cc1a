/*
 * Shows the department grid for asking a doctor, laid out nine icons to a ViewPager page, with
 * page dots and previous/next arrows, above two decorative images that slide across the screen in
 * a loop. The department list is read first from the JSON cached under "last_class_info", falling
 * back to the bundled class_list raw resource. onCreate then requests a fresh list; the response
 * is cached and the grid is rebuilt through the same loadClassPages path. Tapping an icon combines
 * the slot and currentPage into a position in classList and opens the keyword input for that
 * department. initData must create classList and imageLoader before loadClassPages runs.
 */
package com.ts.zys.ui.ask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.libs.tools.ScreenMetrics;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.pager.ClassPagerAdapter;
import com.ts.zys.bean.ask.ClassItem;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Handler is an anonymous inner class, which is what the HandlerLeak lint check flags;
 * onDestroy clears its queued messages.
 */
@SuppressLint("HandlerLeak")
public class TabAskDoctorActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Screen width in pixels from DisplayMetrics; it sets how far both decoration animations
     * travel and the bottom margin used in animateView.
     */
    private int                 displayWidth     = 0;
    /**
     * One inflated grid page per entry; each ClassPagerAdapter is built on this same list, which
     * loadClassPages clears and refills.
     */
    private List<View>          pageViews        = new ArrayList<View>();
    private TextView            messageView;
    private ImageView           leftDecorView;
    private ImageView           rightDecorView;
    private RelativeLayout      navContainer;
    private ImageView           prevButton;
    private ImageView           nextButton;
    private FrameLayout         leftDecorContainer;
    private FrameLayout         rightDecorContainer;
    private ViewPager           classPager;
    private LinearLayout        dotsContainer;
    /**
     * One dot per page, indexed by page number; the current page's dot is the disabled one.
     */
    private List<ImageView>     dotViews         = new ArrayList<ImageView>();
    private ClassPagerAdapter   pagerAdapter;

    /**
     * Bundled icons for department ids 1 to 44, indexed by id minus 1: id 1 uses v2_class_1 and id
     * 44 uses v2_class_44.
     */
    private int[]               classIconIds     = { R.drawable.v2_class_1, R.drawable.v2_class_2, R.drawable.v2_class_3, R.drawable.v2_class_4,
            R.drawable.v2_class_5, R.drawable.v2_class_6, R.drawable.v2_class_7, R.drawable.v2_class_8, R.drawable.v2_class_9, R.drawable.v2_class_10,
            R.drawable.v2_class_11, R.drawable.v2_class_12, R.drawable.v2_class_13, R.drawable.v2_class_14, R.drawable.v2_class_15, R.drawable.v2_class_16,
            R.drawable.v2_class_17, R.drawable.v2_class_18, R.drawable.v2_class_19, R.drawable.v2_class_20, R.drawable.v2_class_21, R.drawable.v2_class_22,
            R.drawable.v2_class_23, R.drawable.v2_class_24, R.drawable.v2_class_25, R.drawable.v2_class_26, R.drawable.v2_class_27, R.drawable.v2_class_28,
            R.drawable.v2_class_29, R.drawable.v2_class_30, R.drawable.v2_class_31, R.drawable.v2_class_32, R.drawable.v2_class_33, R.drawable.v2_class_34,
            R.drawable.v2_class_35, R.drawable.v2_class_36, R.drawable.v2_class_37, R.drawable.v2_class_38, R.drawable.v2_class_39, R.drawable.v2_class_40,
            R.drawable.v2_class_41, R.drawable.v2_class_42, R.drawable.v2_class_43, R.drawable.v2_class_44 };

    private Animation           leftAnimation;
    Animation                   rightAnimation;

    private ImageLoader imageLoader;
    /**
     * Set true when an animateView animation starts, and false when it ends or when the handler
     * receives message 1.
     */
    boolean isAnimating = false;
    /**
     * Matches the nine image slots in each grid page layout; used for the page count and for
     * turning a slot into a classList index.
     */
    int itemsPerPage = 9;
    /**
     * Index of the page on screen; it indexes dotViews and is the base of the slot-to-item mapping
     * in itemClickListener.
     */
    int currentPage = 0;

    /**
     * Drives the decoration loop: message 0 restarts both animations through issueAnimation, which
     * queues the next message 0; message 1 clears isAnimating.
     */
    private Handler animationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                issueAnimation();
                break;
            case 1:
                isAnimating = false;
                break;
            }
        }
    };

    protected final void onStatusChanged(int status, int tag) {

    }

    @Override
    public void onPageScrollStateChanged(int status) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updatePageIndicator(position);
    }

    /**
     * Ignores positions outside dotViews and the page already recorded, so with no dots (one page
     * or none) it always returns early. Otherwise it moves the disabled state from the old dot to
     * the new one and stores the position.
     */
    private void updatePageIndicator(int position) {
        if (position >= 0 && position <= dotViews.size() - 1) {
            if (currentPage == position) {
                return;
            }
        } else {
            return;
        }
        dotViews.get(currentPage).setEnabled(true);
        dotViews.get(position).setEnabled(false);
        currentPage = position;
        // On the last page next is hidden and on the first page prev is hidden; e.g. with 5 pages,
        // position 4 hides next.
        if (currentPage == pageCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        } else if (currentPage == 0) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }
    }

    List<ClassItem> classList;
    private int     screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width in pixels picks the layout: exactly 540 gives the medium layout, over 700 the
        // large one, and anything else the default; loadClassPages makes the same choice for each
        // page layout.
        screenWidth = ScreenMetrics.getInstance(this).screenWidth;
        if (screenWidth == 540) {
            setContentLayout(R.layout.activity_tab_ask_doctor_medium);
        } else if (screenWidth > 700) {
            setContentLayout(R.layout.activity_tab_ask_doctor_large);
        } else {
            setContentLayout(R.layout.activity_tab_ask_doctor);
        }
        navContainer = (RelativeLayout) findViewById(R.id.layout_navigation_container);
        prevButton = (ImageView) findViewById(R.id.btn_prev);
        nextButton = (ImageView) findViewById(R.id.btn_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.message_view);
        messageView.setOnClickListener(this);
        leftDecorView = (ImageView) findViewById(R.id.img_left_decorate);
        rightDecorView = (ImageView) findViewById(R.id.img_right_decorate);
        findViewById(R.id.btn_ask_back).setOnClickListener(this);
        leftDecorContainer = (FrameLayout) findViewById(R.id.layout_left_decorate);
        rightDecorContainer = (FrameLayout) findViewById(R.id.layout_right_decorate);
        classPager = (ViewPager) findViewById(R.id.class_pager);
        dotsContainer = (LinearLayout) findViewById(R.id.dots_container);
        leftDecorView.setImageResource(R.drawable.v2_decorate_mid);
        rightDecorView.setImageResource(R.drawable.v2_decorate_mid);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        // Each container's current pixel width, converted to float, is the extra distance
        // travelled past the screen width.
        float leftDecorWidth = Float.parseFloat(Integer.toString(leftDecorContainer.getWidth()));
        float rightDecorWidth = Float.parseFloat(Integer.toString(rightDecorContainer.getWidth()));
        // Each decoration slides horizontally from one screen width left of its position to its
        // container width plus one screen width right of it; e.g. a 720 px screen and a 100 px
        // container give -720 to 820.
        leftAnimation = new TranslateAnimation(-1 * displayWidth, leftDecorWidth + displayWidth, 0, 0);
        rightAnimation = new TranslateAnimation(-1 * displayWidth, rightDecorWidth + displayWidth, 0, 0);
        // Each pass takes 80 s and repeats without end.
        leftAnimation.setDuration(80000);
        rightAnimation.setDuration(80000);
        leftAnimation.setRepeatCount(Animation.INFINITE);
        rightAnimation.setRepeatCount(Animation.INFINITE);
        leftDecorView.setAnimation(leftAnimation);
        rightDecorView.setAnimation(rightAnimation);
        // Only the left animation is started here; after 40 s the handler's first message 0
        // restarts both through issueAnimation.
        leftAnimation.startNow();
        animationHandler.sendEmptyMessageDelayed(0, 40000);
        // Builds the pages at once from cached or bundled data, so the grid is filled before the
        // network reply arrives.
        loadClassPages();
        // Dots and arrows are only used when there is more than one page; otherwise the whole
        // navigation row is hidden.
        if (pageCount > 1) {
            createPageDots();
            // Because currentPage is still 0, this call returns at the unchanged-position check.
            updatePageIndicator(currentPage);
        } else {
            navContainer.setVisibility(View.INVISIBLE);
        }
        // The guard prevents a second class request while requestingFlags[0] is set; flag 0 is the
        // value onRequestSuccess checks.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;
            httpClient.get(ApiConstants.URL_ASK_CLASSES, null, responseHandler, 0);
        }
    }

    /**
     * Fills classList and showMessage from the class JSON; missing keys read as defaults through
     * the opt methods, and a missing "class" array leaves the list empty.
     */
    private void parseClassList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            showMessage = jsonObject.optString("show_msg");
            JSONArray classArray = jsonObject.optJSONArray("class");
            // The list is cleared only after the JSON object is built, so text that is not valid
            // JSON keeps the previous list and message.
            classList.clear();
            if (classArray != null) {
                int length = classArray.length();
                for (int i = 0; i < length; i++) {
                    ClassItem item = new ClassItem();
                    JSONObject object = classArray.optJSONObject(i);
                    item.setId(object.optInt("id"));
                    item.setName(object.optString("name"));
                    item.setImageUrl(object.optString("img"));
                    item.setLink(object.optString("link"));
                    classList.add(item);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null entry in the array, hides the data view and shows a
            // retry hint instead of propagating.
            dataLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("数据异常，请稍后重试");
            return;
        }

    }

    @Override
    protected final void onRequestSuccess(int responseFlag, String response) {
        super.onRequestSuccess(responseFlag, response);
        // Flag 0 is the class list request; the raw response is cached so the next launch starts
        // from it, and loadClassPages reads it back from that key to rebuild the grid.
        if (responseFlag == 0) {
            PreferenceHelper.getInstance(this).putString("last_class_info", response);
            loadClassPages();
        }

    }

    /**
     * Number of grid pages, recomputed on each loadClassPages call.
     */
    private int     pageCount    = 0;
    private String  showMessage;

    private void loadClassPages() {

        // Locks on the activity so two rebuilds holding this lock cannot interleave their updates
        // to classList, pageViews and pageCount.
        synchronized (TabAskDoctorActivity.this) {

            String json = PreferenceHelper.getInstance(
                    getApplicationContext()).getString("last_class_info",
                    null);
            // An empty or absent cache falls back to the bundled class_list resource.
            if (TextUtils.isEmpty(json)) {
                json = readRawResourceText();
            }

            String t = "json = " + json;

            parseClassList(json);

            // optString gives an empty string when show_msg is absent, leaving just the two
            // leading spaces.
            messageView.setText("  " + showMessage);

            pageCount = 0;
            int count = classList.size();
            // Rounds up: 44 items give 44 / 9 = 4 remainder 8, so 5 pages; 45 items give exactly 5
            // pages; 0 items give no pages.
            if (count % itemsPerPage == 0) {
                pageCount = count / itemsPerPage;
            } else {
                pageCount = count / itemsPerPage + 1;
            }
            pageViews.clear();
            // A new adapter wraps pageViews on every rebuild; it is handed to the pager only after
            // every page has been added.
            pagerAdapter = new ClassPagerAdapter(pageViews);
            for (int i = 0; i < pageCount; i++) {
                List<ImageView> views = new ArrayList<ImageView>();
                View view = null;
                if (screenWidth > 700) {
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_home_class_pager_large, null);
                } else if (screenWidth == 540) {
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_home_class_pager_medium, null);
                } else {
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_home_class_pager, null);
                }
                ImageView view1 = (ImageView) view.findViewById(R.id.img_class_1);
                ImageView view2 = (ImageView) view.findViewById(R.id.img_class_2);
                ImageView view3 = (ImageView) view.findViewById(R.id.img_class_3);
                ImageView view4 = (ImageView) view.findViewById(R.id.img_class_4);
                ImageView view5 = (ImageView) view.findViewById(R.id.img_class_5);
                ImageView view6 = (ImageView) view.findViewById(R.id.img_class_6);
                ImageView view7 = (ImageView) view.findViewById(R.id.img_class_7);
                ImageView view8 = (ImageView) view.findViewById(R.id.img_class_8);
                ImageView view9 = (ImageView) view.findViewById(R.id.img_class_9);
                views.add(view1);
                views.add(view2);
                views.add(view3);
                views.add(view4);
                views.add(view5);
                views.add(view6);
                views.add(view7);
                views.add(view8);
                views.add(view9);

                // All nine slots share itemClickListener, which tells them apart by view id.
                for (ImageView item : views) {
                    item.setOnClickListener(itemClickListener);
                }
                for (int j = 0; j < itemsPerPage; j++) {
                    // The global index is page times nine plus the slot; slots past the end of the
                    // list become INVISIBLE, so the remaining icons keep their grid positions.
                    if (i * itemsPerPage + j < count) {
                        views.get(j).setVisibility(View.VISIBLE);
                        ClassItem item = classList.get(i * itemsPerPage + j);
                        // Ids up to 44 use the bundled icon at id minus 1; larger ids load the
                        // item's image URL, with v2_class_1 as the default image.
                        if (item.getId() <= 44) {

                            views.get(j).setImageResource(classIconIds[item.getId() - 1]);
                        } else {
                            imageLoader.displayImageWithDefault(views.get(j), item.getImageUrl(), R.drawable.v2_class_1);
                        }
                    } else {
                        views.get(j).setVisibility(View.INVISIBLE);
                    }
                }
                pageViews.add(view);
            }

            classPager.setAdapter(pagerAdapter);
            // Brings the dots and arrows in line with the pager's current item after the adapter
            // is replaced.
            updatePageIndicator(classPager.getCurrentItem());
            classPager.setOnPageChangeListener(TabAskDoctorActivity.this);

        }
    }

    /**
     * Reads the bundled class_list resource as UTF-8 and joins its lines with no separators. On a
     * read error it returns whatever was read so far, which may be empty; the stream and the
     * reader are both closed in finally.
     */
    private String readRawResourceText() {
        InputStream ins = null;
        BufferedReader bufr = null;
        Resources res = getResources();
        StringBuffer json = new StringBuffer();
        try {
            ins = res.openRawResource(R.raw.class_list);
            bufr = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            String temp = null;
            while ((temp = bufr.readLine()) != null) {
                json.append(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (bufr != null) {
                    bufr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    /**
     * Adds one clickable dot per page, tagged with its page index; all dots are enabled except the
     * one for currentPage.
     */
    private void createPageDots() {
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            dotViews.add(imageView);
            imageView.setImageResource(R.drawable.dot_ad_selector);
            imageView.setEnabled(true);
            imageView.setOnClickListener(this);
            imageView.setTag(i);
            dotsContainer.addView(imageView);
        }

        if (dotViews.size() != 0) {
            dotViews.get(currentPage).setEnabled(false);
        }
    }

    /**
     * Each of the nine slot ids maps to classList index currentPage * 9 plus the slot offset,
     * checked against the list size; e.g. the third slot on the second page gives 1 * 9 + 2 = 11.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_class_1:
                if (classList.size() > currentPage * itemsPerPage) {
                    startClassActivityByClassItem(currentPage * itemsPerPage);
                }
                break;
            case R.id.img_class_2:
                if (classList.size() > currentPage * itemsPerPage + 1) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 1);
                }
                break;
            case R.id.img_class_3:
                if (classList.size() > currentPage * itemsPerPage + 2) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 2);
                }
                break;
            case R.id.img_class_4:
                if (classList.size() > currentPage * itemsPerPage + 3) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 3);
                }
                break;
            case R.id.img_class_5:
                if (classList.size() > currentPage * itemsPerPage + 4) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 4);
                }
                break;
            case R.id.img_class_6:
                if (classList.size() > currentPage * itemsPerPage + 5) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 5);
                }
                break;
            case R.id.img_class_7:
                if (classList.size() > currentPage * itemsPerPage + 6) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 6);
                }
                break;
            case R.id.img_class_8:
                if (classList.size() > currentPage * itemsPerPage + 7) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 7);
                }
                break;
            case R.id.img_class_9:
                if (classList.size() > currentPage * itemsPerPage + 8) {
                    startClassActivityByClassItem(currentPage * itemsPerPage + 8);
                }
                break;
            }

        }
    };

    /**
     * Opens the keyword input for the tapped department: its id and name, and "from" 1 (symptoms).
     */
    private void startClassActivityByClassItem(int index) {
        // index must lie within classList; itemClickListener checks it against the list size
        // before calling.
        ClassItem item = classList.get(index);
        startActivity(new Intent(this, KeywordsInputActivity.class).putExtra("dept_id", String.valueOf(item.getId()))
                .putExtra("from", 1).putExtra("title", item.getName()));
        ActivityTransition.slideIn(this);
    }

    /**
     * Plays the view_translate animation on the view and keeps isAnimating true while it runs.
     * When it ends, the view's bottom margin is set to displayWidth and the animation is removed;
     * the cast needs the view's layout params to be RelativeLayout.LayoutParams.
     */
    public final void animateView(final View view) {

        Animation a = AnimationUtils.loadAnimation(this, R.anim.view_translate);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                params.setMargins(0, 0, 0, displayWidth);
                view.setLayoutParams(params);
                view.clearAnimation();
            }
        });
        view.startAnimation(a);
    }

    /**
     * A failed request leaves the grid built from the cached or bundled list in place.
     */
    @Override
    protected final void onRequestFailed(int responseFlag, String responseMsg) {

    }

    @Override
    protected final void onViewClick(int which) {
        switch (which) {
        case R.id.btn_ask_back:
            finishWithAnim();
            break;
        case R.id.btn_prev:
            // The arrows move one page at a time within 0 to pageCount - 1; updatePageIndicator
            // returns early if the page listener has already recorded the new position.
            if (classPager.getCurrentItem() != 0) {
                classPager.setCurrentItem(classPager.getCurrentItem() - 1);
                updatePageIndicator(classPager.getCurrentItem());
            }
            break;
        case R.id.btn_next:
            if (classPager.getCurrentItem() != pageCount - 1) {
                classPager.setCurrentItem(classPager.getCurrentItem() + 1);
                updatePageIndicator(classPager.getCurrentItem());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Cancels, detaches and reattaches both animations so they restart from the beginning, then
     * schedules the next restart in 30 s; the loop runs until onDestroy.
     */
    private void issueAnimation() {
        leftAnimation.cancel();
        leftDecorView.clearAnimation();
        leftDecorView.setAnimation(leftAnimation);
        leftAnimation.startNow();
        rightAnimation.cancel();
        rightDecorView.clearAnimation();
        rightDecorView.setAnimation(rightAnimation);
        rightAnimation.startNow();
        animationHandler.sendEmptyMessageDelayed(0, 30000);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending handler message so the restart loop stops with the activity.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected final void initTitle() {
        // The standard title bar is hidden; btn_ask_back handles going back.
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void initData() {
        // Created here because loadClassPages clears and fills classList, and uses imageLoader for
        // ids above 44.
        classList = new ArrayList<ClassItem>();
        imageLoader = ImageLoaderManager.getInstance(this).getLoader("img_small");
    }

}

/*
 * Shows a family doctor's profile page and lets the user share it, phone the doctor, ask a
 * question, hire the doctor, or buy a service period. onCreate wires the views and the three-tab
 * pager, then calls loadDetail(0), which posts the doctor id to the detail endpoint.
 * handleSuccessData parses the reply into the shared doctor field, and the page is filled in
 * through the handler. Click handling checks login and hire state first: unhired users get the
 * price dialog, and logged-out users go to login. Requests 1 (login) and 2 (payment) come back
 * through onActivityResult, which reloads the detail with request id 1.
 */
package com.ts.zys.ui.search;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.http.LegacyHttpClient;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.DoctorInfo2;
import com.ts.zys.data.parser.JsonParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.ask.CommentOnTheDoctorActivity;
import com.ts.zys.ui.ask.CommonAskDoctorActivity;
import com.ts.zys.ui.search.fragment.ConsultFragment;
import com.ts.zys.ui.search.fragment.DoctorIntroFragment;
import com.ts.zys.ui.search.fragment.EvaluationFragment;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PhoneUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ShareDialog;
import com.ts.zys.view.viewpager.MyViewPager;
import com.ts.zys.view.viewpager.ViewPagerManage;
import com.umeng.analytics.MobclickAgent;

/**
 * Listens to the tab RadioGroup so that picking a tab moves the pager to the matching page.
 */
public class DoctorIndexActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener {

    ImageView avatarView;
    TextView nameView, titleView, hospitalView, departmentView, hireButton,
            countView, tagView;
    RatingBar ratingBar;
    RadioGroup tabGroup;
    DoctorIntroFragment introFragment;
    ConsultFragment consultFragment;
    EvaluationFragment evaluationFragment;

    /**
     * docId and buyPath come from the launching intent; lvId is copied from each parsed detail and
     * used in the share link, hire and comment intents.
     */
    String docId, lvId, buyPath;
    ImageLoader imageLoader;
    private MyViewPager viewPager;
    /**
     * Latest parsed detail; it is null until the first successful reply and is replaced on every
     * later reply.
     */
    DoctorInfo2 doctor;
    /**
     * Id of the tab that was checked most recently; it starts as tab_1 in onCreate.
     */
    int checkedId;
    Bitmap defaultBitmap;
    /**
     * The price dialog and the views below it are created lazily on the first showPriceDialog call
     * and then reused.
     */
    private Dialog priceDialog;
    private TextView priceView;
    TextView weekPriceView, monthPriceView, quarterPriceView;
    private TextView phoneOption, videoOption;
    EditText phoneEdit;
    Dialog serviceDialog;
    /**
     * Message 0 is sent here when the initial detail load succeeds.
     */
    Handler handler = new DoctorIndexHandler(this);
    View contentView, errorView;
    TextView tipText;
    /**
     * Click handler for the service option entries in serviceDialog, kept apart from the
     * activity's own click handling.
     */
    private View.OnClickListener clickListener = new DoctorOptionClickListener(this);

    /**
     * Fills the header views from doctor, so doctor must be non-null when this runs.
     */
    final void showDoctorInfo() {
        // Puts the round default avatar in place first, so the view is not blank while the loader
        // fetches doctor.avatar.
        avatarView.setImageBitmap(defaultBitmap);
        imageLoader.displayImage(avatarView, doctor.avatar);
        nameView.setText(doctor.name);
        titleView.setText(doctor.title);
        departmentView.setText(doctor.department);
        hospitalView.setText(doctor.hospital);
        countView.setText("(" + doctor.commentCount + ")");
        if (!TextUtils.isEmpty(doctor.tag)) {
            tagView.setText(doctor.tag);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        // The hire button shows either the hired label or a starting price: the weekly price when
        // there is one, otherwise the monthly price. Stored prices are divided by 1000 before
        // display.
        if (doctor.hired == 1) {
            hireButton.setText("已聘请");
        } else if (doctor.weekPrice > 0) {
            hireButton.setText("聘请TA(￥" + doctor.weekPrice / 1000 + ")");
        } else {
            hireButton.setText("聘请TA(￥" + doctor.monthPrice / 1000 + ")");
        }
        try {
            // drops the trailing unit character and maps a 0-100 score onto five stars
            float rating = NumberUtils.parseNumber(doctor.goodRate.substring(0,
                    doctor.goodRate.length() - 1)) / 20.0F;
            ratingBar.setRating(rating);
        } catch (Exception e) {
            ratingBar.setRating(5.0F);
        }
        if (introFragment != null) {
            introFragment.showIntroduction(doctor.specialty, doctor.introduction);
        }
        // A caller that opens this page with for_order set gets the price dialog as soon as the
        // details appear.
        if (getIntent().getBooleanExtra("for_order", false)) {
            showPriceDialog();
        }
    }

    /**
     * type 0 is the first full load, which hides the content and shows loading; type 1 is a quiet
     * refresh after login or payment. A new request is only started while neither flag in
     * requestFlags is set. The type is also passed as the request id, so the reply comes back to
     * handleSuccessData or the error methods with the same id.
     */
    private void loadDetail(int type) {
        if (!requestFlags[0] && !requestFlags[1]) {
            requestFlags[type] = true;
            if (type == 0) {
                contentView.setVisibility(View.GONE);
                showLoading();
            }
            tipText.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            HttpParams params = new HttpParams();
            params.put("docid", docId);
            // The user id is sent only when logged in, so the reply can include that user's hire
            // and comment state.
            if (app.loggedIn && app.userInfo != null) {
                params.put("userid", app.userInfo.uid);
            }
            new LegacyHttpClient().post("http://api.family.example/v5/family/detail", params, this, type);
        }
    }

    /**
     * Builds the dialog only once, from the doctor as it is at that time, and after that just
     * shows it again. Each price row is shown only when its price is above zero. Weekly is
     * preselected if it exists, otherwise monthly. The phone option appears only if at least one
     * of the back, set or callback flags is 1; if none is, video is preselected instead.
     */
    final void showPriceDialog() {
        if (priceDialog == null) {
            priceDialog = new Dialog(this, R.style.priceDialog);
            View view = inflater.inflate(R.layout.price_dialog, null);
            priceView = (TextView) view.findViewById(R.id.price);
            weekPriceView = (TextView) view.findViewById(R.id.week_price);
            monthPriceView = (TextView) view.findViewById(R.id.month_price);
            quarterPriceView = (TextView) view.findViewById(R.id.season_price);
            phoneOption = (TextView) view.findViewById(R.id.phone_option);
            videoOption = (TextView) view.findViewById(R.id.video_option);
            phoneEdit = (EditText) view.findViewById(R.id.phone);
            view.findViewById(R.id.submit).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            if (doctor.weekPrice > 0) {
                String price = "￥" + doctor.weekPrice / 1000 + "/周";
                weekPriceView.setText(price);
                weekPriceView.setVisibility(View.VISIBLE);
            } else {
                weekPriceView.setVisibility(View.GONE);
            }
            if (doctor.monthPrice > 0) {
                String price = "￥" + doctor.monthPrice / 1000 + "/月";
                monthPriceView.setText(price);
                monthPriceView.setVisibility(View.VISIBLE);
            } else {
                monthPriceView.setVisibility(View.GONE);
            }
            if (doctor.quarterPrice > 0) {
                String price = "￥" + doctor.quarterPrice / 1000 + "/季";
                quarterPriceView.setText(price);
                quarterPriceView.setVisibility(View.VISIBLE);
            } else {
                quarterPriceView.setVisibility(View.GONE);
            }
            if (doctor.weekPrice > 0) {
                weekPriceView.setSelected(true);
                priceView.setText("￥" + doctor.weekPrice / 1000);
            } else {
                monthPriceView.setSelected(true);
                priceView.setText("￥" + doctor.monthPrice / 1000);
            }
            if (doctor.supportsBack == 1 || doctor.supportsSet == 1 || doctor.supportsCallback == 1) {
                phoneOption.setSelected(true);
            } else {
                phoneOption.setVisibility(View.GONE);
                videoOption.setSelected(true);
            }
            // The period and option rows send their clicks to handleViewClick, which keeps exactly
            // one period and one option selected.
            weekPriceView.setOnClickListener(this);
            monthPriceView.setOnClickListener(this);
            quarterPriceView.setOnClickListener(this);
            phoneOption.setOnClickListener(this);
            videoOption.setOnClickListener(this);
            // Makes the dialog a full-width sheet at the bottom of the window that is dismissed by
            // a tap outside it.
            Window window = priceDialog.getWindow();
            window.setWindowAnimations(R.style.login_style);
            LayoutParams params = window.getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            priceDialog.setCanceledOnTouchOutside(true);
            priceDialog.setContentView(view);
        }
        priceDialog.show();
    }

    @Override
    protected final void showNetworkError(int id) {
        // Only a failure of the initial load shows the reload view; a failed type 1 refresh leaves
        // the page as it is.
        if (id == 0) {
            super.showNetworkError(id);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void handleSuccessData(int id, String result) {
        super.handleSuccessData(id, result);
        // The share icon starts invisible (see initTitleViews) and is shown once any reply
        // arrives.
        titleRightIcon.setVisibility(View.VISIBLE);
        try {
            doctor = JsonParser.getInstance().parseDoctorDetail(result);
            lvId = doctor.lvId;
            // The initial load hands off to the handler; a refresh only updates the hire button
            // label, so a refresh that reports the doctor as not hired does not change the label.
            if (id == 0) {
                handler.sendEmptyMessage(0);
            } else {
                if (doctor.hired == 1) {
                    hireButton.setText("已聘请");
                }
            }
        } catch (Exception e) {
            tipText.setText(R.string.doctor_not_exist);
            tipText.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    protected final void handleViewClick(int viewId) {
        super.handleViewClick(viewId);
        Intent intent;
        switch (viewId) {
            case R.id.title_iv_right: {
                StringBuilder shareText = new StringBuilder();
                // Sharing does nothing until the detail has loaded; the specialty is cut to 30
                // characters and "..." is always appended.
                if (doctor != null) {
                    String specialty = doctor.specialty;
                    shareText.append("姓名：" + doctor.name)
                            .append(",职称：" + doctor.title)
                            .append(",医院：" + doctor.hospital)
                            .append(",科室：" + doctor.department)
                            .append(",擅长："
                                    + (specialty.length() > 30 ? specialty.substring(0, 30) : specialty) + "...");
                    new ShareDialog(this, 2, shareText.toString(), doctor.avatar)
                            .share("http://m.doctor.example/ylxx/doctor/detail?id=" + lvId);
                    MobclickAgent.onEvent(getApplicationContext(), "v4_share", "医生详情");
                }
                break;
            }
            // The hire button uses the consult id, so it shares this branch with the call row: a
            // hired doctor is dialled, and anyone else gets the price dialog.
            case R.id.consult:
            case R.id.call_layout:
                if (app.loggedIn && app.userInfo != null) {
                    if (doctor.hired == 1) {
                        try {
                            // An empty phone value or "0" means the doctor has no phone service.
                            if (!TextUtils.isEmpty(doctor.phone)
                                    && !"0".equals(doctor.phone)) {
                                Intent phoneIntent = new Intent();
                                phoneIntent.setAction(Intent.ACTION_DIAL);
                                phoneIntent.setData(Uri
                                        .parse("tel:" + doctor.phone));
                                startActivity(phoneIntent);
                            } else {
                                showToast("该医生没有开通电话服务");
                            }
                        } catch (Exception e) {
                            DialogUtils.showAlertDialog(this, "电话应用不可用，通过其他方式和医生电话沟通："
                                    + doctor.phone, "确定", null);
                            e.printStackTrace();
                        }
                    } else {
                        showPriceDialog();
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    // Request code 1 makes onActivityResult refresh the detail after login.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.ask_layout:
                if (app.loggedIn && app.userInfo != null) {
                    if (doctor.hired == 1) {
                        intent = new Intent(this, CommonAskDoctorActivity.class);
                        intent.putExtra("from", 8);
                        intent.putExtra("docid", docId);
                        startActivity(intent);
                    } else {
                        showPriceDialog();
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.hire:
                if (app.loggedIn && app.userInfo != null) {
                    // Hiring passes lvId, not docId, to the position search.
                    intent = new Intent(getApplicationContext(), SearchPositionActivity.class);
                    intent.putExtra("lv_id", lvId);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.reload:
                loadDetail(0);
                break;
            case R.id.submit:
                // The number must be non-empty, at least 11 characters, and accepted by
                // PhoneUtils.isMobile before the price dialog closes.
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.show(this, "请输入手机号");
                    return;
                }
                if (phone.length() < 11 || !PhoneUtils.isMobile(phone)) {
                    ToastUtils2.show(this, "手机号有误");
                    return;
                }
                priceDialog.dismiss();
                // The phone option opens a second dialog that lists only the services whose
                // support flag is 1; otherwise the order goes straight to payment.
                if (phoneOption.isSelected()) {
                    if (serviceDialog == null) {
                        serviceDialog = new Dialog(this, R.style.priceDialog);
                        View view = inflater.inflate(R.layout.doctor_service_dialog, null);
                        TextView back = (TextView) view.findViewById(R.id.service_back);
                        TextView set = (TextView) view.findViewById(R.id.service_set);
                        TextView callback = (TextView) view.findViewById(R.id.service_callback);
                        back.setOnClickListener(clickListener);
                        set.setOnClickListener(clickListener);
                        callback.setOnClickListener(clickListener);
                        if (doctor.supportsBack == 1) {
                            back.setVisibility(View.VISIBLE);
                        } else {
                            back.setVisibility(View.GONE);
                        }
                        if (doctor.supportsSet == 1) {
                            set.setVisibility(View.VISIBLE);
                        } else {
                            set.setVisibility(View.GONE);
                        }
                        if (doctor.supportsCallback == 1) {
                            callback.setVisibility(View.VISIBLE);
                        } else {
                            callback.setVisibility(View.GONE);
                        }
                        Window window = serviceDialog.getWindow();
                        window.setWindowAnimations(R.style.login_style);
                        LayoutParams params = window.getAttributes();
                        params.width = LayoutParams.MATCH_PARENT;
                        params.height = LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.BOTTOM;
                        serviceDialog.setCanceledOnTouchOutside(true);
                        serviceDialog.setContentView(view);
                    }
                    serviceDialog.show();
                } else {
                    Intent serviceIntent = new Intent(this, OrderDoctorAlipayActivity.class);
                    serviceIntent.putExtra("data", doctor);
                    serviceIntent.putExtra("pay_type", 2);
                    // A buy path that starts with "2" gets "_1_8" added to the field itself before
                    // it is passed on.
                    if (!TextUtils.isEmpty(buyPath)) {
                        if (buyPath.startsWith("2")) {
                            buyPath += "_1_8";
                        }
                    }
                    serviceIntent.putExtra("buy_path", buyPath);
                    // service_type is 1, 2 or 3 for week, month or quarter, taken from whichever
                    // period row is selected.
                    if (weekPriceView.isSelected()) {
                        serviceIntent.putExtra("service_type", 1);
                    } else if (monthPriceView.isSelected()) {
                        serviceIntent.putExtra("service_type", 2);
                    } else if (quarterPriceView.isSelected()) {
                        serviceIntent.putExtra("service_type", 3);
                    }
                    serviceIntent.putExtra("call_phone", phone);
                    // Request code 2 lets onActivityResult read the paid state from the result.
                    startActivityForResult(serviceIntent, 2);
                }
                break;
            case R.id.cancel:
                priceDialog.dismiss();
                break;
            // Each period case selects its own row, clears the other two, and updates the total to
            // that period's price divided by 1000.
            case R.id.week_price:
                weekPriceView.setSelected(true);
                monthPriceView.setSelected(false);
                quarterPriceView.setSelected(false);
                priceView.setText("￥" + doctor.weekPrice / 1000);
                break;
            case R.id.month_price:
                weekPriceView.setSelected(false);
                monthPriceView.setSelected(true);
                quarterPriceView.setSelected(false);
                priceView.setText("￥" + doctor.monthPrice / 1000);
                break;
            case R.id.season_price:
                weekPriceView.setSelected(false);
                monthPriceView.setSelected(false);
                quarterPriceView.setSelected(true);
                priceView.setText("￥" + doctor.quarterPrice / 1000);
                break;
            // The phone and video options work as a pair in which exactly one is selected; submit
            // reads phoneOption to choose the path.
            case R.id.phone_option:
                phoneOption.setSelected(true);
                videoOption.setSelected(false);
                break;
            case R.id.video_option:
                phoneOption.setSelected(false);
                videoOption.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void showResultError(int type, String result) {
        // Result errors are shown only for the initial load, which matches how network errors are
        // handled.
        if (type == 0) {
            super.showResultError(type, result);
        }
    }

    @Override
    protected final void initData() {
        // Uses the loader registered as "img_circle" and a rounded copy of the default avatar, so
        // placeholder and loaded images have the same shape.
        imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader
                ("img_circle");
        defaultBitmap = BitmapUtils.toRoundBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.default_circle_avatar));
        docId = getIntent().getStringExtra("docid");
        buyPath = getIntent().getStringExtra("buy_path");
    }

    @Override
    protected final void initTitleViews() {
        titleText.setText("家庭医生主页");
        // Kept invisible until data arrives, so sharing cannot be started before lvId and doctor
        // are set.
        titleRightIcon.setVisibility(View.INVISIBLE);
        titleRightIcon.setImageResource(R.drawable.share);
        titleRightIcon.setOnClickListener(this);
    }

    /**
     * Comments are allowed only after at least one call to the doctor and only once per user; both
     * counts come from the detail reply. Logged-out users go to login with action 12, and no
     * result is expected back.
     */
    public final void commentDoctor() {
        Intent intent;
        if (app.loggedIn) {
            if (doctor.callCount <= 0) {
                ToastUtils2.show(this, "请电话咨询过后再点评");
            } else if (doctor.userCommentCount > 0) {
                ToastUtils2.show(this, "已点评");
            } else {
                intent = new Intent(this, CommentOnTheDoctorActivity.class);
                intent.putExtra("docid", docId);
                intent.putExtra("lv_id", lvId);
                intent.putExtra("docname", doctor.name);
                startActivity(intent);
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("action", 12);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both login (1) and payment (2) results trigger a type 1 refresh when the user is logged
        // in, whatever the result code.
        if (requestCode == 1 || requestCode == 2) {
            if (app.loggedIn) {
                loadDetail(1);
            }
            if (resultCode == RESULT_OK && requestCode == 2) {
                // Marks the current doctor object as hired from the payment result straight away;
                // the refresh started above replaces doctor when its reply arrives.
                doctor.hired = data.getIntExtra("is_pay", 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tabs 1 to 3 map to pager pages 0 to 2; other ids leave the page unchanged but are still
        // recorded.
        if (checkedId == R.id.tab_1) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.tab_2) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.tab_3) {
            viewPager.setCurrentItem(2);
        }
        this.checkedId = checkedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.doctor_index_page);
        contentView = findViewById(R.id.doctor_index_content);
        errorView = findViewById(R.id.reload);
        errorView.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.doctor_index_tip);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.doctor_name);
        titleView = (TextView) findViewById(R.id.doctor_title);
        hospitalView = (TextView) findViewById(R.id.doctor_hospital);
        departmentView = (TextView) findViewById(R.id.doctor_department);
        // The hire button is the consult view, so its clicks reach the consult case in
        // handleViewClick.
        hireButton = (TextView) findViewById(R.id.consult);
        tagView = (TextView) findViewById(R.id.doctor_expert);
        countView = (TextView) findViewById(R.id.comment_count);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.call_layout).setOnClickListener(this);
        findViewById(R.id.ask_layout).setOnClickListener(this);
        findViewById(R.id.hire).setOnClickListener(this);
        hireButton.setOnClickListener(this);
        ViewPagerManage viewPagerManage = new ViewPagerManage(this);
        // An off-screen limit of 3 matches the three pages, so all three fragments are kept alive
        // while the user swipes.
        viewPagerManage.getMyViewPager().setOffscreenPageLimit(3);
        viewPagerManage.setOverScrollDisable();
        viewPager = viewPagerManage.getMyViewPager();
        viewPager.setpagerCount(3);
        viewPager.setAdapter(new DoctorPagerAdapter(this, getSupportFragmentManager()));
        viewPagerManage.setOnViewPageSelectListener(new PageChangeListener
                (this));
        MobclickAgent.onEvent(getApplicationContext(),
                "fdpath_home_doctor_index");
        // Starts the initial detail request once all views the reply needs are in place.
        loadDetail(0);
        checkedId = R.id.tab_1;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once data and the intro fragment both exist, coming back to the page returns to the
        // first page and shows the introduction again.
        if (viewPager != null && introFragment != null && doctor != null) {
            viewPager.setCurrentIndex(0);
            introFragment.showIntroduction(doctor.specialty, doctor.introduction);
        }
    }
}

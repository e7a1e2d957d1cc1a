/*
 * Shows the "mine" tab, with a logged-in or logged-out header, a top card of shortcut icons and
 * grouped menu lists, all built at runtime from the app's menu config. After the first layout pass
 * it measures the header, then collapses it as the user scrolls, using the background height, card
 * margin, container padding and scroll offset. These values are saved with the instance state, so
 * a recreated fragment skips measuring again. Network calls for sign-in, health score and coupon
 * count come back through handleJson, keyed by request ids 0, 1 and 2. A login broadcast receiver
 * is registered on creation and removed on destroy.
 */
package com.ts.zys.ui.tabfragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ixvivel.libs.views.CanListenerScrollView;
import com.ixvivel.libs.views.textview.JTextView;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.bean.store.CustomerServiceBean;
import com.ts.zys.bean.menu.MenuBean;
import com.ts.zys.bean.menu.MenuItem;
import com.ts.zys.config.AppConfig;
import com.ts.zys.ui.dialog.ContactServiceDialog;
import com.ts.zys.ui.MainActivity;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.utils.YunxinUtils;

import java.util.List;
import java.util.Locale;
import com.ts.zys.ui.mine.MyCouponListActiviy;
import com.ts.zys.ui.mine.PersonalInformationActivity;

public class IFragment extends BaseFragment {
    private View loggedOutView; // 未登录视图
    private View loggedInView; // 登录视图

    private View topCard; // 顶部卡片
    private View titleMessageView; // 顶部消息图标
    private LinearLayout topCardContainer; // 顶部卡片区域容器
    private LinearLayout scrollContainer; // 滚动区域容器

    private JImageView headImage; // 头像图标
    private ImageView headBgImage; // 头部背景
    private JTextView signInButton; // 签到按钮
    private TextView nameText; // 姓名（电话号码）展示
    /**
     * Package-private, unlike the other view fields; it is only looked up in loadData here.
     */
    TextView newNumberText;
    private TextView couponCountText; // 优惠券数量展示
    private TextView healthValueText; // 健康值展示

    /**
     * Header geometry measured once after layout; zero means "not measured yet" for each of these
     * four values.
     */
    private int bgHeight; // 头部背景高度
    private int topMargin;
    private int topPadding;
    /**
     * Scroll distance over which the header collapses, from fully expanded to the card tucked
     * under the title icon.
     */
    private float scrollOffset; // 滚动偏移量

    /**
     * Copied from the user info in refreshLoginState and used to block a repeat sign-in request.
     */
    private boolean isSignedToday; // 是否已经签到

    /**
     * Built lazily on the first contact-service click and reused afterwards.
     */
    private ContactServiceDialog contactServiceDialog;
    private CustomerServiceBean serviceInfo;

    /**
     * Bundle keys for the header geometry, shared by onCreateView and onSaveInstanceState.
     */
    private final String KEY_BG_HEIGHT = "save_state_bg_height";
    private final String KEY_TOP_MARGIN = "save_state_top_margin";
    private final String KEY_TOP_PADDING = "save_state_top_padding";
    private final String KEY_SCROLL_OFFSET = "save_state_scroll_offset";
    /**
     * Makes the first onResume call checkNewNumber instead of refreshing the login state.
     */
    private boolean isFirstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The geometry must be restored before loadData, because the post-layout block in loadData
        // only fills fields that are still zero.
        inflateContent(R.layout.frag_tab_mine_islogin_layout);
        if (savedInstanceState != null) {
            bgHeight = savedInstanceState.getInt(KEY_BG_HEIGHT);
            topMargin = savedInstanceState.getInt(KEY_TOP_MARGIN);
            topPadding = savedInstanceState.getInt(KEY_TOP_PADDING);
            scrollOffset = savedInstanceState.getFloat(KEY_SCROLL_OFFSET);
        }
        loadData();
        // One receiver gets the login, logout and new-number actions, all sent globally.
        activity.registerReceiver(loginReceiver, new IntentFilter("intent_action_login_for_look_doctor"));
        activity.registerReceiver(loginReceiver, new IntentFilter("intent_action_login_out_for_look_doctor"));
        activity.registerReceiver(loginReceiver, new IntentFilter("intent_action_login_tab_newnumber_for_look_doctor"));
        return view;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {
        // Removes the base class's title bar; this tab draws its own header.
        baseLayout.removeView(titleLayout);
    }

    /**
     * 保存页面状态
     * @param outState Bundle to save the state to.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These values are persisted so a recreated fragment keeps the same header layout without
        // measuring again.
        outState.putInt(KEY_BG_HEIGHT, bgHeight);
        outState.putInt(KEY_TOP_MARGIN, topMargin);
        outState.putInt(KEY_TOP_PADDING, topPadding);
        outState.putFloat(KEY_SCROLL_OFFSET, scrollOffset);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected final void loadData() {
        // Finds views, binds clicks, applies the login state, then rebuilds both menu areas from
        // AppConfig; if no menu is configured, the containers keep their layout content.
        baseLayout.setBackgroundColor(0xfff5f5f5);
        loggedInView = find(R.id.fragment_tab_mine_login_true);
        loggedOutView = find(R.id.fragment_tab_mine_login_false);
        headImage = find(R.id.fragment_tab_mine_iv_head);
        signInButton = find(R.id.fragment_tab_mine_iv_sign_in);
        nameText = find(R.id.fragment_tab_mine_tv_name);
        newNumberText = find(R.id.act_main_title_new_number);
        healthValueText = find(R.id.fragment_tab_mine_tv_health_value);
        topCard = find(R.id.frag_mine_top_card);
        headBgImage = find(R.id.frag_mine_head_bg);
        titleMessageView = find(R.id.frag_mine_title_message);
        topCardContainer = find(R.id.frag_mine_top_card_container);
        scrollContainer = find(R.id.frag_mine_sv_container);
        click(R.id.fragment_tab_mine_iv_sign_in);
        click(R.id.fragment_tab_mine_login_false);
        click(R.id.fragment_tab_mine_ib_edit);
        click(titleMessageView);
        click(headImage);
        click(nameText);
        refreshLoginState();

        MenuBean menu = AppConfig.INSTANCE.getMenu(activity);
        if (menu != null) {
            // The customer-service info is kept for the contact-service dialog opened from a menu
            // item.
            serviceInfo = menu.getKf();
            List<List<MenuItem>> mine = menu.getMine();
            if (ObjectUtils.noEmptyList(mine)) {
                // Clearing first stops duplicate items when loadData runs again; group 0 of the
                // menu list becomes the top card.
                topCardContainer.removeAllViews();
                List<MenuItem> topList = mine.get(0);
                for (MenuItem menuBean : topList) {
                    LinearLayout itemLayout = new LinearLayout(activity);
                    itemLayout.setOrientation(LinearLayout.VERTICAL);
                    itemLayout.setGravity(Gravity.CENTER);
                    JImageView imageView = new JImageView(activity);
                    // The icon is a fixed square whose side comes from the x70 dimension.
                    int size = activity.getResources().getDimensionPixelSize(R.dimen.x70);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    // Icons whose link matches a bundled drawable are shown from resources; any
                    // other link is loaded over the network.
                    switch (menuBean.getImg()) {
                        case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_doctor.png":
                            imageView.displayRes(R.drawable.ic_mine_my_doctor);
                            break;
                        case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_advisory_record.png":
                            imageView.displayRes(R.drawable.ic_mine_advisory_record);
                            break;
                        case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_prescription.png":
                            imageView.displayRes(R.drawable.ic_mine_my_prescription);
                            break;
                        default:
                            imageView.display(menuBean.getImg());
                            break;
                    }
                    itemLayout.addView(imageView);
                    TextView textView = new TextView(activity);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.x5), 0, 0);
                    textView.setTextColor(0xff333333);
                    textView.setText(menuBean.getName());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimensionPixelSize(R.dimen.f30));
                    itemLayout.addView(textView);
                    itemLayout.setOnClickListener(new MenuItemClickListener(this, menuBean));
                    // Width 0 with weight 1 shares the card width equally, so three items each
                    // take a third.
                    topCardContainer.addView(itemLayout,
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }

                // Groups from index 1 on each become a white rounded card with dividers between
                // rows, inside the scroll container.
                if (mine.size() > 1) {
                    scrollContainer.removeAllViews();
                    for (int i = 1; i < mine.size(); i++) {
                        LinearLayout parent = new LinearLayout(activity);
                        parent.setBackgroundResource(R.drawable.bg_cornor_x10_white);
                        parent.setOrientation(LinearLayout.VERTICAL);
                        parent.setDividerDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_e5e5e5_inset_x25));
                        parent.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.x30);
                        params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.x35);
                        params.rightMargin = params.leftMargin;
                        scrollContainer.addView(parent, params);
                        List<MenuItem> childList = mine.get(i);
                        for (MenuItem menuBean : childList) {
                            RelativeLayout itemLayout = (RelativeLayout) View.inflate(
                                    activity, R.layout.adapter_mine_list, null);
                            // The coupon row gets an extra red count label, right-aligned and
                            // vertically centred, and its count is requested right away. If
                            // several rows match, the field keeps only the last label.
                            if (TextUtils.equals("https://zapp.120.net/v8/center/my_coupon", menuBean.getLink())) {
                                couponCountText = new TextView(activity);
                                couponCountText.setTextColor(0xffdf4242);
                                couponCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        activity.getResources().getDimensionPixelSize(R.dimen.f26));
                                RelativeLayout.LayoutParams layoutParams =
                                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                layoutParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.x70);
                                itemLayout.addView(couponCountText, layoutParams);
                                requestCouponNum();
                            }
                            ((TextView) itemLayout.findViewById(R.id.adapter_mine_list_tv)).setText(menuBean.getName());
                            JImageView imageView = itemLayout.findViewById(R.id.adapter_mine_list_iv);
                            switch (menuBean.getImg()) {
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_doctor.png":
                                    imageView.displayRes(R.drawable.ic_mine_my_doctor);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_advisory_record.png":
                                    imageView.displayRes(R.drawable.ic_mine_advisory_record);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_store_order.png":
                                    imageView.displayRes(R.drawable.ic_mine_store_order);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_health_archives.png":
                                    imageView.displayRes(R.drawable.ic_mine_health_archives);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_prescription.png":
                                    imageView.displayRes(R.drawable.ic_mine_my_prescription);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_voucher.png":
                                    imageView.displayRes(R.drawable.ic_mine_my_voucher);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_feedback.png":
                                    imageView.displayRes(R.drawable.ic_mine_feedback);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_service.png":
                                    imageView.displayRes(R.drawable.ic_mine_service);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_order.png":
                                    imageView.displayRes(R.drawable.ic_mine_my_order);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_health_value.png":
                                    imageView.displayRes(R.drawable.ic_mine_my_health_value);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_collect.png":
                                    imageView.displayRes(R.drawable.ic_mine_my_collect);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_my_post.png":
                                    imageView.displayRes(R.drawable.ic_mine_my_post);
                                    break;
                                case "https://static.120askimages.com/120net/huizhen/kwmenu/ic/ic_mine_other_setting.png":
                                    imageView.displayRes(R.drawable.ic_mine_other_setting);
                                    break;
                                default:
                                    imageView.display(menuBean.getImg());
                                    break;
                            }
                            // Both listener types get the fragment and the item, so a click can
                            // reach the package-level onMenuItemClick.
                            itemLayout.setOnClickListener(new MineListClickListener(this, menuBean));
                            parent.addView(itemLayout);
                        }
                    }
                }
            }
        }

        CanListenerScrollView scrollView = find(R.id.frag_mine_sv);
        scrollView.setOnScrollListener(new ScrollListener(this));
        // Runs after layout, when heights are known. For example, a 600px background and a 200px
        // card give topMargin 600-100=500, so the card straddles the background's bottom edge.
        // With the title icon's bottom at 150, scrollOffset is 600-150-100=350.
        headBgImage.post(() -> {
            if (bgHeight == 0) {
                bgHeight = headBgImage.getHeight();
            }
            if (topMargin == 0) {
                topMargin = bgHeight - (topCard.getHeight() >> 1);
            }
            if (scrollOffset == 0) {
                scrollOffset = bgHeight - titleMessageView.getBottom() - (topCard.getHeight() >> 1);
            }
            if (topPadding == 0) {
                // Half the card plus the x115 dimension gives the list room below the overlapping
                // card.
                topPadding = (topCard.getHeight() >> 1) +
                        activity.getResources().getDimensionPixelSize(R.dimen.x115);
            }
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) topCard.getLayoutParams();
            layoutParams.topMargin = topMargin;
            topCard.setLayoutParams(layoutParams);
            scrollContainer.setPadding(
                    scrollContainer.getPaddingLeft(), topPadding,
                    scrollContainer.getPaddingRight(), scrollContainer.getPaddingBottom());
            // Resets the scroll so the header starts fully expanded with the new margins.
            scrollView.smoothScrollTo(0, 0);
        });
    }

    /**
     * Called with the scroll position; it only acts between 0 and scrollOffset, so overscroll and
     * later scrolling leave the last state as it was. The card margin and background height both
     * shrink by scrollY pixels.
     */
    final void updateHeaderOnScroll(int scrollY) {
        if (scrollY >= 0 && scrollY <= scrollOffset && scrollOffset > 0) {
            // 根据scrollY的值动态映射topMargin和headerHeight的变化
            // 动态调整透明度（scrollY / scrollOffset，0 - 1）
            ViewGroup.MarginLayoutParams layoutParams
                    = (ViewGroup.MarginLayoutParams) topCard.getLayoutParams();
            layoutParams.topMargin = topMargin - scrollY;
            headBgImage.getLayoutParams().height = bgHeight - scrollY;
            headBgImage.requestLayout();
            // scrollY is an int but scrollOffset is a float, so this divides as floats. With
            // scrollOffset 350 and scrollY 87.5, alpha is 1-0.25*2=0.5, and the header views are
            // fully transparent from half the offset on.
            loggedOutView.setAlpha(1 - (scrollY / scrollOffset) * 2.f);
            loggedInView.setAlpha(1 - (scrollY / scrollOffset) * 2.f);
        }
    }

    @Override
    protected void doClickAction(int actionId) {
        // Each case that breaks out of the switch, instead of returning, falls through to the
        // login screen below.
        super.doClickAction(actionId);
        switch (actionId) {
            case R.id.frag_mine_title_message:
                // When logged in, messages open only if the network is up and the Yunxin session
                // is logged in; without a network, a toast is shown instead.
                if (app.loggedIn) {
                    if (NetworkUtil.isConnected(activity)) {
                        if (YunxinUtils.isYunxinStatusLogined(activity)) {
                            Navigator.toMessageActivity(activity);
                        }
                    } else {
                        ToastUtils.showToastShort(app, "网络异常，请检查网络设置");
                    }
                    return;
                }
                break;
            case R.id.fragment_tab_mine_iv_head:
            case R.id.fragment_tab_mine_tv_name:
            case R.id.fragment_tab_mine_ib_edit:
            case R.id.fragment_tab_mine_login_false:
                // Head, name, edit button and logged-out header share one action. Request code
                // 10003 is matched again in onActivityResult.
                if (app.loggedIn) {
                    startActivityForResult(
                            new Intent(activity, PersonalInformationActivity.class), 10003);
                    return;
                }
                break;
            case R.id.fragment_tab_mine_iv_sign_in:
                if (isSignedToday) {
                    showToast("您今天已签到，明天再来吧");
                } else {
                    // Slot 0 of the base class's flag array blocks a second sign-in post while one
                    // is in flight; the reply arrives as request id 0.
                    if (!requestLoading[0]) {
                        requestLoading[0] = true;
                        showLoading();
                        HttpParams params = new HttpParams();
                        params.put("uid", app.userInfo.uid);
                        HttpClient2.post("https://api.example/v8/center/sign_add", params, 0, this);
                    }
                }
                return;
            default:
                // Ids not handled here return without opening the login screen.
                return;
        }
        Navigator.toLogin(activity);
    }

    @Override
    protected void handleJson(int requestId, String data) {
        super.handleJson(requestId, data);
        switch (requestId) {
            case 0:
                // Sign-in succeeded: the score is re-fetched, so the sign state and health value
                // refresh through case 1.
                JSONObject jsonObject0 = JSONObject.parseObject(data);
                String score = jsonObject0.getString("msg_score");
                requestSignScore();
                showToast("签到成功，明天签到可获得的分数" + score);
                break;
            case 1:
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    int isSign = jsonObject.getIntValue("is_sign");
                    // Any non-zero is_sign counts as signed; refreshLoginState then restyles the
                    // sign-in button.
                    app.userInfo.signed = (isSign != 0);
                    String scoreTotal = jsonObject.getString("score_total");
                    healthValueText.setText(String.format("健康值：%s", scoreTotal));
                    refreshLoginState();
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    int total = jsonObject.getIntValue("total");
                    // Locale.CHINA fixes the number format, e.g. total 3 shows as "3张".
                    couponCountText.setText(String.format(Locale.CHINA, "%d张", total));
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
        }
    }

    @Override
    protected void handleBaseJsonException(int requestId) {
        // Parse failures of the coupon count request are not passed to the base handling.
        if (requestId != 2) {
            super.handleBaseJsonException(requestId);
        }
    }

    @Override
    protected void handleResult400(int requestId, String data) {
        // 400结果不做处理
    }

    @Override
    protected final void showRequestError(Response call, int requestId) {

    }

    private void requestSignScore() {
        // Slot 1 of the flag array stops overlapping score requests from onResume and the sign-in
        // reply.
        if (requestLoading[1]) {
            return;
        }
        requestLoading[1] = true;
        HttpParams params = new HttpParams();
        params.put("uid", app.userInfo.uid);
        HttpClient2.post("https://api.example/v8/center/my_score", params, 1, this);
    }

    private void requestCouponNum() {
        // The count needs a user id, so logged-out users make no request; beginRequest also
        // decides whether request 2 may start.
        if (!app.loggedIn) {
            return;
        }
        if (beginRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.uid);
            HttpClient2.post("https://api.example/kuaiwen/coupon/get_num", params, 2, this, app);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the personal-info screen, request code 10003, refreshes the
        // header.
        if (resultCode == 200) {
            if (requestCode == 10003) {
                refreshLoginState();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The score is fetched on every resume while logged in; the coupon count only once
        // loadData has created its label.
        if (app.loggedIn) {
            requestSignScore();
            if (couponCountText != null) {
                requestCouponNum();
            }
        }
        // The first resume casts the host to MainActivity to check for new numbers; later resumes
        // re-read the login state, which may have changed elsewhere.
        if (isFirstResume) {
            isFirstResume = false;
            ((MainActivity) activity).checkNewNumber();
        } else {
            refreshLoginState();
        }
    }

    /**
     * Created with a reference to this fragment; it receives all three broadcast actions
     * registered in onCreateView.
     */
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so an exception from unregisterReceiver is only logged and does
        // not fail the destroy.
        try {
            if (loginReceiver != null) {
                activity.unregisterReceiver(loginReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMenuItemClick(MenuItem menuItem) {
        // Chooses a destination by the item's link: the coupon list, the contact-service dialog,
        // the consultation records at index 0, or else an in-app web page titled with the item's
        // name.
        if (TextUtils.equals("https://zapp.120.net/v8/center/my_coupon", menuItem.getLink())) {
            startActivity(new Intent(activity, MyCouponListActiviy.class));
        } else if (TextUtils.equals("zys://contact_service", menuItem.getLink())) {
            if (contactServiceDialog == null) {
                contactServiceDialog = new ContactServiceDialog(activity, serviceInfo);
            }

            contactServiceDialog.show();
            // The dialog is passed to the analytics agent after it is shown.
            VdsAgent.showDialog((Dialog) contactServiceDialog);
        } else if (TextUtils.equals("zys://consultation?0", menuItem.getLink())) {
            Navigator.toMyRecordActivity(activity, 0);
        } else {
            Navigator.toAPPWeb(activity, menuItem.getLink(), menuItem.getName());
        }
    }

    /**
     * Static and package-level, so other classes in this package can route clicks here. Items with
     * a null or empty link are ignored.
     */
    static void onMenuItemClick(IFragment fragment, MenuItem menuItem) {
        if (menuItem != null && !TextUtils.isEmpty(menuItem.getLink())) {
            // 需要登录的菜单在未登录时先跳转登录页
            if (menuItem.isCheck_user() && !fragment.app.loggedIn) {
                // The login screen opens for a result, with a callback that keeps both the
                // fragment and the clicked item.
                ActivityResultHelper.with(fragment)
                        .startForResult(LoginActivity.class, new LoginResultCallback(fragment, menuItem));
                return;
            }
            fragment.handleMenuItemClick(menuItem);
        }
    }

    /**
     * Swaps the two header views and, when logged in, reloads the avatar, the sign-in button style
     * and the name.
     */
    final void refreshLoginState() {
        if (app.loggedIn) {
            loggedInView.setVisibility(View.VISIBLE);
            loggedOutView.setVisibility(View.GONE);
            // Only the first frame of an animated avatar is shown.
            headImage.setGifFirstFrame(true).display(app.userInfo.face);
            isSignedToday = app.userInfo.signed;
            if (isSignedToday) {
                signInButton.setText("已签到");
                signInButton.setTextColor(Color.LTGRAY);
                signInButton.setStrokeColor(Color.LTGRAY);
            } else {
                signInButton.setText("签到");
                signInButton.setTextColor(Color.WHITE);
                signInButton.setStrokeColor(Color.WHITE);
            }
            // Shows the bound mobile number, or the phone number stored under "telPohne" when none
            // is bound.
            nameText.setText(TextUtils.isEmpty(app.userInfo.bindMobile) ?
                    prefs.getStringData("telPohne", "") : app.userInfo.bindMobile);
        } else {
            loggedInView.setVisibility(View.GONE);
            loggedOutView.setVisibility(View.VISIBLE);
            // The coupon label exists only if the menu had a coupon row; logging out blanks its
            // count.
            if (couponCountText != null) {
                couponCountText.setText("");
            }
        }
    }

}

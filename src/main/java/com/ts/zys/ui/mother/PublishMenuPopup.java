package com.ts.zys.ui.mother;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvivel.libs.tools.ActivityAnim;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

/**
 * 发布菜单：发帖子、发视频；未登录时先去登录。babyDiary 为发到宝宝日记
 */
public class PublishMenuPopup extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private final boolean babyDiary;
    private boolean isLogin;
    private boolean down;

    /**
     * The final true makes the popup focusable, so it takes touches and the back key while shown.
     */
    public PublishMenuPopup(Activity activity, boolean babyDiary) {
        super(activity.getLayoutInflater().inflate(R.layout.popup_mother_publish_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.babyDiary = babyDiary;
        // A background is needed for outside touches to dismiss the popup. ColorDrawable(0) is
        // fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.popup_mother_publish_post).setOnClickListener(this);
        getContentView().findViewById(R.id.popup_mother_publish_video).setOnClickListener(this);
    }

    /**
     * Defaults to false, so until this is called with true every menu click goes to login.
     */
    public void setIslogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /** 菜单在按钮下方展开（默认在上方） */
    public void isDown() {
        // Once set, the menu stays below the button for all later shows.
        down = true;
    }

    /** 在按钮旁展开菜单 */
    public void showAtLocation(View anchor) {
        if (down) {
            showAsDropDown(anchor);
        } else {
            // measure(0, 0) uses unspecified sizes, which gives the menu's height before it is
            // shown.
            getContentView().measure(0, 0);
            // Moves the menu up by the button's height plus its own height, so it sits just above
            // the button. For example, a 48px button and a 120px menu give an offset of -168.
            showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
        }
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first, whether or not the user is logged in.
        dismiss();
        if (!isLogin) {
            Navigator.toLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, MotherPublishPostActivity.class);
        // Any view other than the video item opens an image post.
        intent.putExtra("isVideo", v.getId() == R.id.popup_mother_publish_video);
        intent.putExtra("isBabyDiary", babyDiary);
        activity.startActivity(intent);
        ActivityAnim.pushLeftInAndOut(activity);
    }
}

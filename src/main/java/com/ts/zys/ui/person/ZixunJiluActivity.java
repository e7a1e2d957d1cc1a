/*
 * Shows consultation records as two swipeable tabs, image-text records and phone records. onCreate
 * sets the layout, builds a ViewPagerManage with the two tab titles and colours, attaches a
 * RecordPagerAdapter and turns off over-scroll. initData stores the doc_id extra, and onResume
 * resets the current page index to 0.
 */
package com.ts.zys.ui.person;

import android.os.Bundle;
import android.view.View;

import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.person.fragment.ImageTextRecordFragment;
import com.ts.zys.ui.person.fragment.PhoneRecordFragment;
import com.ts.zys.view.viewpager.ViewPagerManage;

import java.util.Arrays;
import java.util.List;

/**
 * @Description: 咨询记录
 */

public class ZixunJiluActivity extends BaseFragmentActivity {

    ImageTextRecordFragment imageTextRecords = null;
    PhoneRecordFragment phoneRecords = null;

    /**
     * Taken from the "doc_id" intent extra; it stays null when the extra is absent.
     */
    String docId = null;

    /** 页面状态：当前页序号 */
    static final class PageState {
        /**
         * Set back to 0 on every resume.
         */
        int currentIndex;
    }

    final PageState pageState = new PageState();

    @Override
    protected final void handleViewClick(int id) {
        super.handleViewClick(id);
        switch (id) {
            case R.id.title_iv_left:
                // The left title icon acts as the back button.
                super.closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initData() {
        docId = getIntent().getStringExtra("doc_id");
    }

    @Override
    protected final void initTitleViews() {
        titleText.setText("咨询记录");
        titleRightIcon.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_records_zixun);

        // -------myviewpagerTitle滑动页面的标题集合------------------//
        List<String> myViewPagerTitle = Arrays.asList("图文咨询记录", "电话咨询记录");

        // --------实例化ViewPagerManage类----------//
        ViewPagerManage myViewPagerManage = new ViewPagerManage(this);
        // Titles at 18sp; the first colour is for the other tabs, the second for the selected one.
        myViewPagerManage.setViewPagerTitleNames(myViewPagerTitle, 18.0F, this.getResources().getColor(R.color.btnDefaultColor), this.getResources().getColor(R.color.online_consult_selected));
        // The adapter gets this activity and the support fragment manager; its pages follow the
        // two titles set above.
        myViewPagerManage.getMyViewPager().setAdapter(new RecordPagerAdapter(this, getSupportFragmentManager()));
        myViewPagerManage.setOverScrollDisable();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen resets the recorded index to the first tab.
        pageState.currentIndex = 0;

    }

}

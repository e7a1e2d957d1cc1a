/*
 * A full-screen activity that pages through image paths passed in its launch intent, with a
 * counter showing the current position. The intent extras decide what is shown. They choose the
 * starting page, subsampling, whether swiping is allowed while zoomed, and whether delete and save
 * buttons appear in a shared bottom bar. Delete and download listeners are static and set before
 * launch. So every instance of the activity sees the same listeners. The current index is tracked
 * in a field and updated on each page change so the counter follows the pager.
 */
package com.ixvivel.jkyimage.zoomable.photopager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.R;

import java.util.ArrayList;
import java.util.Locale;

public class JImagePagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter adapter;
    ArrayList<String> imageList;
    int currentIndex;
    private TextView indicatorText;
    /**
     * Static so callers can register them through the setters before the activity exists.
     */
    static PhotoDeleteListener deleteListener;
    static PhotoDownloadListener downloadListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The full-screen flag plus the hidden action bar leave the whole window to the pager.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_image_pager);
        Intent intent = getIntent();
        imageList = intent.getStringArrayListExtra("imageList");
        currentIndex = intent.getIntExtra("current", 0);
        // Without an image list there is nothing to page, so the activity closes at once.
        if (null == imageList) {
            finish();
            return;
        }
        // Clamps an out-of-range start: with three images and current set to 7, the pager opens on
        // index 2.
        if (currentIndex >= imageList.size()) {
            currentIndex = imageList.size() - 1;
        }
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        indicatorText = (TextView) findViewById(R.id.indicator);
        ViewGroup bottomBar = (ViewGroup) findViewById(R.id.bottomBar);
        pager.addOnPageChangeListener(this);
        adapter = new PhotoPagerAdapter(this, imageList,intent.getBooleanExtra("subSampling",false));
        // The extra is inverted: passing swiping as true turns off swiping while zoomed.
        adapter.setAllowSwipingWhileZoomed(!intent.getBooleanExtra("swiping",false));
        pager.setAdapter(adapter);
        // Called after setAdapter, because the pager has no pages to select before that.
        pager.setCurrentItem(currentIndex);
        if (intent.getBooleanExtra("delete",false)){
            bottomBar.setVisibility(View.VISIBLE);
            View deleteBtn = findViewById(R.id.deleteButton);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new DeleteClickListener(this));
        }
        if (intent.getBooleanExtra("save",false)){
            // Shows the bar only if the delete branch has not already done so.
            if (bottomBar.getVisibility() == View.GONE){
                bottomBar.setVisibility(View.VISIBLE);
            }
            View saveBtn = findViewById(R.id.saveButton);
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new SaveClickListener(this));
        }

        if (imageList != null) {
            // The counter and its bar are only shown for more than one image, so a single image
            // gets no counter.
            if (imageList.size() > 1) {
                if (bottomBar.getVisibility() == View.GONE){
                    bottomBar.setVisibility(View.VISIBLE);
                }
                setCurrentText();
            }
        }
    }


    @Override
    public void onPageSelected(int position) {
        // Keeps the field in step with the pager so the counter shows the selected page.
        currentIndex = position;
        setCurrentText();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public static void setDeleteListener(PhotoDeleteListener deleteListener) {
        JImagePagerActivity.deleteListener = deleteListener;
    }

    public static void setDownLoadListener(PhotoDownloadListener downloadListener) {
        JImagePagerActivity.downloadListener = downloadListener;
    }

    public void setCurrentText() {
        // Shown as one-based: index 2 of five images reads 3/5.
        indicatorText.setText(String.format(Locale.getDefault(), "%d/%d",
                currentIndex + 1, imageList.size()));
    }
}

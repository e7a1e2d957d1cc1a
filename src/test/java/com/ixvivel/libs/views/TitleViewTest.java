package com.ixvivel.libs.views;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

    @Test
    public void attributesImagesTextsAndClicks() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Colors are #AARRGGBB, so #ff0000ff equals Color.BLUE and #ff00ff00 equals Color.GREEN.
        // Pixel paddings come through unchanged as 30, 7 and 9.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleTextColor, "#ff0000ff")
                .addAttribute(R.attr.leftTextColor, "#ff00ff00")
                .addAttribute(R.attr.titleMaxLength, "4")
                .addAttribute(R.attr.leftImgPaddingRight, "30px")
                .addAttribute(R.attr.rightViewPaddingLeft, "7px")
                .addAttribute(R.attr.rightViewPaddingRight, "9px")
                .addAttribute(R.attr.hasBottomLine, "true")
                .build();
        TitleView titleView = new TitleView(activity, attrs);
        final List<Integer> clicks = new ArrayList<Integer>();
        // One listener receives clicks from the title's views, and its throttle drops repeats (see
        // below).
        titleView.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v.getId());
            }
        });
        titleView.addLeftImg().addLeftText("返回").setTitle("问医生的标题").addRightText("保存").addRightImg(R.drawable.title_close_status);

        assertEquals(Color.BLUE, titleView.getTvTitle().getCurrentTextColor());
        assertEquals("问医生的", titleView.getTvTitle().getText().toString());
        assertEquals(Color.GREEN, titleView.getTvLeft().getCurrentTextColor());
        // 右侧文字没有单独的颜色时用标题色
        assertEquals(Color.BLUE, titleView.getTvRight().getCurrentTextColor());
        assertEquals(30, titleView.getIvLeft().getPaddingRight());
        assertEquals(7, titleView.getTvRight().getPaddingLeft());
        assertEquals(9, titleView.getIvRight().getPaddingRight());
        // 后加的排在左边
        assertEquals(titleView.getIvRight(), titleView.getLlRightParent().getChildAt(0));

        titleView.getIvLeft().performClick();
        titleView.getTvRight().performClick(); // 800 ms 内的第二次点击被丢掉
        assertEquals(1, clicks.size());
        // The click that counted is the left image's, identified by its view id.
        assertEquals(R.id.tv_title_left_img, (int) clicks.get(0));

        // Removing the left side nulls the image getter and leaves the title color as set.
        titleView.removeLeft();
        assertNull(titleView.getIvLeft());
        assertEquals(Color.BLUE, titleView.getTvTitle().getCurrentTextColor());
    }
}

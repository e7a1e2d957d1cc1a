/*
 * Builds a title bar inside a RelativeLayout whose parts are created lazily. XML attributes are
 * read once in the constructor and fix sizes, colors, paddings and backgrounds. Each add or set
 * method creates its child view on first use, reuses it afterwards, and makes it visible again if
 * it was GONE. The left image, second left image and left text sit directly in the RelativeLayout,
 * the title fills the whole bar, and right texts and images share one horizontal LinearLayout
 * pinned to the right edge. Every left and right child reports clicks to this view, which forwards
 * them to a single listener with an 800 ms throttle; apart from the getters and onClick, public
 * methods return this so calls chain.
 */
package com.ixvivel.libs.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.R;

/**
 * 动态添加View的自定标题栏
 */
public class TitleView extends RelativeLayout implements
        View.OnClickListener
{
    /**
     * Built-in children, each null until its add or set method first runs and again after the
     * matching remove method, so the getters can return null.
     */
    private TextView tvTitle, tvLeft, tvRight, tvRight2;
    private ImageView ivLeft, ivRight, ivRight2, ivLeft2;
    /**
     * Horizontal container pinned to the right edge; every right text and image is placed inside
     * it rather than in the RelativeLayout.
     */
    private LinearLayout llRightParent;
    private Context context;
    /**
     * Exists only when the hasBottomLine attribute was true at construction.
     */
    private View bottomLine;

    // 文字大小和背景
    private int defaultTitleSize = R.dimen.x26, defaultLeftTextSize = R.dimen.x28, defaultRightTextSize = R.dimen.x28;
    /**
     * -0x1000000 is the int 0xFF000000, opaque black; it is the title color fallback, and the left
     * and right colors in turn fall back to the resolved title color.
     */
    private int defaultTextColor = -0x1000000;
    /**
     * Character cap for the title, applied through a LengthFilter; the titleMaxLength attribute or
     * setTitleMaxLength() replaces it.
     */
    private int defaultTitleMaxLength = 10;
    /**
     * Drawable resource id used by addClose(); the closeImg attribute can replace it.
     */
    private int defaultTitleClose = R.drawable.title_close_status;

    /**
     * textStyle stays -1 when the attribute is absent, which setTextStyle() treats as no change.
     */
    private int leftTextColor, rightTextColor, textStyle;
    /**
     * Null when the leftImg attribute is absent.
     */
    private Drawable defaultTitleBack;
    private int defaultTitleBackPaddingLeft, defaultTitleBackPaddingRight, defaultRightViewPaddingLeft,
            defaultRightViewPaddingRight;
    /**
     * Drawable resource id for the pressed background of every clickable child.
     */
    private int defaultClickBg = R.drawable.backgroud_selector;
    /**
     * These hold dimension resource ids, not pixels; they are resolved with getDimensionPixelSize
     * wherever they are used.
     */
    private final int x30 = R.dimen.x30, x15 = R.dimen.x15, x10 = R.dimen.x10;

    public TitleView(Context context)
    {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Resources resources = getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView, defStyle, 0);
        // Until this point the size fields hold dimen resource ids; here each is replaced by a
        // pixel size taken from the attribute or from the resolved default resource.
        defaultTitleSize = typedArray.getDimensionPixelSize(R.styleable.TitleView_titleSize,
                resources.getDimensionPixelSize(defaultTitleSize));
        defaultLeftTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleView_leftTextSize,
                resources.getDimensionPixelSize(defaultLeftTextSize));
        defaultRightTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleView_rightTextSize,
                resources.getDimensionPixelSize(defaultRightTextSize));
        textStyle = typedArray.getInt(R.styleable.TitleView_textStyle, -1);
        // Must be read before the two lines below, because the right and left colors use the
        // resolved title color as their fallback.
        defaultTextColor = typedArray.getColor(R.styleable.TitleView_titleTextColor, defaultTextColor);
        rightTextColor = typedArray.getColor(R.styleable.TitleView_rightTextColor, defaultTextColor);
        leftTextColor = typedArray.getColor(R.styleable.TitleView_leftTextColor, defaultTextColor);
        defaultTitleMaxLength = typedArray.getInt(R.styleable.TitleView_titleMaxLength, defaultTitleMaxLength);
        // When leftImg is not set, addLeftImg() falls back to a fixed drawable instead.
        defaultTitleBack = typedArray.getDrawable(R.styleable.TitleView_leftImg);
        defaultTitleBackPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TitleView_leftImgPaddingLeft,
                resources.getDimensionPixelSize(x10));
        defaultTitleBackPaddingRight = typedArray.getDimensionPixelSize(R.styleable.TitleView_leftImgPaddingRight,
                resources.getDimensionPixelSize(x30));
        defaultRightViewPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TitleView_rightViewPaddingLeft,
                resources.getDimensionPixelSize(x15));
        defaultRightViewPaddingRight = typedArray.getDimensionPixelSize(R.styleable.TitleView_rightViewPaddingRight,
                resources.getDimensionPixelSize(x15));
        defaultTitleClose = typedArray.getResourceId(R.styleable.TitleView_closeImg, defaultTitleClose);
        defaultClickBg = typedArray.getResourceId(R.styleable.TitleView_clickBg, defaultClickBg);
        // The line is added during construction, so it is the first child. It spans the full width
        // at the bottom, with height defaulting to dimen x2 and color defaulting to R.color.line.
        if (typedArray.getBoolean(R.styleable.TitleView_hasBottomLine, false))
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    typedArray.getDimensionPixelSize(R.styleable.TitleView_bottomLineHeight,
                            resources.getDimensionPixelSize(R.dimen.x2)));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            bottomLine = new View(context);
            bottomLine.setBackgroundColor(typedArray.getColor(R.styleable.TitleView_bottomLineColor,
                    resources.getColor(R.color.line)));
            addView(bottomLine, layoutParams);
        }
        // Kept for the lazy creation of child views in the add methods.
        this.context = context;
        // Recycled only after the last attribute read; the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();
    }

    private OnClickListener listener;
    /**
     * Throttle window in milliseconds, shared by all clickable children.
     */
    private int mLimitTime = 800;// 判断双击事件的时间限制
    /**
     * Starts at 0, so the first click always passes the throttle.
     */
    private long mLastClickTime = 0l;

    /**
     * Only one listener is held; a second call replaces the first. It receives the clicked child,
     * so callers can tell the parts apart by the ids set below, such as R.id.tv_title_left_img.
     */
    public TitleView setClick(OnClickListener listener)
    {
        this.listener = listener;
        return this;
    }

    public TitleView addLeftImg()
    {
        addLeftImgView();
        // The fallback is the fixed title_close_status drawable, not defaultTitleClose, so the
        // closeImg attribute does not change it.
        ivLeft.setImageDrawable(defaultTitleBack == null ? getResources().getDrawable(R.drawable.title_close_status)
                : defaultTitleBack);
        return this;
    }

    public TitleView addLeftImg(int drawRes)
    {
        addLeftImgView();
        ivLeft.setImageResource(drawRes);
        return this;
    }

    /**
     * Shared by both addLeftImg variants. The image gets no position rule, so it sits at the bar's
     * top-left corner. Visibility is restored only from GONE; a view set to INVISIBLE stays
     * invisible.
     */
    private void addLeftImgView()
    {
        if (ivLeft == null)
        {
            ivLeft = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivLeft.setBackgroundResource(defaultClickBg);
            ivLeft.setPadding(defaultTitleBackPaddingLeft,
                    0,
                    defaultTitleBackPaddingRight,
                    0);
            ivLeft.setId(R.id.tv_title_left_img);
            ivLeft.setOnClickListener(this);
            addView(ivLeft, layoutParams);
        }
        if (ivLeft.getVisibility() == View.GONE)
        {
            ivLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Laid out RIGHT_OF the view with id tv_title_left_img, which is ivLeft, so it follows the
     * main left image. Unlike ivLeft, it gets no padding.
     */
    public TitleView addLeftImg2(int drawRes)
    {
        if (ivLeft2 == null)
        {
            ivLeft2 = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivLeft2.setBackgroundResource(defaultClickBg);
            ivLeft2.setId(R.id.tv_title_left_img_2);
            layoutParams.addRule(RIGHT_OF, R.id.tv_title_left_img);
            ivLeft2.setOnClickListener(this);
            addView(ivLeft2, layoutParams);
        }
        if (ivLeft2.getVisibility() == View.GONE)
        {
            ivLeft2.setVisibility(View.VISIBLE);
        }
        ivLeft2.setImageResource(drawRes);
        return this;
    }

    /**
     * The left text has no position rule either, so it occupies the same corner as ivLeft. Its
     * only padding is a left inset resolved from dimen x30.
     */
    public TitleView addLeftText(CharSequence text)
    {
        if (tvLeft == null)
        {
            tvLeft = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvLeft.setBackgroundResource(defaultClickBg);
            tvLeft.setId(R.id.tv_title_left);
            tvLeft.setOnClickListener(this);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel sizes resolved in the
            // constructor.
            tvLeft.setTextSize(0, defaultLeftTextSize);
            tvLeft.setTextColor(leftTextColor);
            tvLeft.setGravity(Gravity.CENTER);
            tvLeft.setPadding(context.getResources().getDimensionPixelSize(x30), 0, 0, 0);
            tvLeft.setSingleLine();
            setTextStyle(tvLeft, textStyle);
            addView(tvLeft, layoutParams);
        }
        if (tvLeft.getVisibility() == View.GONE)
        {
            tvLeft.setVisibility(View.VISIBLE);
        }
        tvLeft.setText(text);
        return this;
    }

    /**
     * The close button is the ivLeft2 slot, so it shares one view with addLeftImg2(); whichever
     * call runs last sets the image.
     */
    public TitleView addClose()
    {
        return addLeftImg2(defaultTitleClose);
    }

    /**
     * The title is MATCH_PARENT in both directions, so Gravity.CENTER centers the text against the
     * full bar width, not the gap between the side views. TextView applies the LengthFilter in
     * setText, so with the default 10 a 12-character title keeps only its first 10 characters.
     */
    private void addTitle()
    {
        if (tvTitle == null)
        {
            tvTitle = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            tvTitle.setTextSize(0, defaultTitleSize);
            tvTitle.setTextColor(defaultTextColor);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultTitleMaxLength)});
            tvTitle.setId(R.id.tv_title);
            tvTitle.setSingleLine();
            setTextStyle(tvTitle, textStyle);
            addView(tvTitle, layoutParams);
        }
        if (tvTitle.getVisibility() == View.GONE)
        {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public TitleView setTitle(CharSequence text)
    {
        addTitle();
        tvTitle.setText(text);
        return this;
    }

    public TitleView setTitle(int titleRes)
    {
        addTitle();
        tvTitle.setText(context.getResources().getString(titleRes));
        return this;
    }

    /**
     * addTitle() runs first so tvTitle exists. Storing the value also makes it apply to a title
     * recreated after removeTitle().
     */
    public TitleView setTitleMaxLength(int maxLength)
    {
        addTitle();
        defaultTitleMaxLength = maxLength;
        tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultTitleMaxLength)});
        return this;
    }

    /**
     * Created on first use by any right-side add method. Its right padding comes on top of each
     * child's own right padding.
     */
    private void addRightParent()
    {
        if (llRightParent == null)
        {
            llRightParent = new LinearLayout(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            llRightParent.setPadding(0, 0, defaultRightViewPaddingRight, 0);
            llRightParent.setOrientation(LinearLayout.HORIZONTAL);
            addView(llRightParent, layoutParams);
        }
        if (llRightParent.getVisibility() == View.GONE)
        {
            llRightParent.setVisibility(View.VISIBLE);
        }
    }

    public TitleView addRightImg(int drawRes)
    {
        addRightParent();
        if (ivRight == null)
        {
            ivRight = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivRight.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            ivRight.setBackgroundResource(defaultClickBg);
            ivRight.setId(R.id.tv_title_right_img);
            ivRight.setScaleType(ImageView.ScaleType.CENTER);
            ivRight.setOnClickListener(this);
            // Index 0 places each newly created right child at the front, so creation order is
            // reversed on screen. For example, addRightText then addRightImg shows the image to
            // the left of the text. Later calls reuse the view and do not move it.
            llRightParent.addView(ivRight, 0, layoutParams);
        }
        if (ivRight.getVisibility() == View.GONE)
        {
            ivRight.setVisibility(View.VISIBLE);
        }
        ivRight.setImageResource(drawRes);
        return this;
    }

    public TitleView addRightImg2(int drawRes)
    {
        addRightParent();
        if (ivRight2 == null)
        {
            ivRight2 = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivRight2.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            ivRight2.setBackgroundResource(defaultClickBg);
            ivRight2.setId(R.id.tv_title_right_img_2);
            ivRight2.setScaleType(ImageView.ScaleType.CENTER);
            ivRight2.setOnClickListener(this);
            llRightParent.addView(ivRight2, 0, layoutParams);
        }
        if (ivRight2.getVisibility() == View.GONE)
        {
            ivRight2.setVisibility(View.VISIBLE);
        }
        ivRight2.setImageResource(drawRes);
        return this;
    }

    public TitleView addRightText(CharSequence text)
    {
        addRightParent();
        if (tvRight == null)
        {
            tvRight = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvRight.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            tvRight.setTextSize(0, defaultRightTextSize);
            tvRight.setTextColor(rightTextColor);
            tvRight.setGravity(Gravity.CENTER_VERTICAL);
            // Right texts are capped at 4 characters, so "Submit" displays as "Subm".
            tvRight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            tvRight.setSingleLine();
            tvRight.setBackgroundResource(defaultClickBg);
            setTextStyle(tvRight, textStyle);
            tvRight.setOnClickListener(this);
            tvRight.setId(R.id.tv_title_right);
            llRightParent.addView(tvRight, 0, layoutParams);
        }
        if (tvRight.getVisibility() == View.GONE)
        {
            tvRight.setVisibility(View.VISIBLE);
        }
        tvRight.setText(text);
        return this;
    }

    public TitleView addRightText(int textRes)
    {
        return addRightText(context.getResources().getString(textRes));
    }

    public TitleView addRightText2(CharSequence text)
    {
        addRightParent();
        if (tvRight2 == null)
        {
            tvRight2 = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvRight2.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            tvRight2.setTextSize(0, defaultRightTextSize);
            tvRight2.setTextColor(rightTextColor);
            tvRight2.setGravity(Gravity.CENTER_VERTICAL);
            tvRight2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            tvRight2.setSingleLine();
            tvRight2.setBackgroundResource(defaultClickBg);
            setTextStyle(tvRight2, textStyle);
            tvRight2.setOnClickListener(this);
            tvRight2.setId(R.id.tv_title_right_2);
            llRightParent.addView(tvRight2, 0, layoutParams);
        }
        if (tvRight2.getVisibility() == View.GONE)
        {
            tvRight2.setVisibility(View.VISIBLE);
        }
        tvRight2.setText(text);
        return this;
    }

    public TitleView addRightText2(int textRes)
    {
        return addRightText2(context.getResources().getString(textRes));
    }

    /**
     * 自定义标题，会隐藏原标题
     */
    public TitleView addCustomTitle(View view)
    {
        // A custom view without its own params gets RelativeLayout defaults. A later setTitle()
        // makes the built-in title visible again, so both would then show.
        if (tvTitle != null)
        {
            tvTitle.setVisibility(View.GONE);
        }
        addView(view);
        return this;
    }

    /**
     * 自定义左侧按钮，会隐藏原左侧图片按钮
     */
    public TitleView addCustomLeft(View view)
    {
        // Only ivLeft is hidden; tvLeft and ivLeft2 keep their visibility.
        if (ivLeft != null)
        {
            ivLeft.setVisibility(View.GONE);
        }
        addView(view);
        return this;
    }

    /**
     * 自定义右侧按钮，会隐藏原右侧按钮
     *
     * @param view 未设置LayoutParams时为WRAP_CONTENT MATCH_PARENT，右对齐
     */
    public TitleView addCustomRight(View view)
    {
        // The right container is hidden, not removed, and any later addRight call shows it again
        // through addRightParent().
        if (llRightParent != null)
        {
            llRightParent.setVisibility(View.GONE);
        }
        if (view.getLayoutParams() == null)
        {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            addView(view, layoutParams);
        } else
        {
            addView(view);
        }

        return this;
    }

    /**
     * Like the other setters below, this does nothing before the view exists, and the value is not
     * stored, so a view created later still uses the attribute color.
     */
    public TitleView setTitleColor(int color)
    {
        if (tvTitle != null)
        {
            tvTitle.setTextColor(color);
        }
        return this;
    }

    public TitleView setRightTextColor(int color)
    {
        if (tvRight != null)
        {
            tvRight.setTextColor(color);
        }
        return this;
    }

    /**
     * setTextSize(int) is in scaled pixels, unlike the raw pixels applied at creation; 14 here
     * means 14sp. setRightText2Size and setLeftTextSize use the same unit.
     */
    public TitleView setRightTextSize(int size)
    {
        if (tvRight != null)
        {
            tvRight.setTextSize(size);
        }
        return this;
    }

    public TitleView setRightText2Color(int color)
    {
        if (tvRight2 != null)
        {
            tvRight2.setTextColor(color);
        }
        return this;
    }

    public TitleView setRightText2Size(int size)
    {
        if (tvRight2 != null)
        {
            tvRight2.setTextSize(size);
        }
        return this;
    }

    public TitleView setLeftTextColor(int color)
    {
        if (tvLeft != null)
        {
            tvLeft.setTextColor(color);
        }
        return this;
    }

    public TitleView setLeftTextSize(int size)
    {
        if (tvLeft != null)
        {
            tvLeft.setTextSize(size);
        }
        return this;
    }

    /**
     * Nulling the field makes the next addLeftImg() build a fresh view with the constructor's
     * settings.
     */
    public TitleView removeLeft()
    {
        if (ivLeft != null)
        {
            removeView(ivLeft);
        }
        ivLeft = null;
        return this;
    }

    public TitleView removeLeft2()
    {
        if (ivLeft2 != null)
        {
            removeView(ivLeft2);
        }
        ivLeft2 = null;
        return this;
    }

    /**
     * The view is kept, so addLeftImg2() or addClose() can show it again.
     */
    public TitleView hideLeft2()
    {
        if (ivLeft2 != null && ivLeft2.getVisibility() == View.VISIBLE)
        {
            ivLeft2.setVisibility(GONE);
        }
        return this;
    }

    public TitleView removeTitle()
    {
        if (tvTitle != null)
        {
            removeView(tvTitle);
        }
        tvTitle = null;
        return this;
    }

    /**
     * Empties the container but leaves it attached and visible. The next right-side add creates
     * new views.
     */
    public TitleView removeRight()
    {
        if (llRightParent != null)
        {
            if (tvRight != null)
            {
                llRightParent.removeView(tvRight);
                tvRight = null;
            }
            if (tvRight2 != null)
            {
                llRightParent.removeView(tvRight2);
                tvRight2 = null;
            }
            if (ivRight != null)
            {
                llRightParent.removeView(ivRight);
                ivRight = null;
            }
            if (ivRight2 != null)
            {
                llRightParent.removeView(ivRight2);
                ivRight2 = null;
            }
        }
        return this;
    }

    /**
     * No method adds the line back once it has been removed.
     */
    public TitleView removeBottomLine()
    {
        if (bottomLine != null)
        {
            removeView(bottomLine);
            bottomLine = null;
        }
        return this;
    }

    /**
     * Only values 0 to 2 are passed as the style argument of setTypeface. The constructor default
     * of -1, or any other value, leaves the typeface unchanged.
     */
    public TitleView setTextStyle(TextView textView, int textStyle)
    {
        if (textStyle >= 0 && textStyle <= 2)
        {
            textView.setTypeface(textView.getTypeface(), textStyle);
        }
        return this;
    }

    public TextView getTvTitle()
    {
        return tvTitle;
    }

    public TextView getTvLeft()
    {
        return tvLeft;
    }

    public TextView getTvRight()
    {
        return tvRight;
    }

    public TextView getTvRight2()
    {
        return tvRight2;
    }

    public ImageView getIvLeft()
    {
        return ivLeft;
    }

    public ImageView getIvRight()
    {
        return ivRight;
    }

    public ImageView getIvRight2()
    {
        return ivRight2;
    }

    public LinearLayout getLlRightParent()
    {
        return llRightParent;
    }

    public ImageView getIvLeft2()
    {
        return ivLeft2;
    }

    /**
     * The VdsAgent hook runs for every click, before the throttle check. A click is forwarded only
     * if more than 800 ms have passed since the last forwarded click, and dropped clicks do not
     * move the window. For example, if one click is forwarded at 1000, a click at 1500 is dropped
     * and a click at 1900 is forwarded, since 900 > 800. Because the window is shared, tapping the
     * left and then the right button within 800 ms forwards only the first tap.
     */
    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        if (listener != null)
        {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastClickTime > mLimitTime)
            {
                mLastClickTime = currentTime;
                listener.onClick(v);
            }
        }
    }
}

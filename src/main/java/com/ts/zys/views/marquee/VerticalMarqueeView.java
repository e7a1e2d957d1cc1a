/*
 * Builds a vertically flipping marquee from a MarqueeAdapter. Each child page of this ViewFlipper
 * holds either one adapter view or a vertical LinearLayout of itemCount views. The constructor
 * reads the flip interval, animation duration and items per page from XML attributes. setAdapter
 * registers the view as the adapter's data listener, so both setAdapter and onChanged rebuild
 * every page from scratch through rebuildViews. Flipping starts and stops with window attachment
 * and visibility, and the startFlipping override keeps a single page still.
 */
package com.ts.zys.views.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ts.zys.R;

public class VerticalMarqueeView extends ViewFlipper implements MarqueeAdapter.OnDataChangedListener {
    private MarqueeAdapter adapter;
    private boolean customDuration =false;
    private boolean singleLine =true;//每行一条还是多条
    private int flipInterval=3000;
    private int animationDuration=1000;
    private int itemCount=1;
    private boolean flippingLessCount=true;

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalMarqueeView, 0, 0);
        if (a != null) {
            // Attributes are read by their index in the styleable array, so these indices must
            // match the attribute order that R.styleable.VerticalMarqueeView defines.
            customDuration = a.getBoolean(1, false);
            singleLine = a.getBoolean(2, true);
            flippingLessCount = a.getBoolean(0, true);
            flipInterval = a.getInteger(5, flipInterval);//滚动间隔
            animationDuration = a.getInteger(3, animationDuration);//动画持续时间
            itemCount = a.getInt(4, itemCount);
            a.recycle();
        }

        // The single-line flag from the attributes is overridden here: a page is single-line
        // exactly when it shows one item.
        singleLine = itemCount == 1;

        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);

        // Without customDuration, the durations defined in the animation resources are kept.
        if (customDuration){
            inAnim.setDuration(animationDuration);
            outAnim.setDuration(animationDuration);
        }
        setInAnimation(inAnim);
        setOutAnimation(outAnim);
        setFlipInterval(flipInterval);
        setMeasureAllChildren(false);
    }

    public void setAdapter(MarqueeAdapter adapter) {
        // A null adapter, or the adapter already set, is ignored and triggers no rebuild; data
        // changes reach the view through onChanged instead.
        if (null != adapter && adapter != this.adapter){
            this.adapter = adapter;
            this.adapter.setOnDataChangedListener(this);
            rebuildViews();
        }
    }
    private void rebuildViews(){
        removeAllViews();
        int pageCount = getPageCount();
        int itemIndex =0;
        for (int i=0;i<pageCount;i++){
            View rootView;
            if (singleLine){
                rootView = adapter.onCreateView(this);
                adapter.onBindView(rootView, rootView, itemIndex++);
            }else {
                LinearLayout rootLayout = new LinearLayout(getContext());
                rootView = rootLayout;
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                rootLayout.setGravity(Gravity.CENTER);
                rootLayout.removeAllViews();
                for (int j=0;j<itemCount;j++){
                    View itemView = adapter.onCreateView(this);
                    rootLayout.addView(itemView);
                    // Item indices run on across pages and wrap to 0 after the last item, so a
                    // short last page is filled from the start. With 5 items and itemCount 2, page
                    // 1 binds 0 and 1, page 2 binds 2 and 3, and page 3 binds 4 and 0. The very
                    // first slot stays at 0 because both j and itemIndex are 0 there.
                    if ((j !=0 || itemIndex !=0) && itemIndex != adapter.getItemCount() -1){
                        itemIndex++;
                    }else {
                        itemIndex =0;
                    }
                    adapter.onBindView(rootView, itemView, itemIndex);
                }
            }
            addView(rootView);
        }
        // Even when this condition holds, the overridden startFlipping still refuses to run unless
        // there is more than one page.
        if (flippingLessCount || itemCount < adapter.getItemCount()){
            startFlipping();
        }
    }

    /**
     * The value is only stored; the layout changes on the next rebuild.
     */
    public void setItemCount(int num){
        this.itemCount = num;
    }

    public void setSingleLine(boolean singleLine){
        this.singleLine = singleLine;
    }
    public void setFlippingLessCount(boolean flippingLessCount){
        this.flippingLessCount = flippingLessCount;
    }
    @Override
    public void onChanged() {
        rebuildViews();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE){
            startFlipping();
        }else if (View.GONE == visibility || View.INVISIBLE == visibility){
            stopFlipping();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipping();
    }

    @Override
    public void startFlipping() {
        if (getPageCount() >1){
            super.startFlipping();
        }
    }
    private int getPageCount(){
        if (null == adapter){
            return 0;
        }
        // This is ceiling division: 5 items with itemCount 2 give 5/2 + 1 = 3 pages, while 4 items
        // give exactly 2.
        if (adapter.getItemCount()% itemCount ==0){
            return adapter.getItemCount() / itemCount;
        }else {
            return adapter.getItemCount() / itemCount + 1;
        }
    }
}

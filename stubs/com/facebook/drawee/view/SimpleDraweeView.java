// Stand-in for Fresco's SimpleDraweeView (Fresco is not served): an ImageView whose hierarchy
// (placeholder, failure and retry images from the layout's attributes) shows what its controller
// loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private GenericDraweeHierarchy hierarchy;
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fresco makes callers initialise it before building a SimpleDraweeView; this stub
        // initialises it itself.
        Fresco.initialize(context);
        GenericDraweeHierarchy h = new GenericDraweeHierarchy(getResources());
        if (attrs != null) {
            // Only these three attributes are read, unlike Fresco, which also reads scale types,
            // fade and rounding.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.a);
            h.setPlaceholderImage(a.getDrawable(R.styleable.h), null);
            h.setFailureImage(a.getDrawable(R.styleable.e), null);
            h.setRetryImage(a.getDrawable(R.styleable.n), null);
            a.recycle();
        }
        setHierarchy(h);
    }

    public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        Fresco.initialize(context);
        setHierarchy(hierarchy);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        hierarchy.attach(this);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        if (this.controller != null) {
            this.controller.onDetach();
        }
        this.controller = controller;
        if (controller != null) {
            controller.onAttach(this);
        } else {
            hierarchy.showPlaceholder();
        }
    }

    private float aspectRatio;

    /** 宽高比（宽/高），大于 0 时高度按宽度算出 */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0 && getMeasuredWidth() > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }
}

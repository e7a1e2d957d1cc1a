/*
 * Extends ListView with one header slot and one footer slot. Each slot is a LinearLayout wrapper
 * registered at construction, and the show and hide methods only swap its content. A reusable
 * loading footer, inflated by initLoadingViews(), is shown in one of four states by
 * showFooterView(), which records the state for getFooterType(). initLoadingViews() must run
 * before any method that uses vgLoading, pbLoading or tvLoading, since they are null until then.
 */
package com.ixvivel.libs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaderListView extends ListView
{
    private Context mContext;
    private LinearLayout header, footer;
    public ViewGroup vgLoading;
    private ProgressBar pbLoading;
    private TextView tvLoading;
    View.OnClickListener footerClicklistener;
    /**
     * 0 means the footer is hidden; values 1 to 4 follow showFooterView().
     */
    private int footType = 0;
    public WaderListView(Context context)
    {
        this(context, null);
    }

    public WaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addHeaderAndFooterLayout(context);
    }

    /**
     * The wrappers stay registered for the list's lifetime, so later content changes never call
     * addHeaderView or addFooterView again.
     */
    private void addHeaderAndFooterLayout(Context context)
    {
        mContext = context;
        header = new LinearLayout(context);
        addHeaderView(header);
        footer = new LinearLayout(context);
        addFooterView(footer);
    }


    public void initLoadingViews(int rootViewId,int pbLoadingId,int tvLoadingId){
        // Inflated with a null root, so the root's layout attributes produce no LayoutParams;
        // showFooter() then assigns MATCH_PARENT in both directions.
        vgLoading = (ViewGroup) LayoutInflater.from(mContext).inflate(rootViewId, null);
        pbLoading = (ProgressBar) vgLoading.findViewById(pbLoadingId);
        tvLoading = (TextView) vgLoading.findViewById(tvLoadingId);
        vgLoading.setOnClickListener(new LoadingClickListener(this));
    }
    public void showHeader(View view){
        // Only a view without params gets MATCH_PARENT defaults; params the view already has are
        // kept.
        if(view.getLayoutParams()==null){
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Clearing the wrapper first keeps at most one child in the slot.
        header.removeAllViews();
        header.addView(view);
        header.setVisibility(View.VISIBLE);
        postInvalidate();
    }

    public void hideHeader(){
        header.removeAllViews();
        header.setVisibility(View.GONE);
        postInvalidate();
    }

    public void showFooter(View view){
        if(view.getLayoutParams()==null){
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        footer.removeAllViews();
        footer.addView(view);
        footer.setVisibility(View.VISIBLE);
        postInvalidate();
    }
    /**
     * 1加载中 2网络错误，点击重试 3已是最后 4查看更多
     */
    public void showFooterView(int type){
        // The type is recorded and the footer shown even for values outside 1 to 4, in which case
        // the previous progress, text and clickable state stay as they were. Only states 2 and 4
        // make the footer clickable.
        footType = type;
        showFooter(vgLoading);
        switch (type){
            case 1:
                vgLoading.setClickable(false);
                pbLoading.setVisibility(View.VISIBLE);
                tvLoading.setText("数据加载中...");
                break;
            case 2:
                vgLoading.setClickable(true);
                pbLoading.setVisibility(View.GONE);
                tvLoading.setText("网络错误，点击重试");
                break;
            case 3:
                vgLoading.setClickable(false);
                pbLoading.setVisibility(View.GONE);
                tvLoading.setText("已是最后");
                break;
            case 4:
                vgLoading.setClickable(true);
                pbLoading.setVisibility(View.GONE);
                tvLoading.setText("查看更多");
                break;
        }
    }

    public void hideFooter(){
        footType = 0;
        footer.removeAllViews();
        footer.setVisibility(View.GONE);
        postInvalidate();
    }

    /**
     * 0已隐藏 1加载中 2网络错误，点击重试 3已是最后 4查看更多
     */
    public int getFooterType(){
        return footType;
    }
    /**
     * Keeps the footer occupying space but shows blank text and no progress bar; footType is left
     * unchanged.
     */
    public void setFootViewInvisibility(){
        showFooter(vgLoading);
        pbLoading.setVisibility(View.GONE);
        tvLoading.setText(" ");
    }

    public void setFooterBgDrawable(int resId){
        vgLoading.setBackgroundResource(resId);
    }

    public void setOnFooterClicklistener(View.OnClickListener footerClicklistener){
        this.footerClicklistener = footerClicklistener;
    }
}

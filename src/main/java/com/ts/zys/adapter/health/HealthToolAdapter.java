package com.ts.zys.adapter.health;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.bean.findhealth.HealthTool;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 健康工具宫格：点工具打开它的链接，点"更多"(local_health_tool_more)交给监听
 */
public class HealthToolAdapter extends BaseAdapter {

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private final Context context;
    private final List<HealthTool> tools;
    private OnMoreClickListener moreClickListener;

    public HealthToolAdapter(Context context, List<HealthTool> tools) {
        this.context = context;
        this.tools = tools;
    }

    public void setMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    @Override
    public int getCount() {
        return tools.size();
    }

    @Override
    public HealthTool getItem(int position) {
        return tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the layout params on the item's root are ignored.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_health_tool, null);
        final HealthTool tool = getItem(position);
        JImageView image = view.findViewById(R.id.adapter_health_tool_img);
        // The more entry is marked by this value in img, which skips loading a remote image.
        if (!"local_health_tool_more".equals(tool.getImg())) {
            image.display(tool.getImg());
        }
        ((TextView) view.findViewById(R.id.adapter_health_tool_name)).setText(tool.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the marker is checked on link, not img. A more entry needs the value in
                // both fields to look like more and also act as more.
                if ("local_health_tool_more".equals(tool.getLink())) {
                    // A null listener ignores the tap.
                    if (moreClickListener != null) moreClickListener.onMoreClick();
                } else {
                    // Any other link goes to Navigator.toAPPWeb, with the tool name as the second
                    // value.
                    Navigator.toAPPWeb(context, tool.getLink(), tool.getName());
                }
            }
        });
        return view;
    }
}

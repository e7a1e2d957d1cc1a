package com.ts.zys.adapter.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.discover.ButtonBean;
import com.ts.zys.bean.discover.MessageData;
import com.ts.zys.bean.discover.ServiceMessage;

import java.util.List;

/**
 * 服务号聊天的消息：时间、标题、内容和按钮，点按钮回调 OnMessageClickListener
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Receives the bean of the button that was tapped.
     */
    public interface OnMessageClickListener {
        void onMessageItemClick(ButtonBean buttonBean);
    }

    private final Context context;
    private final List<ServiceMessage> messages;
    private final OnMessageClickListener listener;

    public MessageAdapter(Context context, List<ServiceMessage> messages, OnMessageClickListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_message_item, parent, false);
        }
        // Each row is drawn only from getDatabean, so every message must carry one.
        MessageData data = messages.get(position).getDatabean();
        TextView timeText = (TextView) convertView.findViewById(R.id.adapter_service_message_tv_time);
        timeText.setText(data.getTime());
        // An empty time hides the time line instead of leaving a blank gap.
        timeText.setVisibility(TextUtils.isEmpty(data.getTime()) ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.adapter_service_message_tv_title)).setText(data.getTitle());
        ((TextView) convertView.findViewById(R.id.adapter_service_message_tv_content)).setText(data.getContent());
        LinearLayout buttons = (LinearLayout) convertView.findViewById(R.id.adapter_service_message_ll_buttons);
        // A recycled row still holds the previous message's buttons, so clear them before adding
        // new ones.
        buttons.removeAllViews();
        if (data.getButtonList() != null) {
            // One view per button, in list order; a null list adds none.
            for (final ButtonBean button : data.getButtonList()) {
                TextView buttonView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.adapter_popwindows_layout, buttons, false);
                ((TextView) buttonView.findViewById(R.id.adapter_popwindows_tv_name)).setText(button.getName());
                // button is captured per entry, so each view reports its own bean.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be null; taps are then ignored.
                        if (listener != null) {
                            listener.onMessageItemClick(button);
                        }
                    }
                });
                buttons.addView(buttonView);
            }
        }
        return convertView;
    }
}

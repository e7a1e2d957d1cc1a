package com.ts.zys.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.booking.BookingInfo;
import com.ts.zys.ui.mine.CancelMyBookingsActivity;

import java.util.List;

/**
 * 我的预约列表：医生、医院、时间、状态；"取消预约"先把行号交给回调，再以请求码1打开取消页面
 */
public class MyBookingsAdapter extends BaseAdapter {

    /** 告诉页面正在操作哪一行 */
    public interface AdapterCallback {
        /**
         * Index of the row whose cancel button was tapped.
         */
        void callback(int position);
    }

    private final List<BookingInfo> bookings;
    private final Activity activity;
    private final AdapterCallback callback;

    public MyBookingsAdapter(List<BookingInfo> bookings, Activity activity, AdapterCallback callback) {
        this.bookings = bookings;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return bookings.size();
    }

    @Override
    public BookingInfo getItem(int position) {
        return bookings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_my_bookings_item, parent, false);
        }
        final BookingInfo booking = bookings.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_my_bookings_doctor)).setText(booking.getDoctor());
        ((TextView) convertView.findViewById(R.id.adapter_my_bookings_info))
                .setText(booking.getHospital() + "  " + booking.getTime() + "  " + booking.getStatus());
        // The listener is set again on every bind, so a recycled row always cancels the booking it
        // now shows.
        convertView.findViewById(R.id.adapter_my_bookings_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the cancel page opens. That way the page knows which
                // row is affected when the result for request code 1 comes back.
                callback.callback(position);
                Intent intent = new Intent(activity, CancelMyBookingsActivity.class);
                intent.putExtra("id", booking.getId());
                // The result goes to the hosting activity's onActivityResult with request code 1.
                activity.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }
}

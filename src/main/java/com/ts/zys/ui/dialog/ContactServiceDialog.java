package com.ts.zys.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.store.CustomerServiceBean;

/**
 * 联系客服：显示客服电话与服务时间，点拨打进入拨号
 */
public class ContactServiceDialog extends Dialog implements View.OnClickListener {

    private final CustomerServiceBean info;

    public ContactServiceDialog(Context context, CustomerServiceBean info) {
        super(context);
        this.info = info;
        setContentView(R.layout.dialog_contact_service);
        ((TextView) findViewById(R.id.dialog_contact_service_tel)).setText(info == null ? "" : info.getTel());
        ((TextView) findViewById(R.id.dialog_contact_service_time)).setText(info == null ? "" : info.getTime());
        findViewById(R.id.dialog_contact_service_call).setOnClickListener(this);
        findViewById(R.id.dialog_contact_service_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog first.
        dismiss();
        // Only the call button with a non-null number opens the dialer. ACTION_DIAL only fills in
        // the number, so no CALL_PHONE permission is needed.
        if (v.getId() == R.id.dialog_contact_service_call && info != null && info.getTel() != null) {
            getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getTel())));
        }
    }
}

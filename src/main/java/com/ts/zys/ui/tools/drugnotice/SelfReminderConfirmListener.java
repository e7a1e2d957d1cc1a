package com.ts.zys.ui.tools.drugnotice;

import android.content.Intent;
import android.view.View;

import com.ts.zys.R;
import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.db.dao.DrugNoticeDao;
import com.ts.zys.utils.ToastUtils2;

import java.util.List;

/**
 * 保存新提醒（分组号为添加时间）。提醒本人：直接完成；提醒别人：到确认页填对方手机号发短信
 */
class SelfReminderConfirmListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;
    private final List<DrugNotice> notices;
    private final long groupId;

    SelfReminderConfirmListener(ToolDrugNoticeAddActivity activity, List<DrugNotice> notices, long groupId) {
        this.activity = activity;
        this.notices = notices;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        DrugNoticeDao dao = DrugNoticeDao.getInstance(activity);
        // All notices are stored before either branch, so the confirm page can find them by
        // groupId.
        for (DrugNotice notice : notices) {
            dao.insert(notice);
        }
        // The OK button means remind oneself; any other button means reminding someone else.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            ToastUtils2.showShort(activity, "添加成功");
            // This broadcast makes the list page reload and reschedule.
            activity.sendBroadcast(new Intent("intent_data_changed_refresh"));
        } else {
            Intent intent = new Intent(activity, ToolDrugNoticeAddSureActivity.class);
            intent.putExtra("userid", groupId);
            activity.startActivity(intent);
        }
        // Both branches close this screen without a further prompt.
        ToolDrugNoticeAddActivity.exitWithoutPrompt(activity);
    }
}

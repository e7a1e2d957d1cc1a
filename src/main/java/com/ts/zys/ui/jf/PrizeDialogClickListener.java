package com.ts.zys.ui.jf;

import android.content.Intent;
import android.view.View;

import com.ts.zys.R;
import com.ts.zys.ui.jf.exchange.ExchangeGiftActivity;

/**
 * 抽奖结果对话框：小贴士“查看文章”打开话题，实物奖品“领取”打开领奖页（get_fee）；
 * 之后可以再摇
 */
class PrizeDialogClickListener implements View.OnClickListener {
    private final JfMainActivity activity;

    PrizeDialogClickListener(JfMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shake is unlocked on every click, cancel included, before the button check, so closing
        // the dialog always lets the user shake again.
        JfMainActivity.unlockShake(activity);
        if (v.getId() != R.id.dialog_prompt_btn_ok) {
            return;
        }
        PrizeInfo prize = activity.prizeInfo;
        // prizeType 0 opens the topic page and 1 opens the claim page; any other type only closes
        // the dialog.
        if (activity.prizeType == 0) {
            Intent intent = new Intent().setClassName(activity, "com.ts.zys.ui.search.SearchWebViewActivity");
            intent.putExtra("link", "http://m.medportal.example/tbxl/gettopicinfo?id=" + prize.topicId);
            intent.putExtra("title", "话题详情");
            intent.putExtra("type", 7);
            activity.startActivity(intent);
        } else if (activity.prizeType == 1) {
            Intent intent = new Intent(activity, ExchangeGiftActivity.class);
            intent.putExtra("title", "get_fee");
            intent.putExtra("prize_id", prize.prizeId);
            intent.putExtra("id", prize.id);
            activity.startActivity(intent);
        }
    }
}

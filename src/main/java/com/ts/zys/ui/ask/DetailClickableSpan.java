package com.ts.zys.ui.ask;

import android.text.style.ClickableSpan;
import android.view.View;

import com.ts.zys.R;

/**
 * 简介弹层末尾的“[查看更多]”，与详情按钮同样处理
 */
final class DetailClickableSpan extends ClickableSpan {
    private final QuestionInforActivity activity;

    DetailClickableSpan(QuestionInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Goes through onViewClick with the button id, so both entry points share one handler.
        activity.onViewClick(R.id.detailButton);
    }
}

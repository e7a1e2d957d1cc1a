package com.ts.zys.ui.tools.drugnotice;

import android.view.View;
import android.widget.TextView;

/**
 * 开始日期在"今天"和"明天"之间切换
 */
class DayToggleClickListener implements View.OnClickListener {
    /**
     * Holds the add screen so its listeners can reach its fields.
     */
    private final ToolDrugNoticeAddActivity activity;

    DayToggleClickListener(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView dayView = (TextView) v;
        // Only 今天 becomes 明天; any other text, empty included, becomes 今天.
        dayView.setText("今天".equals(dayView.getText().toString()) ? "明天" : "今天");
    }
}

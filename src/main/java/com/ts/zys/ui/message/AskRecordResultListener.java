package com.ts.zys.ui.message;

import com.ts.zys.bean.advisory.AdvisoryFreeBean;

/**
 * 导入以往提问（Navigator.toAskRecord）选中的记录
 */
public interface AskRecordResultListener {
    /**
     * Called with the record the user picked from past questions.
     */
    void onResult(AdvisoryFreeBean record);
}

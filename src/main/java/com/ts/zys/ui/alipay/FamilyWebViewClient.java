package com.ts.zys.ui.alipay;

/**
 * 家庭医生支付页：与健康值支付页相同，返回页面给出的结果
 */
class FamilyWebViewClient extends PayWebViewClient {

    /**
     * Adds nothing. Navigation handling and setResult both come from PayWebViewClient.
     */
    FamilyWebViewClient(AlipayForFamilyActivity activity) {
        super(activity);
    }
}

package com.ts.zys.ui.message;

/**
 * 统一支付（Navigator.toUnitePay）的结果
 */
public interface UnitePayResultListener {
    /** 支付成功，payChannel为支付方式（wzf/zfb，0元时为空） */
    void onPaySuccess(String payChannel);

    /** 未支付 */
    void onPayFail(String msg);

    /** 未登录，需先登录 */
    void onPayFreeLogin();
}

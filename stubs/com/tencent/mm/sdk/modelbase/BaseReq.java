// Stand-in for the old WeChat SDK's request base (not rebuilt).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}

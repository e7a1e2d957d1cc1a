// Stand-in for the QQ open SDK's listener (not rebuilt): told the end of a sign-in, share or query.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

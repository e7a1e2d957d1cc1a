// Stand-in for the old Weibo SDK's response handler under its obfuscated name (not rebuilt).
package com.sina.weibo.sdk.api.share;

public interface e_2 {

    interface b_2 {
        void onResponse(c_2 response);
    }
}

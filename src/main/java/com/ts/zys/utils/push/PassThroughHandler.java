package com.ts.zys.utils.push;

import android.content.Context;

import com.ixvivel.libs.tools.Logger;

/**
 * 个推透传消息中以"FvOF"开头的加密消息：本程序不含它的解码，只记录收到
 */
public class PassThroughHandler {

    public PassThroughHandler(Context context) {
    }

    public void passThroughAction(Context context, String data, boolean fromClick) {
        // Only the length is logged, so the message content never reaches the log.
        Logger.i("getui pass-through message, " + data.length() + " chars, not decoded");
    }
}

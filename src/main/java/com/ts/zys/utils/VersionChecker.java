package com.ts.zys.utils;

import android.content.Context;
import android.content.Intent;

import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.service.CheckNewVersionService;

/**
 * 版本检测：距上次检测满24小时且有网络时启动 CheckNewVersionService（与启动页同一规则）
 */
public class VersionChecker {

    public static void check(Context context) {
        PreferenceStore prefs = PreferenceStore.make(context);
        // 86400000 ms is 24 hours. A missing timestamp reads as 0, so the first check runs
        // whenever the network is available.
        if (System.currentTimeMillis() - prefs.getLongData("lastUpdateTime", 0) >= 86400000L
                && NetworkUtil.isAvailable(context)) {
            // The time is saved before the service starts, so the next check waits a full day
            // whatever the outcome.
            prefs.setLongData("lastUpdateTime", System.currentTimeMillis());
            context.startService(new Intent(context, CheckNewVersionService.class));
        }
    }
}

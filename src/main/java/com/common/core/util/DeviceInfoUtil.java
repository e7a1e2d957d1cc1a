package com.common.core.util;

import android.content.Context;

import com.ixvivel.libs.tools.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随反馈上报的设备信息：型号、系统版本、屏幕宽高
 */
public class DeviceInfoUtil {

    public static JSONObject getDeviceInfo(Context context) {
        DeviceUtil device = DeviceUtil.getInstance(context);
        JSONObject info = new JSONObject();
        try {
            info.put("model", device.model);
            info.put("os_version", device.osVersion);
            info.put("sdk", device.sdkVersion);
            // Width then height, e.g. 1080 and 1920 give "1080x1920". On a JSONException the keys
            // already put stay, and the object is still returned.
            info.put("screen", device.screenWidth + "x" + device.screenHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}

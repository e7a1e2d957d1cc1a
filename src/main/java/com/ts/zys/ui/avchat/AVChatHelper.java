package com.ts.zys.ui.avchat;

import android.content.Context;
import android.content.Intent;

import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.avchat.service.FloatingViewService;

/**
 * 音视频通话的全局状态：当前通话、是否通话中、悬浮窗
 */
public class AVChatHelper {

    /**
     * Eager singleton. The call itself and the reopen flag are static; only avChatting and
     * floatingWindow belong to the instance.
     */
    private static final AVChatHelper instance = new AVChatHelper();
    /** 没有来电时（如网页发起的去电）是一个无来电数据的控制器 */
    private static AvChatController avChatController = new AvChatController(null, null, "");
    /** 从悬浮窗回到通话界面（界面沿用已接通的计时） */
    private static boolean floatingWindowTimeing;

    private boolean avChatting;
    private boolean floatingWindow;

    public static AVChatHelper getInstance() {
        return instance;
    }

    /**
     * Starts as the empty controller and is replaced for each incoming call; callers use it
     * without a null check.
     */
    public static AvChatController getAvChatController() {
        return avChatController;
    }

    public static void setAvChatController(AvChatController controller) {
        avChatController = controller;
    }

    /** 本机的云信帐号 */
    public static String getAccount() {
        // With the default controller this is "", so it is empty until an incoming call sets a
        // controller.
        return avChatController.getAccount();
    }

    public static boolean isFloatingWindowTimeing() {
        return floatingWindowTimeing;
    }

    /**
     * InComingAVChatActivity reads this once in onCreate and resets it to false, so it must be set
     * right before each reopen.
     */
    public static void setFloatingWindowTimeing(boolean timeing) {
        floatingWindowTimeing = timeing;
    }

    /** 回到当前通话的界面 */
    public static void openAVChatActivity(Context context) {
        // The default controller has no call data, so without an incoming call this does nothing.
        if (avChatController.getAvChatData() != null) {
            Navigator.toInComingAVChatActivity(context, avChatController.getAvChatData(), avChatController.getAvChatBean());
        }
    }

    public boolean isAVChatting() {
        return avChatting;
    }

    public void setAVChatting(boolean avChatting) {
        this.avChatting = avChatting;
    }

    public boolean isFloatingWindow() {
        return floatingWindow;
    }

    public void setFloatingWindow(boolean floatingWindow) {
        this.floatingWindow = floatingWindow;
    }

    /** 通话缩小为悬浮窗 */
    public void showFloatingWindow(Context context) {
        // The flag is set before the service that shows the window starts.
        floatingWindow = true;
        context.startService(new Intent(context, FloatingViewService.class));
    }

    public void destroyFloatingWindow(Context context) {
        context.stopService(new Intent(context, FloatingViewService.class));
    }
}

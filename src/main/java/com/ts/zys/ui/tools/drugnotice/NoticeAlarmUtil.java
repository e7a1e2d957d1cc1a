package com.ts.zys.ui.tools.drugnotice;

/**
 * 吃药提醒的时间计算
 */
class NoticeAlarmUtil {
    /** 每天 times 次均分 hours 小时的间隔：每天 4 次即隔 6 小时 */
    static int calculateFeedWay(int times, int hours) {
        // Integer division truncates: 24 hours over 5 times gives 4. times must not be 0.
        return hours / times;
    }
}

package com.ts.zys.ui.jf;

/** 摇一摇抽奖的结果（shake_prize）：flag 0 小贴士文章，1 实物奖品，2 健康值 */
class PrizeInfo {
    String prizeName;
    /**
     * flag is text, so "0", "1" and "2" are compared as strings.
     */
    String flag;
    String prizeId;
    String scoreAvailable;
    String topicId;
    String topicTitle;
    String id;
}

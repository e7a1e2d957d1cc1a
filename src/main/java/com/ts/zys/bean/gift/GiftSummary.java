package com.ts.zys.bean.gift;

import java.util.List;

/**
 * 礼品类型列表：送过礼物的患者数、送出的礼物数与可选礼品
 */
public class GiftSummary {
    private String count;
    private String giftCount;
    private List<Gift> gifts;

    /**
     * Both counts arrive as text. gifts is stored as given, so a null list stays null.
     */
    public GiftSummary(String count, String giftCount, List<Gift> gifts) {
        this.count = count;
        this.giftCount = giftCount;
        this.gifts = gifts;
    }

    public String getCount() {
        return count;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public List<Gift> getGifts() {
        return gifts;
    }
}

package com.ts.zys.bean.coupon;

/**
 * 支付时可选的优惠券（service/coupon/ls 的 useable/unuseable）
 */
public class CouponBean {
    /**
     * There are two ids, id and coupon_id, and nothing here links them. Keep them apart when
     * passing a coupon on.
     */
    private String id;
    private String coupon_id;
    private String name;
    /**
     * The amount is text, so parse it before comparing. As strings, "10" sorts before "9.5".
     */
    private String money;
    private String end_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}

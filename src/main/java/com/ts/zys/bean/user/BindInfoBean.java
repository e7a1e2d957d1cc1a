package com.ts.zys.bean.user;

/**
 * 用户的绑定情况：实名身份证、QQ、微信，未绑定的为空
 */
public class BindInfoBean {
    /**
     * Null when no real-name card is bound.
     */
    private CardInfo cardarr;
    /**
     * Typed Object, so check the runtime type before casting; treat null as not bound.
     */
    private Object qq_bind;
    private Object weixin_bind;

    public CardInfo getCardarr() {
        return cardarr;
    }

    public void setCardarr(CardInfo cardarr) {
        this.cardarr = cardarr;
    }

    public Object getQq_bind() {
        return qq_bind;
    }

    public void setQq_bind(Object qq_bind) {
        this.qq_bind = qq_bind;
    }

    public Object getWeixin_bind() {
        return weixin_bind;
    }

    public void setWeixin_bind(Object weixin_bind) {
        this.weixin_bind = weixin_bind;
    }

    /** 实名信息：姓名、身份证号 */
    public static class CardInfo {
        private String cardname;
        private String cardid;

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getCardid() {
            return cardid;
        }

        public void setCardid(String cardid) {
            this.cardid = cardid;
        }
    }
}

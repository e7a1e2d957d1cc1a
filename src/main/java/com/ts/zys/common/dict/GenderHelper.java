package com.ts.zys.common.dict;

/**
 * 性别字典：1 男，2 女
 */
public class GenderHelper {
    private static final GenderHelper INSTANCE = new GenderHelper();

    public static GenderHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Every value other than 1 and 2, including 0, gives an empty string.
     */
    public String getGenderString(int gender) {
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }
}

package com.ts.zys.constants.archives;

/**
 * 性别：编码从1起依次对应下列文字，0为未填
 */
public class GenderDict {
    private static final GenderDict INSTANCE = new GenderDict();
    /**
     * Code 3 is 其他 here, while GenderHelper gives text only for 1 and 2.
     */
    private final String[] keys = {"男", "女", "其他"};

    public static GenderDict getInstance() {
        return INSTANCE;
    }

    /** 编码对应的文字，没有时为空串 */
    public String getGenderString(int code) {
        return code >= 1 && code <= keys.length ? keys[code - 1] : "";
    }

    /** 文字对应的编码，没有时为0 */
    public int getGenderCode(String key) {
        // Exact match only. A null or unknown key returns 0.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i + 1;
            }
        }
        return 0;
    }
}

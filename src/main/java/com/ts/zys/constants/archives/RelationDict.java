package com.ts.zys.constants.archives;

/**
 * 与患者的关系：编码从1起依次对应下列文字，0为未填
 */
public class RelationDict {
    private static final RelationDict INSTANCE = new RelationDict();
    /**
     * Here 5 is 本人, while RelationNameHelper uses 1. Codes from one table cannot be looked up in
     * the other.
     */
    private final String[] keys = {"父子", "父女", "母子", "母女", "本人", "夫妻", "亲戚", "朋友", "恋人", "叔父", "其他"};

    public static RelationDict getInstance() {
        return INSTANCE;
    }

    /** 编码对应的文字，没有时为空串 */
    public String getKey(int code) {
        return code >= 1 && code <= keys.length ? keys[code - 1] : "";
    }

    /** 文字对应的编码，没有时为0 */
    public int getCode(String key) {
        // Exact match only. A null or unknown key returns 0.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i + 1;
            }
        }
        return 0;
    }
}

package com.ts.zys.constants.archives;

/**
 * 生育状况：编码从1起依次对应下列文字，0为未填
 */
public class FertilityDict {
    private static final FertilityDict INSTANCE = new FertilityDict();
    /**
     * Array order is the stored code. Inserting or reordering entries remaps values that are
     * already saved.
     */
    private final String[] keys = {"未生育", "已生育"};

    public static FertilityDict getInstance() {
        return INSTANCE;
    }

    /** 编码对应的文字，没有时为空串 */
    public String getKey(int code) {
        return code >= 1 && code <= keys.length ? keys[code - 1] : "";
    }

    /** 文字对应的编码，没有时为0 */
    public int getCode(String key) {
        // Exact, case-sensitive match. A null or unknown key gives 0.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i + 1;
            }
        }
        return 0;
    }
}

package com.ts.zys.common.dict;

import java.util.Arrays;
import java.util.List;

/**
 * 就诊人与本人关系的字典：关系值 i 对应第 i-1 个名称（1 本人）
 */
public class RelationNameHelper {
    private static final RelationNameHelper INSTANCE = new RelationNameHelper();
    /**
     * Position is the encoding: relation value = index + 1, so 本人 is 1.
     */
    private static final List<String> NAMES = Arrays.asList("本人", "父母", "配偶", "子女", "其他");

    public static RelationNameHelper getInstance() {
        return INSTANCE;
    }

    public List<String> getNames() {
        return NAMES;
    }

    /** 关系值对应的名称，未知的值为"其他" */
    public String getKey(int relation) {
        // Values outside 1..5, such as 0 or 6, fall back to the last name. Appending a name after
        // 其他 changes that fallback.
        return relation >= 1 && relation <= NAMES.size() ? NAMES.get(relation - 1) : NAMES.get(NAMES.size() - 1);
    }
}

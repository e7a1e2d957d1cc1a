package com.ts.zys.ui.message;

import com.alibaba.fastjson.TypeReference;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.archives.PatientInfo;

/**
 * 就诊人列表回复的类型
 */
class ListTypeReference extends TypeReference<ListResponse<PatientInfo>> {
    /**
     * The owner is ignored. The generic supertype alone carries the type that fastjson parses
     * into.
     */
    ListTypeReference(Object owner) {
    }
}

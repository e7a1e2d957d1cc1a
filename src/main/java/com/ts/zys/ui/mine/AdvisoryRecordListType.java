package com.ts.zys.ui.mine;

import com.alibaba.fastjson.TypeReference;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.advisory.AdvisoryRecord;

/**
 * 咨询记录分页数据的解析类型
 */
final class AdvisoryRecordListType extends TypeReference<ListResponse<AdvisoryRecord>> {
    /**
     * Subclassing TypeReference keeps the full generic type at runtime, so fastjson can build each
     * AdvisoryRecord.
     */
    AdvisoryRecordListType(AdvisoryRecordFragment fragment) {
    }
}

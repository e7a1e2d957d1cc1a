package com.ts.zys.ui.message;

import com.ts.zys.common.dict.RelationNameHelper;

import java.util.ArrayList;

/**
 * 就诊人关系选择器的选项：第i项为关系 i+1
 */
class ArchivesPicker extends ArrayList<String> {
    ArchivesPicker(FreeAskActivity activity) {
        // The order must match getNames, because the selected index plus one becomes the relation.
        addAll(RelationNameHelper.getInstance().getNames());
    }
}

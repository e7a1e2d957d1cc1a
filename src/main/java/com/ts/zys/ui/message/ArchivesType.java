package com.ts.zys.ui.message;

/**
 * 健康档案页返回的结果：新建、修改或删除
 */
public enum ArchivesType {
    /**
     * EDIT_DELETE is an edit that ended with the record removed.
     */
    ADD, EDIT, EDIT_DELETE
}

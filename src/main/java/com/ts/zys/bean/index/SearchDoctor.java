package com.ts.zys.bean.index;

/**
 * 综合结果和“相关医生”（type 3）中的医生
 */
public class SearchDoctor extends Doctor {
}

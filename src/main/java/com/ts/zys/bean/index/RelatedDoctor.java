package com.ts.zys.bean.index;

/**
 * “相关医生”列表（type 6）中的医生
 */
public class RelatedDoctor extends Doctor {
}

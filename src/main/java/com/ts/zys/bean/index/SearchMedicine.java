package com.ts.zys.bean.index;

/**
 * “相关药品”（type 2）中的一种药
 */
public class SearchMedicine extends Post {
}

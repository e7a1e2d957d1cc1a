package com.ts.zys.listener;

/**
 * 两个值被修改：修改前的两个值和修改后的两个值
 */
public interface OnTwoValueChangeListener<A, B> {
    /**
     * Old pair first, then new pair. The A and B positions match in both pairs.
     */
    void onChange(A sourceFirst, B sourceSecond, A currentFirst, B currentSecond);
}

package com.ts.zys.listener;

/**
 * 值被修改：修改前的值和修改后的值
 */
public interface OnValueChangeListener<T> {
    /**
     * The value before the change comes first, then the new value.
     */
    void onChange(T sourceValue, T currentValue);
}

package com.ts.zys.bean.search;

/** 人体图上一个部位的可点矩形（图片像素坐标） */
public class HitArea {
    /**
     * Image pixel coordinates; map a touch point on a scaled view back to image pixels before
     * testing it.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;
}

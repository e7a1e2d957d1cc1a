package com.ts.zys;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图管理器初始化的监听（地图初始化的结果不影响页面）
 */
public class MapInitListener implements MKGeneralListener {
}

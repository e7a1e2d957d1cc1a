package com.ts.zys;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图引擎初始化的监听（交给 BMapManager.init）
 */
public class MapManagerListener implements MKGeneralListener {
}

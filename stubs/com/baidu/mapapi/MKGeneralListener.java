// Stand-in for the Baidu map 2.x engine listener (not rebuilt): the type the app hands to
// BMapManager.init; the stand-in runs no key or network check, so it has nothing to report.
package com.baidu.mapapi;

public interface MKGeneralListener {
}

// Stand-in for the Baidu map SDK (a renderer, not rebuilt): what BaiduMap.addOverlay draws.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

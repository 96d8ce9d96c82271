// Stand-in for the navigation SDK's AMapNaviInfo (nothing of it is read).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}

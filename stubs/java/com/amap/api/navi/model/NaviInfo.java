// Stand-in for the navigation SDK's NaviInfo (nothing of it is read).
package com.amap.api.navi.model;

public class NaviInfo {
}

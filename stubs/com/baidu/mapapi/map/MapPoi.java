// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi: a base-map poi handed to OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
}

// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.BikingRouteResult (the stand-in search answers driving searches only).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}

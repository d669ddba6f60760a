// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.WalkingRouteResult (the stand-in search answers driving searches only).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}

// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch: answers a driving search with one straight route line.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * No route service is reachable, so a driving search is answered from its two points: one route
 * line with one step straight from start to end, its length the great-circle distance.
 */
public class RoutePlanSearch {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, and answers nothing, when the option lacks a start or end location.
     * Otherwise the listener hears the result later on the main looper.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.mFrom == null || option.mTo == null
                || option.mFrom.getLocation() == null || option.mTo.getLocation() == null) {
            return false;
        }
        final LatLng start = option.mFrom.getLocation();
        final LatLng end = option.mTo.getLocation();
        handler.post(() -> {
            OnGetRoutePlanResultListener l = listener;
            if (l == null) {
                return;
            }
            int distance = (int) Math.round(distance(start, end));
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(start, end), distance));
            DrivingRouteLine line = new DrivingRouteLine(new RouteNode(start), new RouteNode(end), steps, distance);
            // The result has no error status and always holds exactly one line, so a failed or
            // routeless search never reaches the listener, unlike the SDK, whose search results
            // report an error status.
            l.onGetDrivingRouteResult(new DrivingRouteResult(Collections.singletonList(line)));
        });
        return true;
    }

    /**
     * Releases the search: a result still on its way is not delivered.
     */
    public void destroy() {
        listener = null;
    }

    /** Haversine distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}

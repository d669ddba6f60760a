/*
 * Collects the way points of every step of the route into one list, skipping any point equal to
 * the one just added, and draws them as a single polyline. The start and end markers come
 * separately from the route's starting and terminal nodes. setData must be called before addToMap,
 * and each addToMap call adds new overlays without removing earlier ones.
 */
package huawei.w3.selsavan.itravel.rn;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.huawei.tourmet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on a map: a line through the way points of its steps, with markers at
 * the start and the end.
 */
public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = 0xAA1E6FD9;
    private static final int ROUTE_WIDTH = 10;

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    /**
     * Adds the route's overlays; nothing without data.
     */
    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        // A route with no steps, or whose steps lack points, still gets its markers.
        if (mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() == null) {
                    continue;
                }
                for (LatLng point : step.getWayPoints()) {
                    // A step starts where the one before it ended, so that point is kept once.
                    if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
                        points.add(point);
                    }
                }
            }
        }
        // A line needs two points, so one point or none draws no line, for example a route whose
        // steps all repeat a single point.
        if (points.size() >= 2) {
            mBaiduMap.addOverlay(new PolylineOptions().points(points).color(ROUTE_COLOR).width(ROUTE_WIDTH));
        }
        // Each marker is added only when its node and location exist, whether or not a line was
        // drawn.
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_rn_route_start)));
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_rn_route_end)));
        }
    }
}

// Stand-in for the Baidu Map SDK's com.baidu.mapapi.utils.CoordinateConverter: real GCJ-02 <-> BD-09LL conversion.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * from(COMMON) converts a GCJ-02 point to BD-09LL; from(BD09LL) converts a BD-09LL point back to
 * GCJ-02. Both use the published BD-09 offset formula.
 */
public class CoordinateConverter {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public enum CoordType {
        /** GCJ-02, the coordinate system of the national survey. */
        COMMON,
        /** Baidu's BD-09 latitude/longitude. */
        BD09LL
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    /**
     * Returns null when no point or no source type was given.
     */
    public LatLng convert() {
        if (coord == null || from == null) {
            return null;
        }
        if (from == CoordType.BD09LL) {
            return bd09ToGcj02(coord);
        }
        return gcj02ToBd09(coord);
    }

    private static LatLng gcj02ToBd09(LatLng p) {
        double x = p.longitude;
        double y = p.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static LatLng bd09ToGcj02(LatLng p) {
        double x = p.longitude - 0.0065;
        double y = p.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}

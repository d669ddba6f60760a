// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int color = 0xff000000;
    private int width = 5;
    private Bundle extraInfo;

    /**
     * The SDK rejects a null list, fewer than two points or a null element here. This stub checks
     * only the point count, and only when the overlay is built.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /** Like the SDK, a line needs at least two points. */
    @Override
    Overlay createOverlay() {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("when you add polyline, you must at least supply 2 points");
        }
        Polyline line = new Polyline(Collections.unmodifiableList(new ArrayList<>(points)), color, width);
        line.extraInfo = extraInfo;
        return line;
    }
}

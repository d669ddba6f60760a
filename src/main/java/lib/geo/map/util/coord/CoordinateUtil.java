/*
 * Static converter. Each call builds a fresh CoordinateConverter, so no state is shared between
 * calls.
 */
package lib.geo.map.util.coord;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * Coordinates for the Baidu map and panorama views.
 */
public class CoordinateUtil {

    /**
     * A point given in GCJ-02 (the coordinates the app's hotel data carry, as RNMapView reads its
     * pois) as the BD-09LL point the Baidu views take.
     */
    public static LatLng toLatLng(double latitude, double longitude) {
        // Every call converts, so passing a point that is already BD-09LL shifts it a second time.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(latitude, longitude)).convert();
    }
}

/*
 * Loads regions.json once into a static Table, and every lookup reads it through load. The list
 * getters return copies. findRegion matches domestic entries by several keys. The international
 * lookups compare airport codes, and findInterRegion also searches the nearby airports.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.raw.bean.InterRegionInfo;
import huawei.w3.selsavan.itravel.common.raw.bean.RegionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The city table of asset regions.json: domestic cities ("regions", used for hotels and inland
 * flights) and international cities with their airports ("interRegions"). RegionFinder,
 * RegionManager and RegionUtil are other names of this lookup.
 */
public class RegionDataHelper {
    public static final String ASSET = "regions.json";
    /**
     * Set once by load and never cleared, even when the asset failed to load.
     */
    private static Table table;

    /**
     * The asset's shape.
     */
    public static class Table {
        /**
         * A key missing from the JSON keeps this empty list, because Gson builds Table through its
         * no-argument constructor.
         */
        public List<RegionInfo> regions = new ArrayList<>();
        public List<InterRegionInfo> interRegions = new ArrayList<>();
    }

    public static ArrayList<RegionInfo> getHotelRegions(Context context) {
        // A copy, so callers may sort or edit it without changing the cached table.
        return new ArrayList<>(load(context).regions);
    }

    public static ArrayList<RegionInfo> getInlandRegions(Context context) {
        return new ArrayList<>(load(context).regions);
    }

    /**
     * The domestic city whose code, city id, hotel id or name (with or without "市") matches;
     * null when none does.
     */
    public static RegionInfo findRegion(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Only the key loses its trailing 市, and the stored name is compared as it is. So both
        // "X市" and "X" match an entry stored as "X".
        String name = key.endsWith("市") ? key.substring(0, key.length() - 1) : key;
        for (RegionInfo region : load(context).regions) {
            // Codes match ignoring case; ids and names must match exactly. The first entry in file
            // order wins.
            if (key.equalsIgnoreCase(region.getCode()) || key.equals(region.getNewCityId())
                    || key.equals(region.getHotelId()) || name.equals(region.getName())) {
                return region;
            }
        }
        return null;
    }

    public static RegionInfo getRegion(Context context, String code) {
        return findRegion(context, code);
    }

    /**
     * The international city with this city code; null when none.
     */
    public static InterRegionInfo getInterRegion(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (InterRegionInfo region : load(context).interRegions) {
            // Only top-level cities are searched here, not the airports listed under getNear.
            if (code.equalsIgnoreCase(region.getAirPortCode())) {
                return region;
            }
        }
        return null;
    }

    /**
     * The international city or airport with this code, searching the airports near each city
     * too; null when none.
     */
    public static InterRegionInfo findInterRegion(Context context, String code) {
        return TextUtils.isEmpty(code) ? null : find(load(context).interRegions, code);
    }

    /**
     * Depth-first: each city is tested before its nearby list, so a matching city hides an equal
     * code deeper down. A null list ends that branch.
     */
    private static InterRegionInfo find(List<InterRegionInfo> regions, String code) {
        if (regions == null) {
            return null;
        }
        for (InterRegionInfo region : regions) {
            if (code.equalsIgnoreCase(region.getAirPortCode())) {
                return region;
            }
            InterRegionInfo near = find(region.getNear(), code);
            if (near != null) {
                return near;
            }
        }
        return null;
    }

    private static synchronized Table load(Context context) {
        if (table == null) {
            // A null context falls back to the application instance, so lookups also work without
            // a caller context.
            Context source = context != null ? context : MyApplication.instance;
            try (InputStream in = source.getAssets().open(ASSET)) {
                table = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Table.class);
            } catch (IOException | JsonParseException e) {
                ToastUtils.logError(e);
            }
            // A missing or malformed asset leaves this empty table cached. Every lookup then
            // returns null or an empty list instead of throwing, and the asset is not read again.
            if (table == null) {
                table = new Table();
            }
        }
        return table;
    }
}

/*
 * Builds RNMapView through the manager registered as "RNMapView" and sets its "data" prop as a
 * JSON string. After idling, the test inspects the map's overlays, centre and info window, the
 * events sent to JS, and started activities. data and pois build the prop from the fixed BEIJING
 * points. markers filters overlays by the "type" in their extra info. bd converts a point with the
 * SDK, so expected positions compare equal to drawn ones. activity, controller and helpers such as
 * attach, props, events, idle and await are inherited from RNViewTestBase.
 */
package huawei.w3.selsavan.itravel.rn.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.NetTestSupport;

/**
 * The Baidu map view RNMapView: the data prop as React Native sets it, what each map mode draws,
 * the events sent to JS, navigation, the location button and the host screen's lifecycle.
 */
public class MapViewManagerTest extends RNViewTestBase {
    /**
     * Latitude and longitude pairs; pois(n) takes the first n, so n above three throws.
     */
    private static final double[][] BEIJING = {{39.9087, 116.3975}, {39.9150, 116.4040}, {39.9990, 116.3260}};

    private MapViewManager manager;

    @Before
    public void setUpManager() {
        // The privacy consent starts the libraries, the map SDK with them; the panorama is never opened.
        MyApplication.instance.initLibraries();
        // The SDK context must be set before any map view is built.
        assertSame(MyApplication.instance, SDKInitializer.getContext());
        manager = manager("RNMapView");
    }

    @Test
    public void listModeDrawsPoisAndReportsTapsAndLongPresses() {
        // "index" 1 selects the second poi. Of the two categories, the one with an empty keyName
        // is expected to draw nothing.
        Map<String, Object> data = data("list", pois(3));
        data.put("index", 1);
        data.put("cityId", "110100");
        data.put("poiCate", new Gson().toJson(Arrays.asList(cate(39.95, 116.35, "地铁站"), cate(39.96, 116.36, ""))));
        RNMapView view = show(data);
        BaiduMap map = view.mMapView.getMap();

        List<Marker> hotels = markers(map, "hotel");
        // Three pois give four hotel markers because the selected poi is drawn again last, on top.
        // So index 3 holds poi1.
        assertEquals(4, hotels.size());
        assertEquals("poi1", poiName(hotels.get(3)));
        assertEquals(1, markers(map, "cate").size());
        // The map centres on the selected poi, BEIJING[1] after conversion.
        assertEquals(bd(BEIJING[1]), map.getMapStatus().target);
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) view.mButtonsContainer.getLayoutParams()).gravity);
        assertEquals(View.GONE, view.mTextNav.getVisibility());

        map.getOnMarkerClickListener().onMarkerClick(hotels.get(0));
        assertEquals("poi0", new Gson().fromJson(last("onClickMarker").getString("hotel"), Map.class).get("name"));
        // Tapping poi0 redraws the markers with poi0 now last, on top.
        List<Marker> redrawn = markers(map, "hotel");
        assertEquals("poi0", poiName(redrawn.get(redrawn.size() - 1)));

        // The long press is given a converted point, but the event reports it back within 1e-4 of
        // the original coordinates.
        map.getOnMapLongClickListener().onMapLongClick(bd(BEIJING[2]));
        WritableNativeMap point = (WritableNativeMap) last("onLongPressSearch").getMap("value");
        assertEquals(BEIJING[2][0], point.getDouble("latitude"), 1e-4);
        assertEquals(BEIJING[2][1], point.getDouble("longitude"), 1e-4);
    }

    @Test
    public void detailModeShowsTheHotelAndNavigatesToIt() {
        RNMapView view = show(data("detail", pois(1)));
        BaiduMap map = view.mMapView.getMap();

        List<Marker> hotels = markers(map, "hotel");
        assertEquals(1, hotels.size());
        assertEquals(R.drawable.bg_rn_map_marker_hotel, hotels.get(0).getIcon().getResourceId());
        View bubble = map.getInfoWindow().getBitmapDescriptor().getSourceView();
        assertEquals("poi0", ((TextView) bubble.findViewById(R.id.name)).getText().toString());
        // Detail mode moves the buttons to the bottom end, while list mode places them at the top
        // end.
        assertEquals(Gravity.BOTTOM | Gravity.END, ((FrameLayout.LayoutParams) view.mButtonsContainer.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, view.mTextHotel.getVisibility());

        view.mTextNav.performClick();
        // Picks the option by its visible text in the chooser dialog. The started URI carries the
        // poi's unconverted coordinates as dlat and dlon.
        clickText(ShadowDialog.getLatestDialog(), activity.getString(R.string.selsavan_itravel_navi_gaode));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getDataString(), started.getDataString().startsWith("androidamap://route?"));
        assertTrue(started.getDataString().contains("&dlat=" + BEIJING[0][0] + "&dlon=" + BEIJING[0][1]));
    }

    @Test
    public void internationalNavigationOpensAGeoUriOrTipsWithoutAMapApp() {
        Map<String, Object> data = data("detail", pois(1));
        data.put("inter", "1");
        RNMapView view = show(data);

        view.mTextNav.performClick();
        // With "inter" set to "1", a geo URI is started directly with no chooser.
        assertEquals("geo:" + BEIJING[0][0] + "," + BEIJING[0][1], shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on, an intent with no matching activity fails to start, so the view must show
        // the tip instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view.mTextNav.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("请安装合适的地图软件"));
    }

    @Test
    public void routeModeDrawsTheDrivingRouteBetweenTwoPois() {
        RNMapView view = show(data("route", pois(2)));
        BaiduMap map = view.mMapView.getMap();

        List<Polyline> lines = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                lines.add((Polyline) overlay);
            }
        }
        assertEquals(1, lines.size());
        assertEquals(Arrays.asList(bd(BEIJING[0]), bd(BEIJING[1])), lines.get(0).getPoints());
        // Three overlays in total: the polyline between the two pois plus two others. The map
        // centres on the first poi.
        assertEquals(3, map.getOverlays().size());
        assertEquals(bd(BEIJING[0]), map.getMapStatus().target);
    }

    @Test
    public void badPoiListsDrawNothing() {
        // The bad cases are "pois" not being a list, route mode with one poi, no mode at all, and
        // detail mode with two pois, where tapping navigation must open no dialog.
        Map<String, Object> notAList = data("list", null);
        notAList.put("pois", "hotels");
        RNMapView list = show(notAList);
        RNMapView route = show(data("route", pois(1)));
        RNMapView noMode = show(data(null, pois(2)));
        RNMapView detail = show(data("detail", pois(2)));
        detail.mTextNav.performClick();

        assertTrue(list.mMapView.getMap().getOverlays().isEmpty());
        assertTrue(route.mMapView.getMap().getOverlays().isEmpty());
        assertTrue(noMode.mMapView.getMap().getOverlays().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void indexKeptFromAnEarlierCallBeyondAShorterListSelectsNone() {
        Map<String, Object> data = data("list", pois(3));
        data.put("index", 2);
        RNMapView view = show(data);
        // The second update has one poi and no index, so the kept index 2 points past the end. No
        // poi is selected or drawn twice, leaving one hotel marker.
        manager.updateProperties(view, props("data", new Gson().toJson(data("list", pois(1)))));

        assertEquals(1, markers(view.mMapView.getMap(), "hotel").size());
    }

    @Test
    public void locationFixDrawsTheCurrentPositionMarker() throws Exception {
        // The fix is set before the view exists so the view's first location request receives it.
        NetTestSupport.fixLocation(activity, 39.92, 116.41);

        RNMapView view = show(data("list", pois(2)));
        BaiduMap map = view.mMapView.getMap();
        // The location arrives asynchronously, so the test polls until the "mine" marker is drawn.
        await(() -> !markers(map, "mine").isEmpty());

        Marker mine = markers(map, "mine").get(0);
        assertEquals(bd(new double[]{39.92, 116.41}), mine.getPosition());
        map.getOnMarkerClickListener().onMarkerClick(mine);
        // Tapping the position marker opens the info window at it and centres the map there.
        assertEquals(mine.getPosition(), map.getInfoWindow().getPosition());
        assertEquals(mine.getPosition(), map.getMapStatus().target);
    }

    @Test
    public void mapFollowsTheHostScreenLifecycle() {
        RNMapView view = show(data("list", pois(1)));

        // A pause followed by a resume must leave the map resumed, and a single pause must not.
        controller.pause().resume();
        assertTrue(view.mMapView.isResumed());
        controller.pause();
        assertFalse(view.mMapView.isResumed());
        controller.pause().stop().destroy();
        assertTrue(view.mMapView.isDestroyed());
        // Destroying the host also unregisters the view from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(view));
    }

    private RNMapView show(Map<String, Object> data) {
        // Each call builds a new view attached to the activity, so one test can hold several at
        // once.
        RNMapView view = attach(manager.createViewInstance(themedContext()));
        manager.updateProperties(view, props("data", new Gson().toJson(data)));
        idle();
        return view;
    }

    private static Map<String, Object> data(String mode, List<Map<String, Object>> pois) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pois", pois);
        data.put("inter", "0");
        if (mode != null) {
            data.put("mapMode", mode);
        }
        return data;
    }

    private static List<Map<String, Object>> pois(int count) {
        List<Map<String, Object>> pois = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> poi = new LinkedHashMap<>();
            poi.put("latitude", BEIJING[i][0]);
            poi.put("longitude", BEIJING[i][1]);
            poi.put("name", "poi" + i);
            poi.put("subName", "距您" + i + "公里");
            poi.put("markName", "¥" + (300 + i));
            poi.put("poiId", "P" + i);
            pois.add(poi);
        }
        return pois;
    }

    private static Map<String, Object> cate(double latitude, double longitude, String keyName) {
        Map<String, Object> cate = new LinkedHashMap<>();
        cate.put("latitude", latitude);
        cate.put("longitude", longitude);
        cate.put("keyName", keyName);
        return cate;
    }

    /**
     * The map point of a GCJ-02 point, as the Baidu SDK converts it.
     */
    private static LatLng bd(double[] point) {
        // COMMON marks the input as GCJ-02. Using the SDK's own conversion makes the results equal
        // to the drawn LatLng values.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(point[0], point[1])).convert();
    }

    private static List<Marker> markers(BaiduMap map, String type) {
        List<Marker> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // Overlays without extra info, such as the route line, are skipped.
            if (overlay instanceof Marker && overlay.getExtraInfo() != null
                    && type.equals(overlay.getExtraInfo().getString("type"))) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }

    private static String poiName(Marker marker) {
        // The "hotel" extra holds the poi as JSON; its "name" identifies the marker.
        return (String) new Gson().fromJson(marker.getExtraInfo().getString("hotel"), Map.class).get("name");
    }

    private static WritableNativeMap last(String event) {
        List<WritableNativeMap> sent = events(event);
        // The event name is the failure message when none was sent.
        assertFalse(event, sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(dialog)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Taps the row of the dialog that shows this text.
     */
    private static void clickText(Dialog dialog, String text) {
        for (TextView view : textViews(dialog)) {
            if (text.equals(view.getText().toString())) {
                ((View) view.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static List<TextView> textViews(Dialog dialog) {
        assertNotNull(dialog);
        List<TextView> found = new ArrayList<>();
        // A breadth-first walk from the decor view that collects every TextView and descends only
        // into ViewGroups.
        List<View> pending = new ArrayList<>(Collections.singletonList(dialog.getWindow().getDecorView()));
        while (!pending.isEmpty()) {
            View view = pending.remove(0);
            if (view instanceof TextView) {
                found.add((TextView) view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    pending.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return found;
    }
}

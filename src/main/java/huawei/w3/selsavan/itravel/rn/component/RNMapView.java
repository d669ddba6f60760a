/*
 * Shows a Baidu map inside a React Native view and drives it from one JSON string passed to
 * setData, which sets the poi list, the selected poi, the city, the mode and the category list. In
 * list and detail modes, renderPois clears the map and redraws the current-location, poi and
 * category markers. In route mode it plans a driving route between exactly two pois instead.
 * Marker clicks, map clicks, long presses and zoom changes come back through SDK listeners and
 * either redraw the map or send events to JavaScript. Coordinates are converted in both directions
 * unless the data is marked international, and EventBus lifecycle events are passed on to the map
 * view.
 */
package huawei.w3.selsavan.itravel.rn.component;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.huawei.tourmet.R;
import com.selsavan.scbusiness.node.BusinessUtil;

import huawei.w3.selsavan.itravel.common.base.RNBaseActivity;
import huawei.w3.selsavan.itravel.common.raw.bean.RegionInfo;
import huawei.w3.selsavan.itravel.rn.DrivingRouteOverlay;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityChecker;
import unnamed.AppSignatureUtil;
import unnamed.DialogListeners;
import unnamed.NavigationUtil;
import unnamed.PermissionEvents;
import unnamed.RegionUtil;
import unnamed.StringUtils;
import unnamed.ToastUtils;

/**
 * RN百度地图组件
 */
public class RNMapView extends LinearLayout {
    public static final String HOTEL = "hotel";
    public static final String LAT = "latitude";
    public static final String LONG = "longitude";

    public static final String MODE_LIST = "list";
    public static final String MODE_DETAIL = "detail";
    public static final String MODE_ROUTE = "route";

    public TextureMapView mMapView;
    public TextView mTextFocus;
    public TextView mTextHotel;
    public TextView mTextNav;
    public LatLng mCurLocation;
    public boolean mIsInter;
    public String mLocCityId;
    public String mCityId;
    public String inter;
    /**
     * Zoom after the last camera change finished; the starting value 15 matches the zoom used when
     * the camera is centred. It is compared against 17 to detect a crossing.
     */
    public double mLastZoom = 15;
    /**
     * Whether category markers are drawn; turned off above zoom 17 and back on below it.
     */
    public boolean mShowCate = true;

    /**
     * Gson JSON of the selected poi; markers are matched against it by exact string equality.
     */
    public String mCurHotelInfo;
    /**
     * JSON array of the pois, rebuilt by Gson in setData; "[]" or empty means there is no poi.
     */
    public String mHotelsJson;
    public LinearLayout mButtonsContainer;
    public ReactContext mReactContext;
    public String mMapMode = MODE_LIST;
    /**
     * Position of the selected poi in the pois list; -1 means none, and it keeps its last value
     * when setData gets no index.
     */
    public int mIndex = -1;
    public String mPoiCateJson;
    // The latest route search, destroyed when a new one starts or the view is destroyed.
    public RoutePlanSearch mSearch;

    public RNMapView(Context context) {
        super(context);
        // The context must be a ReactContext, or this cast throws.
        mReactContext = (ReactContext) context;
        init(context);
    }

    public RNMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RNMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Turns a map point back into the data's coordinates by converting it from BD09LL;
     * international data is returned as is, because gcj2Bd did not convert it either.
     */
    private LatLng bd2Gcj(LatLng latLng) {
        if (mIsInter) {
            return latLng;
        }
        return new CoordinateConverter().from(CoordinateConverter.CoordType.BD09LL).coord(latLng).convert();
    }

    /**
     * Converts a data point from the SDK's COMMON type into the coordinates the map draws in. When
     * mIsInter is set it only wraps the numbers, so both directions stay symmetric.
     */
    private LatLng gcj2Bd(double latitude, double longitude) {
        if (mIsInter) {
            return new LatLng(latitude, longitude);
        }
        LatLng targetLocation = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(targetLocation);
        return converter.convert();
    }

    private void checkPermission() {
        // Nothing is requested while no activity is attached to the React context.
        Activity activity = mReactContext.getCurrentActivity();
        if (activity == null) return;
        ActivityChecker.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, PermissionEvents.REQUEST_LOCATION, activity.getString(R.string.loc_auth_desc), null);
    }

    /**
     * Parses mHotelsJson into a list of maps; Gson reads JSON numbers as Double here, which is why
     * callers cast latitude and longitude to Double. A parse failure is logged and gives null.
     */
    private List convertHotels() {
        List<Map<String, Object>> pois = null;
        try {
            Gson gson = new Gson();
            pois = gson.fromJson(mHotelsJson, List.class);
        } catch (Exception e) {
            ToastUtils.logException(e);
        }

        return pois;
    }

    private void getLocation() {
        // The callback only acts when the view still has a map and the location came back without
        // an error message.
        PermissionEvents.getInstance().requestLocation(locationArg -> {
            if (mMapView != null && TextUtils.isEmpty(locationArg.errorMessage)) {
                mCurLocation = new LatLng(locationArg.latitude, locationArg.longitude);
                // The located city is looked up by name; its id decides in setFocusShow whether
                // the locate button shows.
                RegionInfo info = RegionUtil.findRegion(mReactContext.getCurrentActivity(), locationArg.cityName);
                if (null != info) {
                    mLocCityId = info.getNewCityId();
                    setFocusShow();
                }
                showCurMarker();
                // Centres on the user only when there are no pois, so a poi view set earlier by
                // renderPois keeps the camera.
                if (TextUtils.isEmpty(mHotelsJson) || mHotelsJson.equals("[]")) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(gcj2Bd(mCurLocation.latitude, mCurLocation.longitude), 15f);
                    mMapView.getMap().animateMapStatus(update);
                }
            }
        });
    }

    /**
     * Builds the view and wires every map listener; it must run before setData, which relies on
     * the found views.
     */
    private void init(Context context) {
        LinearLayout.inflate(context, R.layout.rn_map_view, this);
        mButtonsContainer = findViewById(R.id.buttonsContainer);
        mTextFocus = findViewById(R.id.textFocus);
        mTextNav = findViewById(R.id.textNav);
        mTextHotel = findViewById(R.id.textHotel);
        mMapView = findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // Hides the map view's second child when it is an image or zoom control; other child types
        // are left visible.
        View child = mMapView.getChildAt(1);
        if (child instanceof ImageView || child instanceof ZoomControls) {
            child.setVisibility(INVISIBLE);
        }
        setStatusChangeListener();
        setClick();
        setLongClick();
        setMarkListener();
        // Registered here and unregistered only on the DESTROY event in onReceiveEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * The constant is the receiver, so a null mode read from the data never matches any mode.
     */
    private boolean isMode(String mode) {
        return mode.equals(mMapMode);
    }

    //绘制路线
    private void onGetDrivingRoute(DrivingRouteResult result) {
        if (mMapView == null) {
            return;
        }
        // Only the first route line is drawn, and nothing is added when the result has no lines.
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mMapView.getMap());
        if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
        }
    }

    /**
     * Dispatches on the "type" extra set when the marker was made: "hotel" by showMarker, "mine"
     * by showCurMarker and "cate" by showPoiCate.
     */
    private void onMarkClick(Bundle bundle, Marker marker) {
        if (bundle == null) return;
        String type = bundle.getString("type");
        if (HOTEL.equals(type)) {
            mCurHotelInfo = bundle.getString(HOTEL);
            if (isMode(MODE_LIST)) {
                // Redraws everything so showMarker gives the newly selected poi the highlighted
                // layout.
                renderPois(false);
            } else if (isMode(MODE_DETAIL)) {
                if (mCurHotelInfo != null && mMapView != null) {
                    mMapView.getMap().hideInfoWindow();
                    showInfoWindow(mCurHotelInfo, marker.getPosition());
                }
            }
            WritableNativeMap params = new WritableNativeMap();
            params.putString(HOTEL, mCurHotelInfo);
            // JavaScript receives the clicked poi's JSON in every mode.
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onClickMarker", params);
        } else if ("mine".equals(type)) {
            showInfoWindowMine(marker.getPosition());
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(marker.getPosition());
            mMapView.getMap().animateMapStatus(update);
        } else if ("cate".equals(type)) {
            // These extras already hold map coordinates, so they are converted back before being
            // sent as a search point.
            double lat = bundle.getDouble("lat");
            double lng = bundle.getDouble("lng");
            postSearch(bd2Gcj(new LatLng(lat, lng)));
        }
    }

    //长按 或 点击分类
    private void postSearch(LatLng latLng) {
        // Sends {value: {latitude, longitude}} under the event name used for long presses, so
        // category taps and long presses reach the same JavaScript handler.
        WritableNativeMap params = new WritableNativeMap();
        WritableNativeMap param = new WritableNativeMap();
        param.putDouble(LAT, latLng.latitude);
        param.putDouble(LONG, latLng.longitude);
        params.putMap("value", param);
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onLongPressSearch", params);
    }

    //渲染酒店
    private void renderPoiList(List<Map<String, Object>> pois, boolean addZoom) {
        // Each poi must carry numeric latitude and longitude; the casts fail otherwise.
        if (pois == null) return;
        int lastIdx = -1;
        for (int i = 0; i < pois.size(); i++) {
            Map<String, Object> hotelBean = pois.get(i);
            LatLng rightBdGcj = gcj2Bd((Double) hotelBean.get(LAT), (Double) hotelBean.get(LONG));
            showMarker(hotelBean, rightBdGcj);
            // In detail mode every poi moves the camera and the last one wins; in list mode only
            // the poi whose JSON equals mCurHotelInfo does.
            if (isMode(MODE_DETAIL) || mCurHotelInfo != null && mCurHotelInfo.equals(new Gson().toJson(hotelBean))) {
                MapStatusUpdate update;
                // addZoom is true when called from setData, so new data also resets the zoom to
                // 15; marker clicks only pan.
                if (addZoom) {
                    update = MapStatusUpdateFactory.newLatLngZoom(rightBdGcj, 15f);
                } else {
                    update = MapStatusUpdateFactory.newLatLng(rightBdGcj);
                }
                mMapView.getMap().animateMapStatus(update);
                if (isMode(MODE_DETAIL)) {
                    String curInfo = new Gson().toJson(hotelBean);
                    showInfoWindow(curInfo, rightBdGcj);
                }
                lastIdx = i;
            }
        }
        // The selected list poi gets a second marker added after all the others. For example, with
        // three pois and index 1, lastIdx ends at 1 and that marker is added twice.
        if (isMode(MODE_LIST) && lastIdx > -1) {
            Map<String, Object> hotelBean = pois.get(lastIdx);
            LatLng rightBdGcj = gcj2Bd((Double) hotelBean.get(LAT), (Double) hotelBean.get(LONG));
            showMarker(hotelBean, rightBdGcj);
        }
    }

    //渲染分部与分类
    private void renderPois(boolean addZoom) {
        if (mMapView == null) return;
        // Route mode is skipped so a redraw cannot clear the drawn route.
        if (isMode(MODE_ROUTE)) return;
        // Clearing first matters because every render adds new overlays; without it, markers would
        // pile up on each redraw.
        mMapView.getMap().clear();
        showCurMarker();
        List<Map<String, Object>> pois = convertHotels();
        renderPoiList(pois, addZoom);
        if (mPoiCateJson != null && mShowCate) {//展示分类
            Gson gson = new Gson();
            // Category markers come from a separate JSON list and are skipped when the zoom is
            // above 17.
            List<Map<String, Object>> cates = gson.fromJson(mPoiCateJson, List.class);
            if (cates != null) {
                for (int i = 0; i < cates.size(); i++) {
                    showPoiCate(cates.get(i));
                }
            }
        }
        mMapView.invalidate();
    }

    //路线搜索
    private void routeSearch() {
        // A route needs exactly two pois: the first is the start and the second the end; any other
        // count does nothing.
        if (TextUtils.isEmpty(mHotelsJson) || mHotelsJson.equals("[]")) return;
        List<Map<String, Object>> pois = convertHotels();
        if (pois == null || pois.size() != 2) return;
        // Only one search is kept; the previous one is destroyed before its replacement is made.
        if (mSearch != null) mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        // Only driving results are handled, since only a driving search is issued below.
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                onGetDrivingRoute(drivingRouteResult);
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        Map<String, Object> hotelBean = pois.get(0);
        LatLng rightBdGcj1 = gcj2Bd((Double) hotelBean.get(LAT), (Double) hotelBean.get(LONG));
        PlanNode stNode = PlanNode.withLocation(rightBdGcj1);
        Map<String, Object> hotelBean1 = pois.get(1);
        LatLng rightBdGcj2 = gcj2Bd((Double) hotelBean1.get(LAT), (Double) hotelBean1.get(LONG));
        PlanNode enNode = PlanNode.withLocation(rightBdGcj2);
        // The search runs asynchronously; the route is drawn later in onGetDrivingRouteResult,
        // while the camera moves to the start point at once.
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(rightBdGcj1, 15f);
        mMapView.getMap().animateMapStatus(update);
    }

    private void setClick() {
        // Point-of-interest taps on the base map are only logged; a tap on blank map closes the
        // bubble in list mode.
        mMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                ActivityChecker.log("LogUtils", "nothing");
            }

            @Override
            public void onMapClick(LatLng latLng) {
                if (mMapView != null && isMode(MODE_LIST)) {
                    mMapView.getMap().hideInfoWindow();
                }
            }
        });
    }

    private void setFocusShow() {
        // Until both the data's city and the located city are known, the button's visibility is
        // left as it is.
        if (null == mTextFocus || null == mCityId || null == mLocCityId) return;
        // The locate button shows only when the user is in the city being viewed.
        boolean foucs = mCityId.equals(mLocCityId);
        mTextFocus.setVisibility(foucs ? VISIBLE : GONE);
        if (!foucs) return;
        mTextFocus.setOnClickListener(v -> {
            if (mCurLocation != null) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(gcj2Bd(mCurLocation.latitude, mCurLocation.longitude));
                mMapView.getMap().animateMapStatus(update);
            }
        });
    }

    private void setLongClick() {
        // A long press sends the pressed point, converted back to data coordinates, as a search in
        // list mode only.
        mMapView.getMap().setOnMapLongClickListener(bdLatLng -> {
            if (isMode(MODE_LIST)) {
                postSearch(bd2Gcj(bdLatLng));
            }
        });
    }

    private void setMarkListener() {
        mMapView.getMap().setOnMarkerClickListener(marker -> {
            Bundle bundle = marker.getExtraInfo();
            // Marker taps are handled only in list mode; in detail and route modes they do nothing
            // here.
            if (bundle != null && isMode(MODE_LIST)) {
                onMarkClick(bundle, marker);
            }
            return false;
        });
    }

    private void setOtherButtonShow() {
        if (mTextHotel != null) {
            // Both buttons are shown only in detail mode, and both act only when the data holds
            // exactly one poi.
            mTextHotel.setVisibility(isMode(MODE_DETAIL) ? VISIBLE : GONE);
            mTextHotel.setOnClickListener(v -> {
                List<Map<String, Object>> pois = convertHotels();
                if (pois != null && pois.size() == 1) {
                    Map<String, Object> hotelBean = pois.get(0);
                    LatLng rightBdGcj = gcj2Bd((Double) hotelBean.get(LAT), (Double) hotelBean.get(LONG));
                    mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(rightBdGcj));
                    mMapView.invalidate();
                }
            });
        }
        if (mTextNav != null) {
            mTextNav.setVisibility(isMode(MODE_DETAIL) ? VISIBLE : GONE);
            mTextNav.setOnClickListener(v -> {
                if (mReactContext != null) {
                    Activity activity = mReactContext.getCurrentActivity();
                    if (activity != null) {
                        nav(activity);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless there is exactly one poi. String.valueOf of the Gson Double gives, for
     * example, "31.2" for latitude 31.2.
     */
    private void nav(Activity activity) {
        List<Map<String, Object>> pois = convertHotels();
        if (pois != null && pois.size() == 1) {
            Map<String, Object> hotelBean = pois.get(0);
            final String latitude = String.valueOf(hotelBean.get("latitude"));
            final String longitude = String.valueOf(hotelBean.get("longitude"));
            // International data opens a generic geo URI such as "geo:31.2,121.5"; if no app opens
            // it, a tip dialog appears instead.
            if ("1".equals(inter)) {
                String message = "geo:%s,%s";
                boolean ret = ActivityChecker.openUri(activity, String.format(Locale.getDefault(), message, latitude, longitude), null, false);
                if (!ret) {
                    ActivityChecker.showTipDialog(activity, true, "请安装合适的地图软件", DialogListeners.DEFAULT);
                }
            } else {
                // Otherwise the point is converted and a two-choice dialog is shown; the chosen
                // entry is passed to startNavigation together with the raw strings.
                LatLng gc02 = AppSignatureUtil.convertLatLng(BusinessUtil.toDouble(latitude), BusinessUtil.toDouble(longitude));
                final Context appContext = activity.getApplicationContext();
                ActivityChecker.showChoiceDialog(activity, callback -> AppSignatureUtil.startNavigation(appContext, activity, gc02, latitude, longitude, callback), new int[]{R.mipmap.ic_baidu, R.mipmap.ic_gaode}, new int[]{R.string.selsavan_itravel_navi_baidu, R.string.selsavan_itravel_navi_gaode}, null);
            }
        }
    }

    private void setStatusChangeListener() {
        if (mMapView != null) {
            // Start and ongoing changes only notify NavigationUtil; only a finished change can
            // redraw.
            mMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    NavigationUtil.onMapStatusChanged();
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                    NavigationUtil.onMapStatusChanged();
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    NavigationUtil.onMapStatusChanged();
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // Categories toggle only when the zoom crosses 17. For example, 15 to 18 hides
                    // them and 18 to 16 shows them again. A stop at exactly 17 counts as neither
                    // side, so 15 to 17 and then 17 to 18 never hides them.
                    if (mLastZoom < 17 && mapStatus.zoom > 17) {
                        mShowCate = false;
                        renderPois(false);
                    } else if (mLastZoom > 17 && mapStatus.zoom < 17) {
                        mShowCate = true;
                        renderPois(false);
                    }
                    // Updated after every finished change so the next comparison starts from the
                    // current zoom.
                    mLastZoom = mapStatus.zoom;
                }
            });
        }
    }

    //展示当前位置
    private void showCurMarker() {
        // Nothing is drawn before the first location fix.
        if (mMapView == null || mCurLocation == null) return;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResourceWithDpi(R.drawable.icon_rn_map_cur, -1);
        // The "mine" extra makes a tap on this marker open the current-location bubble in
        // onMarkClick.
        Bundle extra = StringUtils.bundleOf("type", "mine");
        MarkerOptions marker = new MarkerOptions().position(gcj2Bd(mCurLocation.latitude, mCurLocation.longitude)).icon(icon).extraInfo(extra);
        mMapView.getMap().addOverlay(marker);
    }

    //展示气泡flag
    private void showInfoWindow(String curHotelInfo, LatLng ll) {
        // curHotelInfo must be a JSON object; its name becomes the title and a non-empty subName
        // fills the distance line.
        Map<String, Object> data = (Map<String, Object>) StringUtils.fromJson(curHotelInfo, Map.class);
        String name = (String) data.get("name");
        String subName = (String) data.get("subName");
        View viewInfo = LayoutInflater.from(mReactContext).inflate(R.layout.rn_map_info, null);
        // The arrow shows in list mode and the navigation area in detail mode, matching what a
        // click on the bubble does below.
        viewInfo.findViewById(R.id.arrow).setVisibility(isMode(MODE_LIST) ? VISIBLE : GONE);
        viewInfo.findViewById(R.id.navContainer).setVisibility(isMode(MODE_DETAIL) ? VISIBLE : GONE);
        TextView textName = viewInfo.findViewById(R.id.name);
        textName.setText(name);
        TextView textDistance = viewInfo.findViewById(R.id.distance);
        if (!TextUtils.isEmpty(subName)) {
            textDistance.setText(subName);
            textDistance.setVisibility(VISIBLE);
        } else {
            textDistance.setVisibility(GONE);
        }
        // The view is drawn into a bitmap at the system screen density.
        BitmapDescriptor infoDes = BitmapDescriptorFactory.fromViewWithDpi(viewInfo, Resources.getSystem().getDisplayMetrics().densityDpi);
        // In detail mode the click starts navigation. Otherwise it sends the poiId of
        // mCurHotelInfo as it stands at click time, which the next line sets to this poi.
        InfoWindow.OnInfoWindowClickListener listener = () -> {
            if (isMode(MODE_DETAIL)) {
                nav(mReactContext.getCurrentActivity());
            } else {
                if (mCurHotelInfo != null) {
                    WritableNativeMap params = new WritableNativeMap();
                    WritableNativeMap param = new WritableNativeMap();
                    param.putString("poiId", (String) new Gson().fromJson(mCurHotelInfo, Map.class).get("poiId"));
                    params.putMap("value", param);
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onClickPoi", params);
                }
            }
        };
        mCurHotelInfo = curHotelInfo;
        // Negative offset lifts the bubble above the marker; the current-location bubble uses -120
        // instead.
        int hotelMarkerYOffsetDp = -150;
        InfoWindow infoWindow = new InfoWindow(infoDes, ll, hotelMarkerYOffsetDp, listener);
        mMapView.getMap().showInfoWindow(infoWindow);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
        mMapView.getMap().animateMapStatus(update);
    }

    /**
     * The current-location bubble has no click listener and, unlike showInfoWindow, does not move
     * the camera.
     */
    private void showInfoWindowMine(LatLng position) {
        View viewInfo = LayoutInflater.from(mReactContext).inflate(R.layout.rn_map_mine, null);
        BitmapDescriptor infoDes = BitmapDescriptorFactory.fromViewWithDpi(viewInfo, Resources.getSystem().getDisplayMetrics().densityDpi);
        int curLocYOffsetDp = -120;
        InfoWindow infoWindow = new InfoWindow(infoDes, position, curLocYOffsetDp, null);
        mMapView.getMap().showInfoWindow(infoWindow);
    }

    //展示标签
    private void showMarker(Map<String, Object> hotelBean, LatLng ll) {
        BitmapDescriptor des = null;
        // List mode uses a text marker with the poi's markName, and the highlighted layout when
        // its JSON equals mCurHotelInfo. Detail mode uses a fixed icon, and route mode adds no
        // marker.
        if (isMode(MODE_LIST)) {
            int layoutId = R.layout.rn_map_marker_nor;
            if (new Gson().toJson(hotelBean).equals(mCurHotelInfo)) {
                layoutId = R.layout.rn_map_marker;
            }
            TextView viewMarker = (TextView) LayoutInflater.from(mReactContext).inflate(layoutId, null);
            String markName = (String) hotelBean.get("markName");
            viewMarker.setText(markName);
            des = BitmapDescriptorFactory.fromView(viewMarker);
        } else if (isMode(MODE_DETAIL)) {
            des = BitmapDescriptorFactory.fromResource(R.drawable.bg_rn_map_marker_hotel);
        }
        if (des == null) return;
        Bundle extra = new Bundle();
        // The poi is stored as the same Gson JSON that mCurHotelInfo holds, so a click can select
        // it by plain string match.
        extra.putString(HOTEL, new Gson().toJson(hotelBean));
        extra.putString("type", HOTEL);
        MarkerOptions marker = new MarkerOptions().position(ll).icon(des).extraInfo(extra);
        mMapView.getMap().addOverlay(marker);
    }

    //展示分类
    private void showPoiCate(Map<String, Object> hotelBean) {
        LatLng ll = gcj2Bd((Double) hotelBean.get(LAT), (Double) hotelBean.get(LONG));
        String markName = (String) hotelBean.get("keyName");
        // Category entries without a keyName are skipped.
        if (TextUtils.isEmpty(markName)) {
            return;
        }

        TextView viewMarker = (TextView) LayoutInflater.from(mReactContext).inflate(R.layout.rn_map_marker_cate, null);
        viewMarker.setText(markName);
        BitmapDescriptor des = BitmapDescriptorFactory.fromView(viewMarker);
        Bundle extra = new Bundle();
        // The converted map coordinates are stored; onMarkClick converts them back before
        // searching.
        extra.putDouble("lat", ll.latitude);
        extra.putDouble("lng", ll.longitude);
        extra.putString("type", "cate");
        MarkerOptions marker = new MarkerOptions().position(ll).icon(des).extraInfo(extra);
        mMapView.getMap().addOverlay(marker);
    }

    /**
     * Runs on the main thread, where the map view's lifecycle calls are made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RNBaseActivity.RnEvent event) {
        if ("DESTROY".equals(event.type)) {
            // After DESTROY the view gets no further lifecycle events, and the search and map are
            // torn down.
            EventBus.getDefault().unregister(this);
            if (mSearch != null)
                mSearch.destroy();
            if (mMapView != null)
                mMapView.onDestroy();
        } else if ("RESUME".equals(event.type)) {
            if (mMapView != null)
                mMapView.onResume();
        } else if ("PAUSE".equals(event.type)) {
            if (mMapView != null)
                mMapView.onPause();
        }
    }

    public void setData(String data) {
        // data must be a JSON object; pois, inter, cityId, mapMode, index and poiCate are read
        // from it.
        Map<String, Object> map = (Map<String, Object>) StringUtils.fromJson(data, Map.class);
        // Rebuilding pois with Gson gives one fixed serialization, so poi JSON strings can be
        // compared later.
        mHotelsJson = new Gson().toJson(map.get("pois"));
        inter = (String) map.get("inter");
        mCityId = (String) map.get("cityId");
        mIsInter = "1".equals(map.get("inter"));
        mMapMode = (String) map.get("mapMode");
        // Gson reads JSON numbers as Double, so the index is converted to an int here.
        Double index = (Double) map.get("index");
        if (index != null) {
            mIndex = index.intValue();
        }
        // An index that the pois list does not reach selects no poi. mCurHotelInfo is built
        // with the same Gson serializer so that the string comparisons in renderPoiList and
        // showMarker can match.
        if (mIndex >= 0) {
            List<Map<String, Object>> pois = convertHotels();
            mCurHotelInfo = pois != null && mIndex < pois.size() ? new Gson().toJson(pois.get(mIndex)) : null;
        }
        // poiCate is read as a string holding JSON, and renderPois parses it again.
        mPoiCateJson = (String) map.get("poiCate");
        // The order matters: the focus button is updated, then the map is redrawn with zoom, then
        // the detail buttons are set.
        setFocusShow();
        renderPois(true);
        setOtherButtonShow();
        // The parent's layout params must be FrameLayout params, or this cast fails. Buttons go to
        // the top right in list mode and to the bottom right otherwise.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mButtonsContainer.getLayoutParams();
        layoutParams.gravity = isMode(MODE_LIST) ? (Gravity.TOP | Gravity.END) : (Gravity.BOTTOM | Gravity.END);
        mButtonsContainer.setLayoutParams(layoutParams);
        // Route mode skips drawing in renderPois and draws the route only through routeSearch.
        if (isMode(MODE_ROUTE)) {
            routeSearch();
        }
        if (isMode(MODE_LIST) || isMode(MODE_DETAIL)) {
            // Location is requested in list and detail modes only; the permission request and the
            // location request start one after the other, without waiting.
            checkPermission();
            getLocation();
        }
    }
}

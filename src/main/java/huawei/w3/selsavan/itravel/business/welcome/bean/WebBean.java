/*
 * Turns a flat string map from a web page into a launch of one of the travel screens, and keeps
 * class-wide promotion tracking state. The constructor copies map entries into public fields.
 * preHandleDate then clamps the dates and records tracking data through initData. jump looks up
 * Type in the jumps table, whose lambdas call private helpers that build a Bundle or Intent and
 * start TrainActivity or the tourmet main screen. orderStatus and piwikData are static, so every
 * instance shares them and the last page handled decides what piwik reports.
 */
package huawei.w3.selsavan.itravel.business.welcome.bean;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.selsavan.scbusiness.node.BusinessUtil;

import huawei.w3.selsavan.itravel.business.flight.flightquery.bean.FlightInitBean;
import huawei.w3.selsavan.itravel.business.interflight.interflightquery.bean.InterFlightInitBean;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.train.bridge.RNTools;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;
import huawei.w3.selsavan.itravel.common.base.RNBaseActivity;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ActivityChecker;
import unnamed.BackHomeEvent;
import unnamed.BundleUtils;
import unnamed.DateUtils;
import unnamed.ToastUtils;

public class WebBean {
    public static final String KEY_BUSINESS = "business";
    public static final String KEY_HOTEL_ID = "hotelId";
    public static final String SCENE = "scene";
    public static final String VIEW_RN = "viewRN";
    /**
     * Single-digit codes are the personal routes and two-digit codes the business ones.
     */
    public static final String BACK_HOME = "0";
    public static final String FLIGHT = "1";
    public static final String IFLIGHT = "2";
    public static final String HOTEL = "3";
    public static final String IHOTEL = "4";
    public static final String RAILWAY = "5";
    public static final String WAIT_TRIP_ORDER = "4000";

    public static final String FLIGHT_BUSINESS = "10";
    public static final String IFLIGHT_BUSINESS = "20";
    public static final String HOTEL_BUSINESS = "30";
    public static final String IHOTEL_BUSINESS = "40";
    public static final String RAILWAY_BUSINESS = "50";

    /**
     * Moves from NONE to DIRECT in initData, from DIRECT to INDIRECT in updateIndirect, and back
     * to NONE after piwik(true) reports an order. While it is NONE, params returns null.
     */
    public static ORDER_STATUS orderStatus = ORDER_STATUS.NONE;
    /**
     * This is the single shared holder, because the private constructor prevents other instances.
     * Each initData call overwrites all of its fields.
     */
    public static final PiwikData piwikData = new PiwikData();

    @FunctionalInterface
    public interface JumpAction {
        void launch(Activity activity);
    }

    /**
     * Built by the field initializer before the constructor body runs. The lambdas read trNo and
     * the other fields only when launched, so they see the values the constructor set.
     */
    public Map<String, JumpAction> jumps = initJumps();

    public String Type;

    public String From;
    public String To;
    public String FromDate;
    public String ToDate;
    public String FromCode;
    public String ToCode;
    /**
     * The passenger counts stay as strings from the map and are converted on demand by
     * getAdultNum, getChildNum and getInfantNum.
     */
    public String AdultNum;
    public String ChildNum;
    public String InfantNum;
    public String HotelID;
    public String id;
    public String trNo;
    public String mScene;


    // 用于rn跳转使用
    public String rnParams;

    // ----------------------------------------------------------------------

    public static class PiwikData {
        public String orderType;
        public String destCity;
        public String hotelId;
        public String fromCity;
        public String url;

        private PiwikData() {
        }
    }

    /**
     * Overwrites every tracking field, even with nulls, and sets the status to DIRECT, so a later
     * piwik(true) reports promotion_order.
     */
    public static void initData(String orderType, String destCity, String hotelId, String fromCity, String url) {
        piwikData.orderType = orderType;
        piwikData.destCity = destCity;
        piwikData.hotelId = hotelId;
        piwikData.fromCity = fromCity;
        piwikData.url = url;
        orderStatus = ORDER_STATUS.DIRECT;
    }

    /**
     * A non-order call always reports promotion, with null params when the status is NONE. An
     * order call reports promotion_order for DIRECT or promotion_otherorder for INDIRECT, then
     * resets the status to NONE. With status NONE the name stays empty, so nothing is reported or
     * changed.
     */
    public static void piwik(boolean isOrder) {
        String name = isOrder ? "" : "promotion";
        if (isOrder) {
            if (direct()) {
                name = "promotion_order";
            } else if (indirect()) {
                name = "promotion_otherorder";
            }
        }
        if (!TextUtils.isEmpty(name)) {
            HAUtils.reportClickEvent("Click", name, params());
            if (isOrder) {
                orderStatus = ORDER_STATUS.NONE;
            }
        }
    }

    public static boolean direct() {
        return orderStatus == ORDER_STATUS.DIRECT;
    }

    public static boolean indirect() {
        return orderStatus == ORDER_STATUS.INDIRECT;
    }

    public enum ORDER_STATUS {
        NONE, DIRECT, INDIRECT
    }

    /**
     * Only a DIRECT status changes. NONE stays NONE, so calling this before initData has no
     * effect.
     */
    public static void updateIndirect() {
        if (orderStatus == ORDER_STATUS.DIRECT) {
            orderStatus = ORDER_STATUS.INDIRECT;
        }
    }

    /**
     * Builds a fresh map on each call, with lower-case keys. Values are null wherever initData
     * received nulls.
     */
    public static Map<String, String> params() {
        if (orderStatus != ORDER_STATUS.NONE) {
            return new HashMap<String, String>() {{
                put("ordertype", piwikData.orderType);
                put("destcity", piwikData.destCity);
                put("hotelid", piwikData.hotelId);
                put("fromcity", piwikData.fromCity);
                put("url", piwikData.url);
            }};
        }
        return null;
    }

    /**
     * Keys are matched exactly, so a missing or differently cased key leaves its field null. The
     * helpers mostly test fields with TextUtils.isEmpty, which treats null like an empty string.
     */
    public WebBean(Map<String, String> map) {

        Type = map.get("Type");

        From = map.get("From");
        To = map.get("To");
        FromDate = map.get("FromDate");
        ToDate = map.get("ToDate");

        FromCode = map.get("FromCode");
        ToCode = map.get("ToCode");
        AdultNum = map.get("AdultNum");
        ChildNum = map.get("ChildNum");
        InfantNum = map.get("InfantNum");
        HotelID = map.get("HotelID");

        id = map.get("id");
        trNo = map.get("trNo");
        mScene = map.get(WebBean.SCENE);
        rnParams = map.get("rnParams");

    }

    /**
     * Maps each route code to its launch. The business flight, international flight and railway
     * entries first emit switchBusiness true, and the personal helpers emit false. The hotel and
     * international hotel business entries, back-home, wait-trip and RN entries emit nothing.
     */
    private HashMap<String, JumpAction> initJumps() {
        return new HashMap<String, JumpAction>() {
            {
                put(WAIT_TRIP_ORDER, activity -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("waitType", "3");
                    TrainActivity.actionLaunch(activity, "orderCenter", "orderList", bundle);
                });
                // This entry only posts the event. jump returns false for this code, so the web
                // page stays open.
                put(BACK_HOME, activity -> EventBus.getDefault().post(new BackHomeEvent(null)));
                put(FLIGHT, activity -> jumpFlightQuery(activity));
                put(FLIGHT_BUSINESS, activity -> {
                    switchTravelType(true);
                    Bundle bundle = new Bundle();
                    // The search page gets hasSearchCondition 1 only when a trip number came with
                    // the link; otherwise it gets an empty string.
                    bundle.putString("hasSearchCondition", TextUtils.isEmpty(trNo) ? "" : "1");
                    bundle.putString("trNo", trNo);
                    TrainActivity.actionLaunch(activity, "flight", "Search", bundle);
                });
                put(IFLIGHT, activity -> jumpIFlightQuery(activity));
                put(IFLIGHT_BUSINESS, activity -> {
                    switchTravelType(true);
                    Bundle bundle = new Bundle();
                    bundle.putString("trNo", trNo);
                    TrainActivity.actionLaunch(activity, "iflight", "Home", bundle);
                });
                put(HOTEL, activity -> jumpHotelQuery(activity));
                put(HOTEL_BUSINESS, activity -> jumpHotelQueryBusiness(activity));
                put(IHOTEL, activity -> jumpIHotelQuery(activity));
                put(IHOTEL_BUSINESS, activity -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("trNo", trNo);
                    bundle.putString("business", "1");
                    TrainActivity.actionLaunch(activity, "ihotel", "home", bundle);
                });
                put(RAILWAY, activity -> jumpTrain(activity));
                put(RAILWAY_BUSINESS, activity -> {
                    switchTravelType(true);
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_BUSINESS, TextUtils.isEmpty(trNo) ? "" : "1");
                    bundle.putString("trNo", trNo);
                    TrainActivity.actionLaunch(activity, "train", "Home", bundle);
                });
                put(VIEW_RN, activity -> jumpRn(activity));
            }
        };
    }

    /**
     * Skips null values and any type other than the four handled. When Gson parses into Map.class,
     * JSON numbers arrive as Double, so a value 2 is stored as the double 2.0, and nested objects
     * or arrays match no branch and are dropped.
     */
    private void addBundle(Bundle bundle, String key, Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof String) {
            bundle.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            bundle.putInt(key, (Integer) obj);
        } else if (obj instanceof Double) {
            bundle.putDouble(key, (Double) obj);
        } else if (obj instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) obj);
        }
    }

    private void switchTravelType(boolean isBusiness) {
        RNTools.emit("switchBusiness", isBusiness);
    }

    /**
     * Launches nothing when rnParams is empty. Otherwise the top-level entries of the JSON object
     * become Bundle extras for TrainActivity. A parse error, or the null map that Gson returns for
     * the JSON text null, ends in a toast instead of a launch.
     */
    private void jumpRn(Activity activity) {
        if (TextUtils.isEmpty(rnParams)) {
            return;
        }
        try {
            Gson gson = new Gson();
            Map<String, Object> map = gson.fromJson(rnParams, Map.class);
            Bundle bundle = new Bundle();
            for (String key : map.keySet()) {
                addBundle(bundle, key, map.get(key));
            }
            TrainActivity.actionLaunch(activity, bundle);
        } catch (Exception e) {
            ToastUtils.showException(e);
        }
    }

    /**
     * Opens the List route only when From, To and FromDate are all set, passing them as one JSON
     * object with those three keys under searchParams. Otherwise the tourmet main screen may take
     * over; if not, the Home route opens with no bundle.
     */
    private void jumpTrain(Activity activity) {
        switchTravelType(false);
        String route = "Home";
        Bundle bundle = null;
        String module = "train";
        if (TextUtils.isEmpty(From) || TextUtils.isEmpty(To) || TextUtils.isEmpty(FromDate)) {
            if (ActivityChecker.shouldOpenTourmet(activity)) {
                RNBaseActivity.jumpTourmetMain("TRAIN");
                return;
            }
            route = "Home";
            bundle = null;
        } else {
            route = "List";
            bundle = new Bundle();
            Map<String, String> params = new HashMap<>();
            params.put("From", From);
            params.put("To", To);
            params.put("FromDate", FromDate);
            bundle.putString("searchParams", new Gson().toJson(params));
        }
        TrainActivity.actionLaunch(activity, module, route, bundle);
    }

    /**
     * Opens detail when both HotelID and ToDate are present, and the hotel list when only FromCode
     * is. Otherwise it opens the tourmet main screen or the home route with no bundle. A non-null
     * toCalendar result serves as the test for a checkout date.
     */
    private void jumpHotelQuery(Activity activity) {
        switchTravelType(false);
        String module = "hotel";
        String route = "home";
        Bundle bundle = null;
        if (!TextUtils.isEmpty(HotelID) && toCalendar() != null) {
            route = "detail";
            bundle = BundleUtils.of(KEY_HOTEL_ID, HotelID);

            bundle.putString("dateFrom", fromCalendar().dateStryyyyMMdd());
            bundle.putString("dateTo", toCalendar().dateStryyyyMMdd());
            bundle.putString("cityId", FromCode);
            bundle.putString(SCENE, mScene);
        } else if (!TextUtils.isEmpty(FromCode)) {
            route = "hotels";
            bundle = new Bundle();
            bundle.putString(KEY_BUSINESS, "0");
            bundle.putString("card", "1");
            // A date the page did not give is left out of the list's search.
            if (!TextUtils.isEmpty(FromDate)) {
                bundle.putString("checkin", fromCalendar().dateStryyyyMMdd());
            }
            if (toCalendar() != null) {
                bundle.putString("checkout", toCalendar().dateStryyyyMMdd());
            }
            bundle.putString("hotelCityId", FromCode);
        } else {
            if (ActivityChecker.shouldOpenTourmet(activity)) {
                RNBaseActivity.jumpTourmetMain("HOTEL");
                return;
            }

        }
        TrainActivity.actionLaunch(activity, module, route, bundle);
    }

    /**
     * Runs only after preHandleDate has checked that FromDate is non-empty. yyyyMMdd strings are
     * fixed-width digits, so string order equals date order. The argument is tomorrow, so a
     * FromDate of today or earlier becomes tomorrow.
     */
    private void initFromDate(String currentDate) {
        // 入住时间不能比当前时间早
        if (FromDate.compareTo(currentDate) < 0) {
            FromDate = currentDate;
        }
    }

    /**
     * A blank ToDate stays blank. An earlier one is raised to the same tomorrow value, and because
     * FromDate is now at least tomorrow, recoveryDate then moves it one day past FromDate.
     */
    private void initToDate(String currentDate) {
        // 离店时间不能比当前时间早
        if (!DateUtils.isBlank(ToDate) && ToDate.compareTo(currentDate) < 0) {
            ToDate = currentDate;
        }
    }

    /**
     * Reuses the caller's Calendar and resets it to FromDate, so its previous value is lost. For
     * example, when FromDate and ToDate fall on the same day, ToDate becomes the following day,
     * while a ToDate one day after FromDate is kept.
     */
    private void recoveryDate(Calendar calendar) {
        // 如果到日期小于或等于从日期，将到日期修正为从日期的后一天
        if (!DateUtils.isBlank(ToDate) && ToDate.compareTo(FromDate) <= 0) {
            calendar.setTime(DateUtils.str2Date("yyyyMMdd", FromDate));
            calendar.add(Calendar.DATE, 1);
            ToDate = DateUtils.date2Str("yyyyMMdd", calendar.getTime());
        }
    }

    /**
     * Makes the same three-way choice as jumpHotelQuery, but every bundle carries business 1 and
     * trNo. The fallback opens the home route with that bundle instead of checking for the tourmet
     * screen, and no switchBusiness event is sent.
     */
    private void jumpHotelQueryBusiness(Activity activity) {
        String module = "hotel";
        String route = "home";
        Bundle bundle = null;
        // 不为空就是跳转到详情
        if (!TextUtils.isEmpty(HotelID) && toCalendar() != null) {
            route = "detail";
            bundle = BundleUtils.of(KEY_HOTEL_ID, HotelID);
            bundle.putString("dateFrom", fromCalendar().dateStryyyyMMdd());
            bundle.putString("dateTo", toCalendar().dateStryyyyMMdd());
            bundle.putString("business", "1");
            bundle.putString("cityId", FromCode);
            bundle.putString("trNo", trNo);
            bundle.putString(WebBean.SCENE, mScene);
        } else if (!TextUtils.isEmpty(FromCode)) {
            // 如果没有跳详情，就跳转到列表
            route = "hotels";
            bundle = BundleUtils.of(KEY_BUSINESS, "1");
            bundle.putString("trNo", trNo);
            bundle.putString("card", "1");
            // A date the page did not give is left out of the list's search.
            if (!TextUtils.isEmpty(FromDate)) {
                bundle.putString("checkin", fromCalendar().dateStryyyyMMdd());
            }
            if (toCalendar() != null) {
                bundle.putString("checkout", toCalendar().dateStryyyyMMdd());
            }
            bundle.putString("hotelCityId", FromCode);
        } else {
            bundle = BundleUtils.of(KEY_BUSINESS, "1");
            bundle.putString("trNo", trNo);
        }

        TrainActivity.actionLaunch(activity, module, route, bundle);
    }

    /**
     * Opens iDetail with the hotel and city ids when HotelID is set. Otherwise it opens home with
     * no bundle and ignores the dates and FromCode.
     */
    private void jumpIHotelQuery(Activity activity) {
        switchTravelType(false);
        String module = "ihotel";
        String route = "home";
        Bundle bundle = null;
        if (!TextUtils.isEmpty(HotelID)) {
            route = "iDetail";
            bundle = new Bundle();
            bundle.putString(KEY_BUSINESS, "0");
            bundle.putString("hotelId", HotelID);
            bundle.putString("cityId", FromCode);
        }

        TrainActivity.actionLaunch(activity, module, route, bundle);
    }

    /**
     * initFromWebBean reads this bean and reports whether it holds enough to search. Only then is
     * outParams added as Gson JSON; otherwise the Home route opens with just the module and route
     * extras.
     */
    private void jumpIFlightQuery(Activity activity) {
        switchTravelType(false);
        String module = "iflight";
        String route = "Home";
        InterFlightInitBean flightInitBean = new InterFlightInitBean();

        Intent intent = new Intent(activity, TrainActivity.class);
        intent.putExtra("moduleName", module);
        intent.putExtra("initialRouteName", route);

        boolean isAutoSearch = flightInitBean.initFromWebBean(activity, WebBean.this);
        if (isAutoSearch) {
            WritableNativeMap condition = new WritableNativeMap();
            condition.putString("ToCode", flightInitBean.getArriveCity().getAirPortCode());

            InterFlightOutParams outParams = new InterFlightOutParams();
            outParams.setToCode(flightInitBean.getArriveCity().getAirPortCode());
            outParams.setToName(flightInitBean.getArriveCity().getName());
            outParams.setFromCode(flightInitBean.getDepartCity().getAirPortCode());
            outParams.setFromName(flightInitBean.getDepartCity().getName());
            outParams.setFromDate(flightInitBean.getDepartCalendar().dateStryyyyMMdd());
            // A missing back calendar leaves ToDate null, so the JSON has no ToDate key.
            if(flightInitBean.getBackCalendar() != null){
                outParams.setToDate(flightInitBean.getBackCalendar().dateStryyyyMMdd());
            }
            outParams.setAdultNum(flightInitBean.getPersonBean().getAdult());
            outParams.setChildNum(flightInitBean.getPersonBean().getChild());
            outParams.setInfantNum(flightInitBean.getPersonBean().getBaby());
            outParams.setTripType(flightInitBean.getRoundback());
            outParams.setAutoSearch(true);

            intent.putExtra("outParams", new Gson().toJson(outParams));
        }
        activity.startActivity(intent);
    }

    /**
     * When initFromWeb reports searchable input, the extras describe a search, and the later
     * putExtra with the same key replaces Search with TicketList as the initial route. Otherwise
     * the tourmet main screen may open in place of the Search page.
     */
    private void jumpFlightQuery(Activity activity) {
        switchTravelType(false);
        String module = "flight";
        String route = "Search";
        FlightInitBean flightInitBean = new FlightInitBean();

        Intent intent = new Intent(activity, TrainActivity.class);
        intent.putExtra("moduleName", module);
        intent.putExtra("initialRouteName", route);
        boolean isSearch = flightInitBean.initFromWeb(WebBean.this);
        if (isSearch) {
            intent.putExtra("depCityCode", flightInitBean.getDepartCity().getCode());
            intent.putExtra("arrCityCode", flightInitBean.getArriveCity().getCode());
            // City names from the page are sent only when present, while the city codes always
            // come from flightInitBean.
            if (!TextUtils.isEmpty(From)) {
                intent.putExtra("depCityName", From);
            }
            if (!TextUtils.isEmpty(To)) {
                intent.putExtra("arrCityName", To);
            }
            intent.putExtra("depDate", flightInitBean.getDepartCalendar().dateStryyyyMMdd());
            intent.putExtra("arrDate", flightInitBean.getBackCalendar().dateStryyyyMMdd());
            intent.putExtra("tripType", "0");
            intent.putExtra("hasSearchCondition", "1");
            intent.putExtra("goTrip", true);
            intent.putExtra("initialRouteName", "TicketList");
        } else {
            if (ActivityChecker.shouldOpenTourmet(activity)) {
                RNBaseActivity.jumpTourmetMain("AIR");
                return;
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Rebuilds the jump table only when jumps is null, and returns this so the call can be chained
     * with jump.
     */
    public WebBean init() {
        if (jumps == null) {
            jumps = initJumps();
        }
        return this;
    }

    // 返回值表示是否要关闭h5页面
    public boolean jump(Activity activity) {
        // A Type with no entry, including null, launches nothing and returns false. BACK_HOME
        // launches but also returns false. Every other known code returns true.
        JumpAction jump = jumps.get(Type);
        if (jump != null) {
            jump.launch(activity);
            return !BACK_HOME.equals(Type);
        }
        // stay
        return false;
    }

    /**
     * With an empty FromDate it returns before touching dates or tracking, so orderStatus is not
     * set. Dates are clamped against tomorrow first, and a null url stops after those date fixes.
     */
    public void preHandleDate(String url) {
        if (TextUtils.isEmpty(FromDate)) {
            return;
        }
        // 日期加一
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DATE, 1);
        initFromDate(DateUtils.date2Str("yyyyMMdd", calendar.getTime()));
        initToDate(DateUtils.date2Str("yyyyMMdd", calendar.getTime()));
        // 到日期不晚于从日期时修改到日期
        recoveryDate(calendar);
        // 上报
        if (url == null) {
            return;
        }
        // Keeps only the query after the first ? and removes every = and &, so p?a=1&b=2 gives
        // a1b2. A url with no ?, or one ending in ?, is recorded whole.
        if (url.contains("?") && url.indexOf("?") != url.length() - 1) {
            url = url.substring(url.indexOf("?") + 1).replace("=", "").replace("&", "");
        }
        // Only the personal hotel codes count as hotels here, so the business hotel codes take the
        // other branch. Hotel tracking records FromCode as the destination and an empty origin;
        // other types record ToCode and FromCode.
        boolean isHotel = HOTEL.equals(Type) || IHOTEL.equals(Type);
        initData(Type, isHotel ? FromCode : ToCode, TextUtils.isEmpty(HotelID) ? "" : HotelID, isHotel ? "" : FromCode, url);
    }

    /**
     * Parses FromDate as yyyyMMdd. Calendar months start at 0, so the +1 makes CalendarInfo hold 1
     * to 12.
     */
    public CalendarInfo fromCalendar() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(DateUtils.str2Date("yyyyMMdd", FromDate));
        CalendarInfo calendarInfo = new CalendarInfo();
        calendarInfo.setYear(calendar.get(Calendar.YEAR));
        calendarInfo.setMonth(calendar.get(Calendar.MONTH) + 1);
        calendarInfo.setDay(calendar.get(Calendar.DATE));
        return calendarInfo;
    }

    /**
     * Returns null when ToDate is empty, which the hotel helpers use as the test for a checkout
     * date.
     */
    public CalendarInfo toCalendar() {
        CalendarInfo calendarInfo = null;
        if (!TextUtils.isEmpty(ToDate)) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendarInfo = new CalendarInfo();
            calendar.setTime(DateUtils.str2Date("yyyyMMdd", ToDate));
            calendarInfo.setYear(calendar.get(Calendar.YEAR));
            calendarInfo.setMonth(calendar.get(Calendar.MONTH) + 1);
            calendarInfo.setDay(calendar.get(Calendar.DATE));
        }
        return calendarInfo;
    }

    /**
     * Converts the raw map string with BusinessUtil.toInt, which decides the result for null or
     * non-numeric text.
     */
    public int getAdultNum() {
        return BusinessUtil.toInt(AdultNum);
    }

    public int getChildNum() {
        return BusinessUtil.toInt(ChildNum);
    }

    public int getInfantNum() {
        return BusinessUtil.toInt(InfantNum);
    }


}//End of Class

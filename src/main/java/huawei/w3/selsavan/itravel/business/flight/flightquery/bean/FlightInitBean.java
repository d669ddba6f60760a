/*
 * Builds the starting state of a domestic flight search from a WebBean: the departure and arrival
 * regions looked up by code, a departure date and a return date. initFromWeb is the only method
 * that fills the route and dates. It returns false when the departure date is empty or either
 * region code is unknown. Callers then read the result through the getters.
 */
package huawei.w3.selsavan.itravel.business.flight.flightquery.bean;

import android.text.TextUtils;

import huawei.w3.selsavan.itravel.business.welcome.bean.WebBean;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.raw.bean.RegionInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.RegionDataHelper;

public class FlightInitBean implements Serializable {
    public static final long serialVersionUID = -8089510508712505800L;

    public boolean isBusi;
    public boolean isRoundback;//用来记录是否是往返
    public boolean isShowRoundback;//用来记录是否显示来回标识
    public String trNo;
    public RegionInfo departCity;
    public RegionInfo arriveCity;
    public CalendarInfo departCalendar;
    public CalendarInfo backCalendar;

    /**
     * The flags are set before the region lookup, so a false return from the region check still
     * leaves the flags reset and the region fields assigned.
     */
    public boolean initFromWeb(WebBean webBean) {
        if (TextUtils.isEmpty(webBean.FromDate)) {
            return false;
        }

        setBusi();
        setRoundback(false);
        setShowRoundback();

        departCity = RegionDataHelper.getRegion(MyApplication.instance, webBean.FromCode);
        arriveCity = RegionDataHelper.getRegion(MyApplication.instance, webBean.ToCode);
        if (departCity == null || arriveCity == null) {
            return false;
        }
        // FromDate is parsed with the pattern yyyyMMdd, and departCalendar is built from the
        // parsed Date.
        Date tempDate = AppUtils.parseDate("yyyyMMdd", webBean.FromDate);
        departCalendar = AppUtils.toCalendarInfo(tempDate);

        // With no ToDate the trip stays one-way and the return date is derived from departure: two
        // days are added and then one more, so a departure on day D gives a return on D+3. A
        // non-empty ToDate is parsed with the same pattern and makes the trip round-trip.
        if (AppUtils.isEmpty(webBean.ToDate)) {
            tempDate = AppUtils.addDate(tempDate, Calendar.DAY_OF_YEAR, 2);
            tempDate = AppUtils.addDate(tempDate, Calendar.DAY_OF_YEAR, 1);
        } else {
            tempDate = AppUtils.parseDate("yyyyMMdd", webBean.ToDate);
            setRoundback(true);
        }
        backCalendar = AppUtils.toCalendarInfo(tempDate);
        return true;
    }

    public CalendarInfo getBackCalendar() {
        return backCalendar;
    }

    private void setBusi() {
        isBusi = false;
    }

    private void setShowRoundback() {
        isShowRoundback = true;
    }

    private void setRoundback(boolean roundFromWeb) {
        this.isRoundback = roundFromWeb;
    }

    public CalendarInfo getDepartCalendar() {
        return departCalendar;
    }

    public RegionInfo getDepartCity() {
        return departCity;
    }

    public RegionInfo getArriveCity() {
        return arriveCity;
    }

    public String getTrNo() {
        return trNo;
    }

    public void setTrNo(String trNo) {
        this.trNo = trNo;
    }

    @Override
    public String toString() {
        return "InterFlightInitBean{" +
                "isBusi=" + isBusi +
                ", isRoundback=" + isRoundback +
                ", isShowRoundback=" + isShowRoundback +
                ", trNo='" + trNo + '\'' +
                ", departCity=" + departCity +
                ", arriveCity=" + arriveCity +
                ", departCalendar=" + departCalendar +
                ", backCalendar=" + backCalendar +
                '}';
    }
}

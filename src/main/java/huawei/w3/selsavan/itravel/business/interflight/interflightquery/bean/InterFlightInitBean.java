/*
 * Builds the starting state of an international flight search from a WebBean: trip type, departure
 * and return dates, departure and arrival regions, and passenger counts. initFromWebBean fills
 * these in a fixed order. It returns false when the departure date is empty or a region cannot be
 * resolved, and the getters then expose the result. Dates go through setDepartCalendar, which also
 * keeps backCalendar valid, so a return date from the web data is written only after it.
 */
package huawei.w3.selsavan.itravel.business.interflight.interflightquery.bean;

import android.content.Context;
import android.text.TextUtils;

import huawei.w3.selsavan.itravel.business.welcome.bean.WebBean;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;
import huawei.w3.selsavan.itravel.common.raw.bean.InterRegionInfo;

import java.util.Calendar;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.RegionDataHelper;

public class InterFlightInitBean {
    public boolean isBusi;
    public boolean isShowApproveLL;//用来记录是否显示上一步审批布局
    public boolean isShowRoundback;//用来记录是否显示来回标识
    public int isRoundback ;//用来记录是否是往返，0 代表单程  1代表往返
    public InterRegionInfo departCity;
    public InterRegionInfo arriveCity;
    public CalendarInfo departCalendar;
    public CalendarInfo backCalendar;
    /**
     * Stays null until initFromWebBean gets past the region check.
     */
    public PersonBean personBean;

    public static final int SINGLE = 0;//单程
    public static final int ROUND = 1;//往返

    public boolean initFromWebBean(Context ctx, WebBean webBean) {
        if (TextUtils.isEmpty(webBean.FromDate)) {
            return false;
        }

        // Passenger counts are read up front but are stored only once both regions are resolved.
        int adult = webBean.getAdultNum();
        int child = webBean.getChildNum();
        int baby = webBean.getInfantNum();

        //设置初始数据
        setRoundback(SINGLE);//默认单程
        setShowRoundback();//显示行程
        setShowApproveLL();//隐藏审批布局
        setBusi();

        // Departure is set first. On a fresh instance backCalendar is null, so a next-day return
        // date is always generated. A supplied toCalendar then replaces it as given, without the
        // not-before-departure check, and switches the trip to ROUND.
        setDepartCalendar(webBean.fromCalendar());
        if (webBean.toCalendar() != null) {
            setBackCalendar(webBean.toCalendar());
            setRoundback(ROUND);
        }

        InterRegionInfo fromRegion = RegionDataHelper.getInterRegion(ctx, webBean.FromCode);
        InterRegionInfo toRegion = RegionDataHelper.getInterRegion(ctx, webBean.ToCode);
        // If getInterRegion knows neither code, the method fails at once. If only one is missing,
        // findInterRegion is tried for that code alone, and the method still fails unless both end
        // up non-null. Dates and flags are already set when these failures return.
        if (fromRegion == null && toRegion == null) {
            return false;
        }
        if (fromRegion == null) {
            fromRegion = RegionDataHelper.findInterRegion(ctx, webBean.FromCode);
        }
        if (toRegion == null) {
            toRegion = RegionDataHelper.findInterRegion(ctx, webBean.ToCode);
        }
        if (fromRegion != null && toRegion != null) {
            setDepartCity(fromRegion);
            setArriveCity(toRegion);
        } else {
            return false;
        }

        // A new PersonBean is built here each time, replacing any earlier one. It carries the
        // WebBean counts rather than its one-adult default.
        PersonBean personBean = new PersonBean();
        personBean.setInfo(adult, child, baby);
        setPersonBean(personBean);

        return true;
    }

    public CalendarInfo getDepartCalendar() {
        return departCalendar;
    }

    /**
     * Keeps a return date that is set and not earlier than departure. Otherwise it rebuilds it
     * from departure as the next day. E.g. departure 2024-5-10 and return 2024-5-8 is
     * replaced. getDateString() must parse as yyyy-M-d.
     */
    private void setDepartCalendar(CalendarInfo departCalendar) {
        this.departCalendar = departCalendar;
        // A year of 0 is treated as an unset return date, the same as null.
        if (backCalendar == null || backCalendar.getYear() == 0 || AppUtils.toDate(backCalendar).before(AppUtils.parseDate("yyyy-M-d", departCalendar.getDateString()))) {
            Date date = AppUtils.parseDate("yyyy-M-d", departCalendar.getDateString());
            date = AppUtils.addDate(date, Calendar.DAY_OF_YEAR, 1);
            backCalendar = AppUtils.toCalendarInfo(date);
        }
    }

    private void setBackCalendar(CalendarInfo backCalendar) {
        this.backCalendar = backCalendar;
    }

    public CalendarInfo getBackCalendar() {
        return backCalendar;
    }

    private void setDepartCity(InterRegionInfo region) {
        this.departCity = region;
    }

    public InterRegionInfo getDepartCity() {
        return departCity;
    }

    private void setArriveCity(InterRegionInfo region) {
        this.arriveCity = region;
    }

    public InterRegionInfo getArriveCity() {
        return arriveCity;
    }

    private void setBusi() {
        isBusi = false;
    }

    private void setShowApproveLL() {
        isShowApproveLL = false;
    }

    private void setShowRoundback() {
        isShowRoundback = true;
    }

    private void setRoundback(int roundFromWeb) {
        this.isRoundback = roundFromWeb;
    }

    public int getRoundback() {
        return isRoundback;
    }

    private void setPersonBean(PersonBean bean) {
        this.personBean = bean;
    }

    public PersonBean getPersonBean() {
        return personBean;
    }

    @Override
    public String toString() {
        return "InterFlightInitBean{" +
                "isBusi=" + isBusi +
                ", isRoundback=" + isRoundback +
                ", isShowRoundback=" + isShowRoundback +
                ", isShowApproveLL=" + isShowApproveLL +
                ", departCity=" + departCity +
                ", arriveCity=" + arriveCity +
                ", departCalendar=" + departCalendar +
                ", backCalendar=" + backCalendar +
                '}';
    }
}

/*
 * Carries an international flight search as public fields that are set one at a time.
 * WebBean.jumpIFlightQuery fills it from its flight init bean and serializes it with Gson into the
 * outParams intent extra. Because of that, these field names, including isAutoSearch, become the
 * JSON keys the receiving screen reads.
 */
package huawei.w3.selsavan.itravel.business.welcome.bean;

import java.io.Serializable;

public class InterFlightOutParams implements Serializable {
    /**
     * Fixed for Java serialization so the stream version does not change as the class is edited.
     * Gson skips it because it is static.
     */
    public static final long serialVersionUID = 2345834014055204571L;

    public int AdultNum;
    /**
     * Filled from flightInitBean.getRoundback() in WebBean, so the values it can hold are decided
     * there.
     */
    public int TripType;
    public int ChildNum;
    public int InfantNum;
    public String ToCode;
    public String FromCode;
    public String FromName;
    public String ToName;
    /**
     * Both dates are yyyyMMdd strings from CalendarInfo.dateStryyyyMMdd. ToDate stays null when
     * there is no back calendar, and Gson then leaves it out of the JSON by default.
     */
    public String FromDate;
    public String ToDate;
    public String TrNo;
    public boolean isAutoSearch;

    public void setAdultNum(int adultNum) {
        AdultNum = adultNum;
    }

    public void setAutoSearch(boolean autoSearch) {
        isAutoSearch = autoSearch;
    }

    public void setChildNum(int childNum) {
        ChildNum = childNum;
    }

    public void setFromCode(String fromCode) {
        FromCode = fromCode;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setFromName(String fromName) {
        FromName = fromName;
    }

    public void setInfantNum(int infantNum) {
        InfantNum = infantNum;
    }

    public void setToCode(String toCode) {
        ToCode = toCode;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public void setToName(String toName) {
        ToName = toName;
    }

    public void setTrNo(String trNo) {
        TrNo = trNo;
    }

    public void setTripType(int tripType) {
        TripType = tripType;
    }

}

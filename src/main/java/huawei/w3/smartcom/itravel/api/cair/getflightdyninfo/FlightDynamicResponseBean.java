/*
 * Holds the flight status results for one query date as a serializable list of FlightDynInfo
 * entries.
 */
package huawei.w3.smartcom.itravel.api.cair.getflightdyninfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The flights found for one number and date (FlightDate is yyyyMMdd).
 */
public class FlightDynamicResponseBean implements Serializable {

    public static final long serialVersionUID = 1L;
    public String FlightDate;
    /**
     * A bean built here starts with an empty list, not null. getFlightDynInfoList returns this
     * same list, so changes made through it show in the bean.
     */
    public ArrayList<FlightDynInfo> FlightDynInfoList = new ArrayList<>();

    public List<FlightDynInfo> getFlightDynInfoList() {
        return FlightDynInfoList;
    }
}

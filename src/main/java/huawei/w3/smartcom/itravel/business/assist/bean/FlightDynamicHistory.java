/*
 * Serializable record of one flight search for the recent-search list, with plain accessors. Only
 * flightNo has a getter.
 */
package huawei.w3.smartcom.itravel.business.assist.bean;

import java.io.Serializable;

/**
 * One recent flight search; toString is the text of its history row.
 */
public class FlightDynamicHistory implements Serializable {

    public static final long serialVersionUID = 1L;
    public String flightNo;
    public String fromCity;
    public String toCity;

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so a record without cities reads, for example, "AB123
        // null-null".
        return flightNo + " " + fromCity + "-" + toCity;
    }
}

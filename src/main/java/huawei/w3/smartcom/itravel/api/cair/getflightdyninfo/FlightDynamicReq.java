/*
 * Adds two strings to the base request fields. Nothing here checks the flight number or the date
 * format.
 */
package huawei.w3.smartcom.itravel.api.cair.getflightdyninfo;

import com.selsavan.scbusiness.node.HTHotelBaseReq;

/**
 * Flight status query: flight number and departure date (yyyyMMdd).
 */
public class FlightDynamicReq extends HTHotelBaseReq {

    public static final long serialVersionUID = 1L;
    public String FlightNo;
    public String FlightDate;
}

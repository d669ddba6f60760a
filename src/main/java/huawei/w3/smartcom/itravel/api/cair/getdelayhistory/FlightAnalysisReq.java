/*
 * Three public string fields on top of the HTHotelBaseReq fields. Nothing here sets or checks
 * them, so each caller fills all three.
 */
package huawei.w3.smartcom.itravel.api.cair.getdelayhistory;

import com.selsavan.scbusiness.node.HTHotelBaseReq;

/**
 * Delay history query: flight number with departure and arrival airport codes.
 */
public class FlightAnalysisReq extends HTHotelBaseReq {

    public static final long serialVersionUID = 1L;
    public String FlightNo;
    public String FlightDepcode;
    public String FlightArrcode;
}

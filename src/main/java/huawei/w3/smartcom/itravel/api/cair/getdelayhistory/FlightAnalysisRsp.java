/*
 * Delay history answer: the DelayInfo list, carried on top of the base response fields.
 */
package huawei.w3.smartcom.itravel.api.cair.getdelayhistory;

import com.selsavan.scbusiness.node.HTHotelBaseRsp;

import java.util.ArrayList;

public class FlightAnalysisRsp extends HTHotelBaseRsp {
    public ArrayList<DelayInfo> dt;
}

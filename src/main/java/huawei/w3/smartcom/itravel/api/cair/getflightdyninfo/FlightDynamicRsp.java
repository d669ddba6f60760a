/*
 * Flight status answer: one FlightDynamicResponseBean on top of the base response fields.
 */
package huawei.w3.smartcom.itravel.api.cair.getflightdyninfo;

import com.selsavan.scbusiness.node.HTHotelBaseRsp;

public class FlightDynamicRsp extends HTHotelBaseRsp {
    public FlightDynamicResponseBean dt;
}

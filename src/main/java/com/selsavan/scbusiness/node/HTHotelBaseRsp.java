package com.selsavan.scbusiness.node;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

/**
 * Response base of the HTHotel beans.
 */
public class HTHotelBaseRsp extends YBBusinessResponse {
}

/*
 * Request carrying a refresh token alongside the common header fields filled by HTHotelBaseReq.
 */
package com.selsavan.scbusiness.node;

import java.io.Serializable;

public class HTHotelRefreshTokenReq extends HTHotelBaseReq implements Serializable {

    public static final long serialVersionUID = 4215751170627191257L;

    public String refresh_token = "";
}

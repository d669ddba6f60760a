/*
 * Response whose data object holds the newly issued access token and refresh token strings.
 */
package com.selsavan.scbusiness.node;

public class HTHotelRefreshTokenRsp extends HTHotelBaseRsp {
    public Data data;

    public static class Data {
        public String access_token;

        public String refresh_token;

    }

}

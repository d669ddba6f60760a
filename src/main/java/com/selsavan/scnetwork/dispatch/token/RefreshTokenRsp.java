/*
 * Token-refresh reply whose data part holds a refresh token and an access token string.
 */
package com.selsavan.scnetwork.dispatch.token;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

public class RefreshTokenRsp extends YBBusinessResponse {
    public Data data;

    public static class Data {
        public String refresh_token;
        public String access_token;
    }
}

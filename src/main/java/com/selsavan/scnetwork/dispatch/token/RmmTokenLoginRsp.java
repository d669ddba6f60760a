/*
 * Login reply whose data part carries three token strings, with getters that read each one
 * straight from data.
 */
package com.selsavan.scnetwork.dispatch.token;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

public class RmmTokenLoginRsp extends YBBusinessResponse {
    
    public Data data;
    public static class Data {
        public String rmmToken;

        public String accessToken;

        public String refreshToken;
    }

     /**
      * There is no null check on data, so this and the other getters throw NullPointerException on
      * a reply without data.
      */
     public String getAccessToken() {
         return this.data.accessToken;
     }

     public String getRefreshToken() {
         return this.data.refreshToken;
     }

     public String getRmmToken() {
         return this.data.rmmToken;
     }
}

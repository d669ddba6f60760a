package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

public class TokenRsp extends YBBusinessResponse {
    /**
     * data
     */
    public Data data;

    /**
     * Gets the access token
     * @return accessToken
     */
    public String getAccessToken() {
        // A missing data object yields null, the same as an absent token field.
        if (data == null) {
            return null;
        }
        return data.accessToken;
    }

    /**
     * Gets the refresh token
     * @return refreshToken
     */
    public String getRefreshToken() {
        if (data == null) {
            return null;
        }
        return data.refreshToken;
    }

    public static class Data {

        /**
         * access token
         */
        public String accessToken;

        /**
         * refresh token
         */
        public String refreshToken;

    }
}

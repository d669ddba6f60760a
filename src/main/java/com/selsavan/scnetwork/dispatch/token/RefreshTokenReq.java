/*
 * Request body for a token refresh, carrying one refresh token string.
 */
package com.selsavan.scnetwork.dispatch.token;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

public class RefreshTokenReq extends YBBusinessRequest {

    /**
     * Gson writes and reads this field under the JSON key refresh_token.
     */
    @SerializedName("refresh_token")
    public String refreshToken;

    public RefreshTokenReq(Context ctx) {
        super(ctx);
    }

    /**
     * 设置 refreshToken
     *
     * @param refreshToken refreshToken
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}

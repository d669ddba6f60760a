// Stand-in for HMS Push's com.huawei.hms.aaid.HmsInstanceId: no HMS Core here, so getToken fails unless a test has set a token.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** Status code of the ApiException thrown while no token is set: HMS Core is missing. */
    public static final int STATUS_SERVICE_MISSING = 1;

    private static volatile String token;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Test hook: the token getToken returns from now on; null makes getToken fail again.
     */
    public static void setToken(String value) {
        token = value;
    }

    /** Returns the token a test set; otherwise throws as HMS would without HMS Core. */
    public String getToken(String appId, String scope) throws ApiException {
        String value = token;
        if (value == null) {
            throw new ApiException(STATUS_SERVICE_MISSING, "HMS Core is not available");
        }
        return value;
    }
}

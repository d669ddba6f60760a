/*
 * Base response that Gson fills from any of several field spellings. A code of "0" means success
 * and "401" means an invalid token.
 */
package com.selsavan.scnetwork.dispatch;

import com.google.gson.annotations.SerializedName;

/**
 * 所有的接口响应体都继承此类
 */

public class YBBusinessResponse  {

    @SerializedName(value = "code", alternate = {"resultCode", "ResultCode", "ret"})
    public String code;
    @SerializedName(value = "message", alternate = {"description", "Description", "msg"})
    public String message;

    /**
     * Builds a response locally, as the dispatcher does for its session-timeout 401.
     */
    public static YBBusinessResponse build(String code, String message) {
        YBBusinessResponse resp = new YBBusinessResponse();
        resp.code = code;
        resp.message = message;
        return resp;
    }


    public boolean success() {
        return "0".equals(code);
    }


    /**
     * Hides the message on success, so callers get an empty string instead of the server's text.
     */
    public String getMessage() {
        if (success()) {
            return "";
        }
        return message;
    }


    public boolean isTokenInvalid() {
        return "401".equals(code);
    }
}

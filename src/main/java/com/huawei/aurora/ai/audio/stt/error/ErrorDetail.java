/*
 * Holds an error's source, numeric code and message, and builds one from a raw error string. JSON
 * carrying retCode becomes a SERVER error and JSON carrying errorCode a GATEWAY_MAG error.
 * Handshake failure text becomes a GATEWAY_ROMA error with the HTTP status as its code. Anything
 * else keeps source UNKNOWN and code 9999.
 */
package com.huawei.aurora.ai.audio.stt.error;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.TextUtils;

public class ErrorDetail {

    public enum ErrorSource {
        UNKNOWN,
        CLIENT,
        SERVER,
        GATEWAY_MAG,
        GATEWAY_ROMA
    }

    public final ErrorSource source;
    public final int code;
    /**
     * Not final: WebSocketDataSender.onClose replaces it with a standard text once it maps the
     * code.
     */
    public String message;

    public ErrorDetail(ErrorSource source, int code, String msg) {
        this.source = source;

        this.code = code;
        message = msg;
    }

    /**
     * Fields are filled as keys are read, so a missing message key leaves source and code set but
     * the message empty. Text that contains '{' but is not JSON, or JSON with neither key, gives
     * UNKNOWN, 9999 and an empty message. Text without '{' keeps itself as the message.
     */
    public static ErrorDetail parse(String message) {
        ErrorSource source = ErrorSource.UNKNOWN;
        int errorCode = 9999;
        String errMessage = "";

        if (!TextUtils.isEmpty(message) && message.contains("{")) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("retCode")) {
                    source = ErrorSource.SERVER;
                    errorCode = jsonObject.getInt("retCode");
                    errMessage = jsonObject.has("message") ? jsonObject.getString("message")
                        : jsonObject.getString("messages");
                } else if (jsonObject.has("errorCode")) {
                    source = ErrorSource.GATEWAY_MAG;
                    errorCode = jsonObject.getInt("errorCode");
                    errMessage = jsonObject.getString("errorMessage");
                }
            } catch (JSONException e) {
                Logger.e("ErrorDetail", "parse failed, exception = " + e);
            }
        } else if (message != null) {
            if (message.startsWith("Invalid status code received")) {
                // 从握手失败信息中解析HTTP状态码
                source = ErrorSource.GATEWAY_ROMA;
                errorCode = TextUtils.parseStatusCode(message);
            }
            errMessage = message;
        }

        return new ErrorDetail(source, errorCode, errMessage);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "ErrorDetail(source=%s, code=%d, msg=%s)",
            source, code, message);
    }
}

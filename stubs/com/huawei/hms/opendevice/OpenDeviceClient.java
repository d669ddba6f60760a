// Stand-in for HMS's com.huawei.hms.opendevice.OpenDeviceClient: the ODID is a random id kept in this app's preferences.
package com.huawei.hms.opendevice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.opendevice.OdidResult;

import java.util.UUID;

import unnamed.AuthResult;

public class OpenDeviceClient {
    private static final String PREFS = "hms_opendevice";
    private static final String KEY_ODID = "odid";

    private final Context context;

    OpenDeviceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The id is made once per install and kept; the task completes later on the main looper, so
     * listeners added right after the call hear it.
     */
    public AuthResult<OdidResult> getOdid() {
        final AuthResult<OdidResult> result = new AuthResult<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String odid = prefs.getString(KEY_ODID, null);
            if (odid == null) {
                odid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ODID, odid).apply();
            }
            result.setResult(new OdidResult(odid));
        });
        return result;
    }
}

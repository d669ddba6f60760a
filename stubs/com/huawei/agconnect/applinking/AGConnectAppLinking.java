// Stand-in for the AGC App Linking SDK entry point (agconnect-applinking): resolves the link the app was opened with.
package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import unnamed.AuthResult;

public class AGConnectAppLinking {
    private static final AGConnectAppLinking INSTANCE = new AGConnectAppLinking();

    public static AGConnectAppLinking getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the launch intent's data URI: an app link carries the deep link in its query parameter
     * {@code deeplink}; a URI in the app's own (non-web) scheme is the deep link itself. The task
     * succeeds with null when the intent holds no link.
     */
    public AuthResult<ResolvedLinkData> getAppLinking(Activity activity) {
        AuthResult<ResolvedLinkData> task = new AuthResult<>();
        Intent intent = activity == null ? null : activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        Uri deepLink = null;
        if (data != null) {
            String param = data.isHierarchical() ? data.getQueryParameter("deeplink") : null;
            if (param != null && !param.isEmpty()) {
                deepLink = Uri.parse(param);
            } else if (data.getScheme() != null && !"http".equalsIgnoreCase(data.getScheme())
                    && !"https".equalsIgnoreCase(data.getScheme())) {
                deepLink = data;
            }
        }
        task.setResult(deepLink == null ? null : new ResolvedLinkData(deepLink));
        return task;
    }
}

/*
 * Start-up key callback: a non-empty key overwrites AppSignatureUtil.welinkKey, while an empty or
 * null one leaves the old key in place and is not reported.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import huawei.w3.smartcom.itravel.common.utils.KHelper;

/**
 * Receives the WeLink key at start-up and keeps it for the WeLink authorisation.
 */
public class KeyRequest implements KHelper.KeyCallback {
    public final Context context;

    public KeyRequest(Context context) {
        this.context = context;
    }

    @Override
    public void callback(String key) {
        if (!TextUtils.isEmpty(key)) {
            AppSignatureUtil.welinkKey = key;
        }
    }
}

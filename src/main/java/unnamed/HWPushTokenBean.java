package unnamed;

import android.content.Context;

import com.huawei.hms.support.api.opendevice.OdidResult;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

/**
 * The HMS push token of this device together with its open device id (ODID). Once the ODID lookup
 * ends, the pair is kept in the app's store under {@link #KEY}, the ODID empty when the lookup
 * failed.
 */
public class HWPushTokenBean {
    public static final String KEY = "hw_push_token";

    public String token;
    public String odid;

    public HWPushTokenBean(String token) {
        this.token = token;
    }

    public void onOdidSuccess(OdidResult result) {
        odid = result == null ? "" : result.getId();
        save();
    }

    public void onOdidFailure(Context context, Exception e) {
        ActivityChecker.logError("HWPush", "getOdid failed: " + e);
        odid = "";
        save();
    }

    private void save() {
        if (MyApplication.instance != null) {
            MyApplication.instance.piwikTracker.putObject(KEY, this);
        }
    }
}

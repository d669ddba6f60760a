/*
 * Key callback for one authorisation started from an activity; the caller learns the outcome
 * either through authWelink or through a WelinkNotify event.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.tourmet.R;

import org.greenrobot.eventbus.EventBus;

import huawei.w3.selsavan.itravel.business.train.bridge.WelinkNotify;
import huawei.w3.smartcom.itravel.common.utils.KHelper;

/**
 * Receives the WeLink key asked for by an authorisation: keeps it and starts the authorisation;
 * without a key the waiting caller is told of the failure.
 */
public class LinkKeyRequest implements KHelper.KeyCallback {
    public final Activity activity;

    public LinkKeyRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String key) {
        if (TextUtils.isEmpty(key)) {
            // The event carries the local network error text and two nulls; returning here keeps
            // authorisation from starting without a key.
            EventBus.getDefault().post(new WelinkNotify(activity.getString(R.string.scnetwork_error_local), null, null));
            return;
        }
        AppSignatureUtil.welinkKey = key;
        AppSignatureUtil.authWelink(activity);
    }
}

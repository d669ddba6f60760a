/*
 * Checks a push URL and hands it, with the push title, to StartDataManager under ACTION_JUMP_BD;
 * nothing is opened here directly.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.ui.SafeBundle;

import huawei.w3.selsavan.itravel.rn.HomeDecorator;
import huawei.w3.selsavan.itravel.rn.StartDataManager;

/**
 * Opens the page of an "open URL" push (event 3-02). The page is queued for the home page, which
 * opens it in the web page screen once the launch is done. Only hosts of the app's own servers
 * (isPushKey) are opened.
 */
public class PushNotifyHandler {

    public PushNotifyHandler() {
    }

    public void openUrl(SafeBundle bundle, String url, Context context, boolean isPushKey) {
        // A failed check only writes a log, so the user never sees that the push was dropped.
        if (!isPushKey || TextUtils.isEmpty(url) || context == null) {
            ActivityChecker.log("PushNotifyHandler", "push url not opened");
            return;
        }
        Bundle data = new Bundle();
        data.putString(HomeDecorator.EXTRA_BD_URL, url);
        // A null bundle stores a null title next to the URL.
        data.putString(HomeDecorator.EXTRA_BD_TITLE, bundle == null ? null : bundle.getString("title"));
        StartDataManager.instance.putData(context, HomeDecorator.ACTION_JUMP_BD, data);
    }
}

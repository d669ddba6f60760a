// Stand-in for the QQ open SDK's "image ready" callback (renamed into unnamed): shares once the image is local.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class ImageLoadCallback {
    protected final QQShare qqShare;
    protected final Bundle bundle;
    protected final String title;
    protected final String summary;
    protected final ShareCallback callback;
    protected final Activity activity;

    public ImageLoadCallback(QQShare qqShare, Bundle bundle, String title, String summary, ShareCallback callback,
                             Activity activity) {
        this.qqShare = qqShare;
        this.bundle = bundle;
        this.title = title;
        this.summary = summary;
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * code 0 with the local path of the image; any other code means no image could be had, and the
     * share goes ahead without one.
     */
    public void onComplete(int code, String path) {
        if (code == 0 && path != null) {
            bundle.putString("imageLocalUrl", path);
        } else {
            SdkLog.w("openSDK_LOG.QQShare", "share image not ready, code = " + code);
        }
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        qqShare.shareByIntent(activity, bundle, callback);
    }
}

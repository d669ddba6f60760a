// Stand-in for the QQ open SDK's "install QQ" dialog (renamed into unnamed).
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

/** Offers to open the download page of mobile QQ when no QQ app that can share is installed. */
public class DownloadDialog {
    private final Activity activity;
    private final String title;
    private final String url;
    private final ShareCallback listener;
    private final TokenStore tokenStore;

    public DownloadDialog(Activity activity, String title, String url, ShareCallback listener, TokenStore tokenStore) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.listener = listener;
        this.tokenStore = tokenStore;
    }

    /** Throws a RuntimeException when not called on the main thread. */
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("DownloadDialog.show() must be called on the main thread");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("您还没有安装手机QQ，是否前往下载？")
                .setPositiveButton("下载", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        SdkLog.w("openSDK_LOG.DownloadDialog", "no app opens " + url);
                    }
                })
                .setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}

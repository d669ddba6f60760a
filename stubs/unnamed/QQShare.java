// Stand-in for the QQ open SDK's share sender (renamed into unnamed): hands the share to the installed QQ app by an intent.
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class QQShare {
    /** QQ, TIM, QQ-lite and QQ-HD, in the order they are preferred. */
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite",
            "com.tencent.minihd.qq"};

    public final TokenStore tokenStore;
    /** "1" web page, "3" audio, "2" image only, "9" mini program. */
    public String shareType;

    public QQShare(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    /**
     * Sends the bundle's title, summary, target URL and local image (the last of
     * "imageLocalUrlArray", else "imageLocalUrl") to the first installed QQ app with ACTION_SEND.
     * An image-only share sends just the image. A failure to start QQ goes to the callback as -6.
     */
    public void shareByIntent(Activity activity, Bundle bundle, ShareCallback callback) {
        String target = null;
        PackageManager pm = activity.getPackageManager();
        for (String pkg : QQ_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                target = pkg;
                break;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next one
            }
        }
        if (target == null) {
            callback.onError(new ShareError(-6, "没有安装手机QQ!", null));
            return;
        }
        ArrayList<String> localImages = bundle.getStringArrayList("imageLocalUrlArray");
        String localImage = localImages != null && !localImages.isEmpty()
                ? localImages.get(localImages.size() - 1) : bundle.getString("imageLocalUrl");
        Uri imageUri = TextUtils.isEmpty(localImage) ? null : imageUri(activity, localImage);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(target);
        if (!"2".equals(shareType)) {
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{bundle.getString("summary"), bundle.getString("targetUrl")}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title"));
            intent.putExtra(Intent.EXTRA_TITLE, bundle.getString("title"));
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onError(new ShareError(-6, "启动手机QQ失败!", e.getMessage()));
        }
    }

    /** A content URI for the image, copied into the app's cache first when it lies outside the app's folders. */
    private Uri imageUri(Activity activity, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        if (!FileUtils.isAppSpecificDir(file.getAbsolutePath())) {
            File copy = new File(new File(activity.getCacheDir(), ShareConstants.IMAGE_FILE_NAME), file.getName());
            if (!FileUtils.copyFile(activity, file.getAbsolutePath(), copy.getAbsolutePath())) {
                return null;
            }
            file = copy;
        }
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            SdkLog.w("openSDK_LOG.QQShare", "no FileProvider path for " + file);
            return null;
        }
    }

    /** Where mobile QQ can be installed from: its app-store page. */
    public String getDownloadUrl(String referrer) {
        String url = "market://details?id=com.tencent.mobileqq";
        return TextUtils.isEmpty(referrer) ? url : url + "&referrer=" + Uri.encode(referrer);
    }
}

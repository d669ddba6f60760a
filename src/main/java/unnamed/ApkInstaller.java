/*
 * Launches a view intent for a file in the download directory, granting read access through the
 * app's FileProvider and typing the file by its extension.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Opens a downloaded file (an APK, a PDF, a picture...) in the app that handles its type.
 */
public class ApkInstaller {

    /**
     * False when the file is missing or no app opens it.
     */
    public static boolean install(Activity activity, String fileName) {
        // Same directory that downloads are saved to; a missing file, or a directory of that name,
        // returns false here.
        File file = AppSignatureUtil.getDownloadFile(activity, fileName);
        if (!file.isFile()) {
            return false;
        }
        // The authority has to match the declared provider, packageName plus ".fileprovider", or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType(fileName));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return ActivityChecker.startActivityChecked(activity, intent, false);
    }

    static String mimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = "apk".equals(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(fileName);
        }
        return type == null ? "*/*" : type;
    }
}

// Stand-in for the QQ open SDK's file and device helpers (renamed into unnamed).
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the installed mobile QQ is below the given version, or is not installed. */
    public static boolean isQQVersionBelow(Context context, String version) {
        return AppUtils.compareQQVersion(context, version) < 0;
    }

    /**
     * Cuts text to maxLength characters, or to maxLength bytes in charset when one is given,
     * appending suffix (when given) to a text that was cut.
     */
    public static String truncate(String text, int maxLength, String charset, String suffix) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        if (charset == null) {
            end = Math.min(end, maxLength);
        } else {
            Charset cs = Charset.forName(charset);
            while (end > 0 && text.substring(0, end).getBytes(cs).length > maxLength) {
                end--;
            }
        }
        if (end == text.length()) {
            return text;
        }
        return suffix == null ? text.substring(0, end) : text.substring(0, end) + suffix;
    }

    /** True on a tablet-sized screen (large or bigger), where QQ HD can be used. */
    public static boolean isSupportedDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The app's external files directory of this type, or null when external storage is unavailable. */
    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    /** True when the path lies in this app's own internal or external data directory. */
    public static boolean isAppSpecificDir(String path) {
        Context context = AppUtils.appContext;
        if (context == null || path == null) {
            return false;
        }
        if (path.startsWith(context.getFilesDir().getParentFile().getAbsolutePath() + File.separator)) {
            return true;
        }
        File external = context.getExternalFilesDir(null);
        return external != null
                && path.startsWith(external.getParentFile().getAbsolutePath() + File.separator);
    }

    /** True when the app may write shared external storage. */
    public static boolean hasSdPermission() {
        Context context = AppUtils.appContext;
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Copies a file, making the target's folder; false when anything fails. */
    public static boolean copyFile(Context context, String sourcePath, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            SdkLog.e("openSDK_LOG.FileUtils", "copyFile failed: " + sourcePath, e);
            return false;
        }
    }
}

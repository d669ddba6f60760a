/*
 * Static helpers that mostly pass straight on to AppUtils or AppSignatureUtil: size and deletion
 * of downloaded files by name, a blank check, date formatting, an argument check and a two-int
 * hash.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    /**
     * Size in bytes of the downloaded file of this name; 0 when there is none.
     */
    public static long getFileSize(Context context, String name) {
        return AppSignatureUtil.getFileSize(AppSignatureUtil.getDownloadFile(context, name));
    }

    /**
     * Deletes the downloaded file of this name.
     */
    public static boolean deleteFile(Context context, String name) {
        return AppSignatureUtil.deleteDownloadFile(context, name);
    }

    public static boolean isEmpty(String text) {
        return AppUtils.isEmpty(text);
    }

    /**
     * The date in the pattern, in the default locale; "" for a null date.
     */
    public static String formatDate(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter is built on every call, so none is shared between callers; a pattern
        // SimpleDateFormat cannot read throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static void checkArgument(boolean valid) {
        if (!valid) {
            throw new IllegalArgumentException();
        }
    }

    public static int hashCodeOf(int first, int second) {
        // Plain int arithmetic that wraps on overflow; for (2, 3) it gives 31·2 + 3 = 65.
        return 31 * first + second;
    }
}

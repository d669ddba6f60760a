/*
 * Wraps android.util.Base64; for example, three bytes encode to four characters with no trailing
 * newline.
 */
package unnamed;

import android.util.Base64;

public class Base64Utils {
    /**
     * Base64 without line breaks, as data URLs and JSON values need it.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

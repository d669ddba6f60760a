/*
 * Null-tolerant Bundle shortcuts: of builds a bundle holding one string, and getString reads one
 * back without a null check at the call site.
 */
package unnamed;

import android.os.Bundle;

public class BundleUtils {
    /**
     * A new bundle holding one string.
     */
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The string under key, or null when the bundle is null or lacks it.
     */
    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }
}

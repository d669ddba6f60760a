// Stand-in for HMS base's com.huawei.hms.ui.SafeBundle: a Bundle wrapper whose getters tolerate a null bundle and bad contents.
package com.huawei.hms.ui;

import android.os.Bundle;

public class SafeBundle {
    private final Bundle bundle;

    /** A null bundle gives an empty one. */
    public SafeBundle(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** Null when the key is missing, not a string, or the bundle cannot be read. */
    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (Throwable e) {
            return null;
        }
    }
}

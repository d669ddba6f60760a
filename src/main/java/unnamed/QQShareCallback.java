/*
 * A share listener that only writes to logcat; it neither retries nor tells the user.
 */
package unnamed;

import android.util.Log;

/**
 * The app's listener for QQ shares started from the share dialog: it logs warnings and errors.
 */
public class QQShareCallback implements ShareCallback {
    private static final String TAG = "QQShareCallback";

    @Override
    public void onWarning(int code) {
        Log.w(TAG, "warning " + code);
    }

    @Override
    public void onError(ShareError error) {
        // String.valueOf turns a null error into the text null instead of throwing.
        Log.e(TAG, String.valueOf(error));
    }
}

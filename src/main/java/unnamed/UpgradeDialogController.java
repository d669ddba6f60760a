/*
 * Handles the upgrade dialog's buttons: each click clears the static pending flag, dismisses the
 * dialog if it is showing, then notifies the optional listener, with the download URL on upgrade.
 * The force flag passed on is autoFinish, or false on the simple ignore path.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public class UpgradeDialogController {

    public interface UpgradeListener {
        void onUpgrade(String url, boolean force);
        void onIgnore(boolean force);
    }

    public Dialog dialog;
    public static boolean pending = false;

    public void onUpgradeClick(UpgradeListener listener, VersionChecker.UpgradeInfo upgradeInfo, boolean autoFinish, View view) {
        pending = false;
        dismissDialog();
        if (listener != null) {
            listener.onUpgrade(upgradeInfo.downloadUrl, autoFinish);
        }
    }

    public void onIgnoreClickSimple(UpgradeListener listener, View view) {
        pending = false;
        dismissDialog();
        if (listener != null) {
            listener.onIgnore(false);
        }
    }

    public void onIgnoreClick(UpgradeListener listener, boolean autoFinish, View view) {
        pending = false;
        dismissDialog();
        if (listener != null) {
            listener.onIgnore(autoFinish);
        }
    }

    public void dismissDialog() {
        // The reference is cleared only when the dialog was showing; a hidden dialog keeps its
        // reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

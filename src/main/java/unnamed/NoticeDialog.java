/*
 * Builds a non-cancellable alert but does not show it; the caller shows dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

/**
 * The notice dialog. Closing it marks the notice as seen, so the same notice is not shown again.
 */
public class NoticeDialog {
    public Dialog dialog;

    public NoticeDialog(Activity activity, String title, String msg) {
        // setCancelable(false) stops Back and outside taps from closing it. The button, which
        // saves the notice id before dismissing, is then the only way out.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("我知道了", (d, which) -> {
                    LoginLogic.getInstance().saveNoticeLastId();
                    d.dismiss();
                })
                .create();
    }
}

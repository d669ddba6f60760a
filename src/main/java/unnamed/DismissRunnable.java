/*
 * Holds the activity and, when run, calls its dismiss() and then shows the failure toast on it.
 */
package unnamed;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;

/**
 * Run when an attachment download failed: closes the progress dialog and says so.
 */
public class DismissRunnable implements Runnable {
    public final TrainActivity activity;

    public DismissRunnable(TrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismiss();
        ToastUtils.showToast(activity, "附件下载失败，请联系客服处理");
    }
}

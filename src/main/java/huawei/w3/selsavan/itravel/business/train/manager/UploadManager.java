/*
 * Keeps one shared attachment-upload state and shows it as a dialog. It also forwards picked or
 * edited images to the open view, uploads file paths, and starts the download of a chosen
 * attachment. `showUploadDialog` posts all of its view work to the caller's handler. It builds a
 * fresh `IflightAttachmentView`, wires it to `attachList` and a listener, and shows it in a
 * dialog. When the dialog is dismissed, the three static item sections are merged into the view's
 * attachments and passed to the caller's callback. `layoutAttach`, `dialog` and `attachList` live
 * on the singleton until `reset` drops them.
 */
package huawei.w3.selsavan.itravel.business.train.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.huawei.tourmet.R;
import com.selsavan.hthotel.api.iflight.IFlightAttachment;
import com.selsavan.hthotel.api.iflight.interflightorderdetail.Attachment;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.train.bridge.RNTools;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttachSource;
import unnamed.ActivityChecker;
import unnamed.DownloadManager;
import unnamed.FileUploadManager;
import unnamed.IflightAttachmentView;
import unnamed.ToastUtils;

public class UploadManager {

    /**
     * Singleton slot filled lazily by `getInstance`, which is synchronized so concurrent first
     * calls still create one instance.
     */
    public static UploadManager manager;

    /**
     * List handed to each new view as its attachments, so items gathered in one dialog are seen by
     * the next until `reset` replaces it.
     */
    public ArrayList<IFlightAttachment> attachList = new ArrayList<>();

    public IflightAttachmentView layoutAttach;
    public Dialog dialog;

    public static synchronized UploadManager getInstance() {
        if (manager == null) {
            manager = new UploadManager();
        }
        return manager;
    }

    /**
     * Only has an effect while a view exists, that is after `showUploadDialog` has run its posted
     * task and before `reset`.
     */
    public void handGetPicture(Intent data) {
        if (layoutAttach != null) {
            layoutAttach.handlePickResult(data);
        }
    }

    public void handlePreviewPicture(Intent data) {
        if (layoutAttach != null) {
            layoutAttach.handleEditResult(data);
        }
    }

    /**
     * Drops the view, the dialog and the attachment list, so the next dialog starts with an empty
     * list and clears the static sections again.
     */
    public void reset() {
        dialog = null;
        layoutAttach = null;
        attachList = new ArrayList<>();
    }

    /**
     * 弹出上传框
     * @param activity
     * @param isShowFile
     * @param attachSource
     * @param handler
     * @param listener
     */
    public void showUploadDialog(Activity activity, boolean isShowFile, AttachSource attachSource, Handler handler, RNTools.UploadDialogCallback listener) {
        // Everything runs as a task posted on the given handler, so this method returns before the
        // dialog exists and before `layoutAttach` is replaced.
        handler.post(() -> {
            // The static approve, passport and exam lists are cleared only when no view exists,
            // i.e. on the first dialog or after `reset`. Reopening keeps earlier picks in those
            // sections.
            if (layoutAttach == null) {
                layoutAttach = new IflightAttachmentView(activity.getBaseContext());
                layoutAttach.initViews();
                IflightAttachmentView.approveItems.clear();
                IflightAttachmentView.passportItems.clear();
                IflightAttachmentView.examItems.clear();
            } else {
                layoutAttach = new IflightAttachmentView(activity.getBaseContext());
                layoutAttach.initViews();
            }

            // 创建对话框对象
            dialog = ActivityChecker.createDialog(activity, layoutAttach);
            // 对话框消失的监听事件
            dialog.setOnDismissListener(arg0 -> {
                // Stays an empty list if the view was dropped by `reset` before the dismiss.
                ArrayList<IFlightAttachment> result = new ArrayList<>();
                if (layoutAttach != null) {
                    // An empty attachments list is swapped for a new one before merging, so in
                    // that case the merge does not start from the list shared with `attachList`.
                    if (layoutAttach.attachments.isEmpty()) {
                        layoutAttach.attachments = new ArrayList<>();
                    }

                    // Each static section is merged with its own category tag: "3", "4" or "5".
                    layoutAttach.addAttachments(IflightAttachmentView.approveItems, "3");
                    layoutAttach.addAttachments(IflightAttachmentView.passportItems, "4");
                    layoutAttach.addAttachments(IflightAttachmentView.examItems, "5");
                    result = layoutAttach.attachments;
                }
                // 上传对话框消失成功
                listener.onUploadClick(result);
            });
            dialog.show();

            // Bridges the view's events to the caller's `UploadDialogCallback`. Closing from
            // inside the view dismisses the dialog, which then runs the merge above.
            IflightAttachmentView.AttachmentListener attachmentListener = new IflightAttachmentView.AttachmentListener() {
                @Override
                public void onClose(ArrayList<IFlightAttachment> ifAttachments) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onShowLoading() {
                    listener.onShowLoading();
                }

                @Override
                public void onHideLoading() {
                    listener.onHideLoading();
                }

                @Override
                public void onWatchFile() {
                    // 点击我看过文件
                    listener.onWatchClick();
                }
            };
            // These fields are set after `dialog.show()`, but still inside the same posted task,
            // before the view is bound below.
            layoutAttach.activity = activity;
            layoutAttach.attachSource = attachSource;
            layoutAttach.attachments = attachList;
            layoutAttach.listener = attachmentListener;
            layoutAttach.handler = handler;
            // The photo counter is looked up from the approve section's layout only when the view
            // has not set it itself.
            if (layoutAttach.photoNumText == null) {
                layoutAttach.photoNumText = layoutAttach.approveLayout.findViewById(R.id.mTextPhotoNum);
            }

            // `isShowFile` switches the file container and its label together.
            int visibility = isShowFile ? View.VISIBLE : View.GONE;
            layoutAttach.fileContainer.setVisibility(visibility);
            layoutAttach.fileLabel.setVisibility(visibility);
            // Each section is bound with the same `attachSource` to its own grid, layout, static
            // item list, adapter and label.
            layoutAttach.bindSection(attachSource, layoutAttach.approveGrid, layoutAttach.approveLayout,
                    IflightAttachmentView.approveItems, layoutAttach.approveAdapter, layoutAttach.approveLabel);
            layoutAttach.bindSection(attachSource, layoutAttach.passportGrid, layoutAttach.passportLayout,
                    IflightAttachmentView.passportItems, layoutAttach.passportAdapter, layoutAttach.passportLabel);
            layoutAttach.bindSection(attachSource, layoutAttach.examGrid, layoutAttach.examLayout,
                    IflightAttachmentView.examItems, layoutAttach.examAdapter, layoutAttach.examLabel);
        });
    }

    /**
     * 上传文件
     * @param list : 需要上传的文件路径
     * @param callback
     */
    public void uploadFile(ArrayList<String> list, UploadResultCallback callback) {
        // The file name passed back by the upload is ignored. Only the success flag chooses
        // between the two callback methods, and a null callback makes the result go unreported.
        FileUploadManager.sharedInstance().uploadFiles(list, (name, success, urls) -> {
            if (success) {
                if (callback != null) {
                    callback.onUploadSuccess(urls);
                }
            } else {
                if (callback != null){
                    callback.onUploadFail();
                }
            }
        });
    }

    /**
     * 预览文件
     * @param attachment
     * @param activity
     */
    public void watchUploadFile(Attachment attachment, TrainActivity activity) {
        String downUrl;
        String fileName;

        // An attachment without a URL or name closes the activity's pending state through
        // `dismiss` and shows a failure toast, but only when an activity is given.
        if (TextUtils.isEmpty(attachment.getAttachmentUrl()) || TextUtils.isEmpty(attachment.getAttachmentName())) {
            if (activity != null) {
                activity.dismiss();
                ToastUtils.showToast(activity, "附件下载失败，请联系客服处理");
            }
            return;
        }
        // 获取附件在线地址
        String path = EnvConfig.getConfigValue(MyApplication.instance, LoginLogic.getInstance().isW3User(), "download");
        // The download address is built from the configured "download" base for the current user
        // type. For example, base B plus attachment URL "a.pdf" gives B +
        // "restapi/common/file/download?filename=a.pdf".
        downUrl = path + "restapi/common/file/download?filename=";

        downUrl = downUrl + attachment.getAttachmentUrl();
        fileName = attachment.getAttachmentName();

        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(downUrl)) {
            if (activity != null) {
                activity.dismiss();
                ToastUtils.showToast(activity, "附件下载失败，请联系客服处理");
            }
            return;
        }

        // The saved name is prefixed, so "ticket.pdf" is stored as "ReactNative_ticket.pdf";
        // `activity` plays no part in the download itself.
        DownloadManager.getInstance().download("ReactNative_" + fileName, downUrl);
    }

    /**
     * Result of `uploadFile`: the uploaded URLs on success, or a bare failure signal.
     */
    public interface UploadResultCallback {
        public void onUploadSuccess(List<String> urls);

        public void onUploadFail();
    }
}

/*
 * Full-screen activity that downloads an upgrade package and reports progress on a
 * NumberProgressBar. onCreate registers with EventBus and starts the download through
 * VersionChecker. Progress and result events then arrive on the main thread, and only those whose
 * url ends in ".apk" are handled. On success the file's SHA must equal the one in the stored
 * CheckVersionResponse before the install step runs. A mismatch ends in a dialog. A failed
 * download offers a retry, and EXTRA_FORCE decides whether cancelling is allowed.
 */
package huawei.w3.selsavan.itravel.business.common;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.IBaseActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.common.versionmgr.CheckVersionResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppSignatureUtil;
import unnamed.DownloadManager;
import unnamed.ActivityChecker;
import unnamed.ToastUtils;
import unnamed.VersionChecker;

/**
 * Downloads the package at EXTRA_URL and checks its hash against the stored version info. It then
 * copies the file and starts the installer with it (canHandleIntent starts the intent it can
 * handle).
 */
public class UpgradeActivity extends IBaseActivity {
    public NumberProgressBar progressBar;

    /**
     * Both extras are read back later: EXTRA_URL by startDownload, EXTRA_FORCE only when a
     * download fails.
     */
    public static void startUpgrade(Activity act, String url, boolean isForce) {
        Intent intent = new Intent(act.getBaseContext(), UpgradeActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_FORCE", isForce);
        act.startActivity(intent);
    }

    @Override
    public int layoutResourceId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public void initView() {
        super.initView();
        // progressBar may stay null if the layout lacks the view, which is why both event handlers
        // check it.
        progressBar = findViewById(R.id.view_progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy. Both calls have to stay so the event handlers
        // stop firing after the activity is gone.
        EventBus.getDefault().register(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        startDownload();
    }

    /**
     * The old package is removed before the new save starts. Both retry dialogs call this method
     * again, so a retry repeats both steps with the same EXTRA_URL.
     */
    public final void startDownload() {
        VersionChecker.getInstance().removeOldPackage();
        VersionChecker.getInstance().saveUpgradeFile(getIntent().getStringExtra("EXTRA_URL"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDownloadProgress(DownloadManager.DownloadProgress event) {
        // EventBus hands every DownloadProgress event to this subscriber, so events from
        // non-".apk" downloads are ignored here.
        if (!event.url.endsWith(".apk")) {
            return;
        }
        // mRecycled comes from IBaseActivity; while it is set, events are dropped without touching
        // the view.
        if (this.mRecycled) {
            return;
        }
        if (progressBar != null) {
            progressBar.setProgress(event.progress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDownloadResult(DownloadManager.DownloadResult result) {
        if (!result.url.endsWith(".apk")) {
            return;
        }
        if (this.mRecycled) {
            return;
        }

        if (result.success) {
            // message stays empty on the install path, including its failure branches; only a
            // missing or mismatched hash fills it, which chooses dialog or plain finish below.
            String message = "";
            VersionChecker versionChecker = VersionChecker.getInstance();
            String fileName = versionChecker.getApkFileName();
            File apkfile = AppSignatureUtil.getApkFile(MyApplication.instance, fileName);
            String httpSha = AppSignatureUtil.getFileSha(apkfile);
            if (!TextUtils.isEmpty(httpSha)) {
                CheckVersionResponse checkVersion = MyApplication.instance.preferences
                        .getObject("KEY_SETTING_VERSION_INFO", CheckVersionResponse.class);
                // If no version info is stored, fileSha is null, equals returns false and the
                // package counts as invalid.
                String fileSha = checkVersion != null ? checkVersion.getSha() : null;
                if (httpSha.equals(fileSha)) {
                    File cache = MyApplication.instance.getExternalCacheDir();
                    if (cache != null) {
                        // The fixed name means each upgrade overwrites the previous copy in the
                        // external cache.
                        String outputFileName = cache.getAbsolutePath() + "/itravel.apk";
                        FileOutputStream out = null;
                        // in is closed by try-with-resources; out is created inside the block, so
                        // the finally clause closes it, even after an exception.
                        try (FileInputStream in = new FileInputStream(apkfile)) {
                            out = new FileOutputStream(outputFileName);
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = in.read(buffer)) != -1) {
                                out.write(buffer, 0, size);
                            }
                            out.flush();
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            Uri uri;
                            // Below Android N a file Uri is used. From N on, a FileProvider
                            // content Uri with authority "<package>.fileprovider" is used, plus a
                            // read grant for the installer.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri = Uri.fromFile(new File(outputFileName));
                            } else {
                                uri = FileProvider.getUriForFile(this.getBaseContext(), this.getBaseContext().getPackageName() + ".fileprovider", new File(outputFileName));
                                // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            install.setDataAndType(uri, "application/vnd.android.package-archive");
                            if (!ActivityChecker.canHandleIntent(this, install, false)) {
                                versionChecker.onInstallFailed(this);
                            }
                        } catch (Exception e) {
                            ToastUtils.showError(e);
                            versionChecker.onInstallFailed(this);
                        } finally {
                            AppSignatureUtil.closeQuietly(out);
                        }
                    } else {
                        ToastUtils.showError(new Exception("InstallApkError"));
                        versionChecker.onInstallFailed(this);
                    }
                } else {
                    message = getString(R.string.apk_invalid);
                }
            } else {
                message = getString(R.string.apk_invalid);
            }
            // A hash problem shows a dialog whose button finishes the activity; every other
            // success path finishes at once.
            if (!TextUtils.isEmpty(message)) {
                ActivityChecker.showDialog(this,false,  message, v -> finish());
            } else {
                finish();
            }
        } else {
            // The bar is reset to 0 so a retry starts from an empty bar.
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            boolean isForce = getIntent().getBooleanExtra("EXTRA_FORCE", false);
            // Forced upgrades offer only a retry; otherwise a choice dialog offers retry or
            // cancel, and cancel finishes the activity.
            if (isForce) {
                ActivityChecker.showDialog(this, false,  "版本下载失败，请点击\"确定\"按钮重试", v -> {
                    startDownload();
                });
            } else {
                ActivityChecker.showChoiceDialog(this, true,  "版本下载失败，请点击按钮重试或取消", v -> {
                    startDownload();
                }, v -> {
                    finish();
                }, "重试", "取消");
            }
        }
    }

    @Override
    public String screenName() {
        return "UpgradeActivity";
    }
}

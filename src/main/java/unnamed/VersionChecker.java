/*
 * Asks CommonService.checkVersion about a newer app version, caches the answer and builds upgrade
 * events from it, and decides whether to show guide pages. A successful CheckVersionResponse is
 * stored in MyApplication.instance.piwikTracker under "KEY_SETTING_VERSION_INFO". getApkFileName,
 * buildUpgradeInfo, removeOldPackage, saveUpgradeFile and openDownloadUrl read that cached
 * response, so their results follow the latest successful check. Results reach the UI as
 * UpgradeInfo events on the default EventBus, and instances come from the lazy getInstance().
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.tourmet.R;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.utils.PropertyUtil;
import huawei.w3.selsavan.itravel.purebusi.common.CommonService;
import huawei.w3.selsavan.itravel.purebusi.common.versionmgr.CheckVersionResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**检查版本升级
 */
public class VersionChecker {
    public static VersionChecker instance;

    public void checkForUpdate(boolean manual) {
        final PackageInfo packageInfo = AppSignatureUtil.getPackageInfo(MyApplication.instance,
                MyApplication.instance.getPackageName());
        final String curVersion;
        // Without package info, the current version is sent as an empty string.
        if (packageInfo != null) {
            curVersion = packageInfo.versionName;
        } else {
            curVersion = "";
        }

        CommonService.getInstance().checkVersion(curVersion, new ResponseCallback() {
            @Override
            public void callback(YBBusinessResponse response) {
                UpgradeInfo info;
                // Only a successful response is cached, so a failed check leaves any earlier
                // cached response in place.
                if (response.success()) {
                    CheckVersionResponse checkVersionResponse = (CheckVersionResponse) response;
                    MyApplication.instance.piwikTracker.put("KEY_SETTING_VERSION_INFO", checkVersionResponse);
                    info = new UpgradeInfo(CommonService.UPGRADE_TYPE.convert(checkVersionResponse.getUpdateType()),
                            checkVersionResponse.getUpdateDescription(),
                            true);
                    info.newVersion = checkVersionResponse.getMostNewVersion();
                    info.packageSize = checkVersionResponse.getPackSize();
                    info.downloadUrl = checkVersionResponse.getUpdateURL();
                } else {
                    // A failed check yields UPGRADE_TYPE_NONE and shouldPrompt false, so
                    // subscribers can tell it apart from a real result.
                    info = new UpgradeInfo(CommonService.UPGRADE_TYPE.UPGRADE_TYPE_NONE, null, false);
                }

                // The event is posted only when some subscriber is registered for UpgradeInfo;
                // otherwise the result is dropped, although the response stays cached.
                if (EventBus.getDefault().hasSubscriberForEvent(UpgradeInfo.class)) {
                    EventBus.getDefault().post(info);
                }
            }

            @Override
            public void callback(String s) {

            }
        }, manual);
    }

    /**
     * The check the RN "checkVersion" action asks for.
     */
    public void check(boolean manual) {
        checkForUpdate(manual);
    }

    /**
     * Compares dotted version numbers part by part as numbers: "10" is newer than "9", "7.1" than
     * "7.0.9". A part that is not a number counts as 0.
     */
    public static int compareVersion(String a, String b) {
        // Neither argument may be null, since both are trimmed. Splitting on a literal dot turns
        // "7.0.9" into 7, 0 and 9.
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        // Missing parts count as 0, so "7" equals "7.0". Example: "7.1" against "7.0.9" ties on 7,
        // then 1 > 0 returns 1 before the third part is read.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? versionPart(left[i]) : 0L;
            long r = i < right.length ? versionPart(right[i]) : 0L;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        try {
            // An empty part, such as the middle of "7..1", fails to parse and so counts as 0.
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void removeOldPackage() {
        String fileName = getApkFileName();
        String checkName = getApkFileName();
        // Both names come from getApkFileName(), so the file removed is the one named for the
        // cached response, and only when its size is above 0.
        if (CommonUtils.getFileSize(MyApplication.instance, checkName) > 0L) {
            CommonUtils.deleteFile(MyApplication.instance, fileName);
        }
    }

    public boolean needShowGuide() {
        final PropertyUtil.PROPERTY_KEY guideVersion = MyApplication.instance.isCnpcBuild() ?
                PropertyUtil.PROPERTY_KEY.PROPERTY_KEY_GUIDE_VERSION_CNPC : PropertyUtil.PROPERTY_KEY.PROPERTY_KEY_GUIDE_VERSION;
        Properties properties = new Properties();
        // If the config can't be read, the error is shown as a toast and properties stays empty.
        try (InputStream inputStream = MyApplication.instance.getResources().openRawResource(R.raw.client_config)) {
            properties.load(inputStream);
        } catch (IOException e) {
            ToastUtils.showException(e);
        }
        final String currentVersion = properties.getProperty(guideVersion.getKey());
        final String key = MyApplication.instance.isCnpcBuild() ? "selsavan_itravel_version_name_cnpc" : "selsavan_itravel_version_name";
        // The stored value is overwritten with currentVersion on every call, whether it was newer
        // or not, so a later call for the same guide version returns false.
        final SharedPreferences sharedPre = MyApplication.instance.getSharedPreferences("guide_share", Context.MODE_PRIVATE);
        // With nothing stored, the previous version defaults to "1". The comparison is numeric,
        // so "10" is after "9".
        final String preVersion = sharedPre.getString(key, "1");
        // 比较引导页和历史版本
        final boolean needUpdate = compareVersion(currentVersion, preVersion) > 0;

        // 更新
        MyApplication.instance.getSharedPreferences("guide_share", Context.MODE_PRIVATE).edit().putString(key, currentVersion).apply();

        boolean showGuide = false;
        // cnpc版本总是显示引导页，其他版本只有7.0的才显示
        if (needUpdate) {
            PackageInfo packageInfo = AppSignatureUtil.getPackageInfo(MyApplication.instance,
                    MyApplication.instance.getPackageName());
            String curVersion = "";
            if (packageInfo != null) {
                curVersion = packageInfo.versionName;
            }
            // Example: stored "1", config "2" and app version "7.0.3" give true; the same with app
            // "7.1" gives false unless isCnpcBuild() is true.
            showGuide = MyApplication.instance.isCnpcBuild() || curVersion.indexOf("7.0") == 0;
        }
        return showGuide;
    }

    /**获取需要安装的apk的文件名，这里会反复去保存的升级包信息获取
     */
    public final String getApkFileName() {
        String fileName;
        CheckVersionResponse checkVersionResponse = MyApplication.instance.piwikTracker.get("KEY_SETTING_VERSION_INFO", CheckVersionResponse.class);
        // Example: a cached response that needs an upgrade and has newest version "7.2.0" gives
        // "7.2.0.apk"; any other case gives the fixed fallback name.
        if (checkVersionResponse != null && !CommonUtils.isEmpty(checkVersionResponse.getMostNewVersion()) && checkVersionResponse.needUpgrade()) {
            fileName = checkVersionResponse.getMostNewVersion() + ".apk";
        } else {
            fileName = "itravelAndroidVersion.apk";
        }
        return fileName;
    }

    public UpgradeInfo buildUpgradeInfo() {
        // Requires a response cached by an earlier successful check: with none cached, the next
        // line throws NullPointerException.
        CheckVersionResponse checkVersionResponse = MyApplication.instance.piwikTracker.get("KEY_SETTING_VERSION_INFO", CheckVersionResponse.class);

        UpgradeInfo info = new UpgradeInfo(CommonService.UPGRADE_TYPE.convert(checkVersionResponse.getUpdateType()),
                checkVersionResponse.getUpdateDescription(),
                true);
        info.newVersion = checkVersionResponse.getMostNewVersion();
        info.packageSize = checkVersionResponse.getPackSize();
        info.downloadUrl = checkVersionResponse.getUpdateURL();
        return info;
    }

    /**
     * Event posted after a version check; shouldPrompt is false when the check failed.
     */
    public static class UpgradeInfo {
        public UpgradeInfo(CommonService.UPGRADE_TYPE type, String desc, boolean shouldPrompt) {
            upgradeType = type;
            description = desc;
            this.shouldPrompt = shouldPrompt;
        }
        public CommonService.UPGRADE_TYPE upgradeType;
        public String description;
        public String downloadUrl;
        public boolean shouldPrompt;
        public String newVersion;
        public String packageSize;

        public String getVersionOrEmpty() {
            // Both null and an empty newVersion give "".
            return TextUtils.isEmpty(newVersion) ? "" : newVersion;
        }
    }

    public synchronized static VersionChecker getInstance() {
        // The method is synchronized on the class, so two first calls at the same time still
        // create only one instance.
        if (instance == null) {
            instance = new VersionChecker();
        }
        return instance;
    }

    public void saveUpgradeFile(String path) {
        // The name follows the cached response, the same one removeOldPackage checks and deletes.
        ApkDownloader.getInstance().saveFile(getApkFileName(), path);
    }

    /**
     * The installer could not be started: the download URL is opened instead, so the system
     * downloads and installs the package.
     */
    public void onInstallFailed(Activity activity) {
        openDownloadUrl(activity);
    }

    public void logNothing() {
        AppSignatureUtil.logInfo("LogUtils", "nothing");
    }

    public final void openDownloadUrl(Activity activity) {
        // Relies on buildUpgradeInfo, so it needs a response cached by an earlier successful
        // check.
        UpgradeInfo info = buildUpgradeInfo();
        AppSignatureUtil.openUrl(activity, info.downloadUrl, null, false);
    }

    public VersionChecker() {
        // Every construction logs a fixed message through AppSignatureUtil.
        logNothing();
    }

}

/*
 * Runs a share SDK around one process-wide instance keyed by app id. createInstance builds that
 * instance, or logs out and replaces it when the app id changes, then checks that the manifest
 * declares two activities and loads config for the app id. shareToQQ reads share fields from a
 * Bundle and validates them according to req_type, reporting each rejection through the callback.
 * It then picks a route by the installed app's version: download a remote image first, compress a
 * local image, copy a local image into app storage, or send the bundle straight by intent. If no
 * supported app is installed, it shows a download dialog instead. logout clears the stored token,
 * and getAuthorities answers only for the app id of the current instance.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Keeps one process-wide instance tied to a single app id; createInstance replaces it when a
 * different app id is passed in.
 */
public class QQShareSdk {

    /**
     * Only createInstance assigns this, and it does so while holding the class
     * lock.
     */
    public static QQShareSdk instance;

    /**
     * Holds the tokenStore whose appId identifies this instance; getAppId, logout and shareToQQ
     * all reach the stored credentials through it.
     */
    public final AuthSession session;

    /**
     * An empty value makes shareToQQ send a -19 warning, but the share still goes ahead;
     * getAuthorities returns this for the matching app id.
     */
    public String authorities;

    /**
     * AppUtils is initialised with the application context before the session is built, and
     * ReportManager is bound to the same app id afterwards, so later reports carry that id.
     */
    public QQShareSdk(String appId, Context context) {
        AppUtils.init(context.getApplicationContext());
        SdkLog.i("openSDK_LOG.QQAuth", "QQAuth -- createInstance() --start");
        AuthSession authSession = new AuthSession(appId, context);
        SdkLog.i("openSDK_LOG.QQAuth", "QQAuth -- createInstance()  --end");
        session = authSession;
        ReportManager.getInstance().init(appId, context);
    }

    /**
     * The varargs are read as alternating key/value pairs joined as "key:value" with '|' between
     * pairs; for example ("appid", "123", "x", 4) becomes "appid:123|x:4". A null or empty array,
     * or an odd count such as ("appid"), sends an empty detail string instead.
     */
    public static void reportEvent(String event, Object... pairs) {
        String detail;
        if (pairs == null || pairs.length <= 0 || pairs.length % 2 != 0) {
            detail = "";
        } else {
            StringBuilder stringbuilder = new StringBuilder();
            for (int i = 0; i < pairs.length; i += 2) {
                if (i > 0) {
                    stringbuilder.append('|');
                }
                stringbuilder.append(pairs[i]).append(':').append(pairs[i + 1]);
            }

            detail = stringbuilder.toString();
        }
        ReportManager.getInstance().report(event, detail, "", null);

    }

    /**
     * Clears the token and openId but keeps appId, so the instance still matches its app id
     * afterwards; the store is then saved under that same appId.
     */
    public void logout() {
        SdkLog.i("openSDK_LOG.Tencent", "logout()");
        reportEvent("logout");
        TokenStore store = session.tokenStore;
        store.accessToken = null;
        store.expireTime = 0L;
        long now = System.currentTimeMillis();
        // With expiresIn equal to 0, the expiry becomes now + 0 * 1000, meaning the token counts
        // as expiring at the moment of logout.
        long expiresIn = Long.parseLong("0");
        store.expireTime = now + expiresIn * 1000L;
        store.openId = null;
        ReportManager.getInstance().setAppId(null);
        store.save(store.appId);

    }

    /**
     * Synchronized on the class, like getAuthorities, so both see a consistent instance. An empty
     * appId returns null and leaves the existing instance alone. When the appId differs from the
     * current one, the old instance is logged out first so its token is cleared before it is
     * replaced.
     */
    public static synchronized QQShareSdk createInstance(String appId, Context context) {
        AppUtils.appContext = context.getApplicationContext();
        SdkLog.i("openSDK_LOG.Tencent", (new StringBuilder()).append("createInstance()  -- start, appId = ").append(appId).toString());
        if (TextUtils.isEmpty(appId)) {
            SdkLog.w("openSDK_LOG.Tencent", "appId should not be empty!");
            return null;
        }
        if (instance == null) {
            instance = new QQShareSdk(appId, context);
        } else if (!appId.equals(instance.getAppId())) {
            instance.logout();
            instance = new QQShareSdk(appId, context);
        }
        // The manifest check runs after the instance is assigned, so on failure this returns null
        // while the new instance stays stored in the static field.
        if (!checkAuthActivities(context, appId)) {
            return null;
        }
        reportEvent("createInstance", "appid", appId);
        // Config is loaded per app id and placed into the shared ConfigLoader before load() is
        // called on it.
        SdkConfig sdkConfig = SdkConfig.load(context, appId);
        ConfigLoader configloader = ConfigLoader.getInstance();
        configloader.config = sdkConfig;
        configloader.load();
        SdkLog.i("openSDK_LOG.Tencent", "createInstance()  -- end");
        return instance;
    }

    /**
     * Every call logs and sends a getAppId report, so createInstance and getAuthorities each
     * produce a report when they call this.
     */
    public String getAppId() {

        String appId = session.tokenStore.appId;
        SdkLog.i("openSDK_LOG.Tencent", (new StringBuilder()).append("getAppId() appid =").append(appId).toString());
        ReportManager.getInstance().report("getAppId", "", appId, null);
        return appId;

    }

    /**
     * Returns nothing; every outcome reaches the caller through callback, either as an error or
     * warning, or through whichever share route is taken. The checks run in a fixed order, and the
     * first one that fails returns early.
     */
    public void shareToQQ(Activity activity, Bundle bundle, ShareCallback callback) {
        SdkLog.i("openSDK_LOG.Tencent", "shareToQQ()");
        reportEvent("shareToQQ");
        // The warning is only advisory: execution continues into the share.
        if (TextUtils.isEmpty(authorities)) {
            callback.onWarning(-19);
        }
        // A fresh QQShare is built on each call around the session's token store; the checks below
        // read the app id for reports from it.
        QQShare qQShare = new QQShare(session.tokenStore);
        SdkLog.i("openSDK_LOG.QQShare", "shareToQQ() -- start.");
        String imageUrl = bundle.getString("imageUrl");
        String title = bundle.getString("title");
        String summary = bundle.getString("summary");
        String targetUrl = bundle.getString("targetUrl");
        String imageLocalUrl = bundle.getString("imageLocalUrl");
        String miniProgramAppId = bundle.getString("mini_program_appid");
        String miniProgramPath = bundle.getString("mini_program_path");
        // A bundle without req_type is treated as type 1. The switch maps 1 to "1", 2 to "3", 5 to
        // "2" and 7 to "9"; any other value skips the assignment.
        int reqType = bundle.getInt("req_type", 1);
        SdkLog.i("openSDK_LOG.QQShare", (new StringBuilder()).append("shareToQQ -- type: ").append(reqType).toString());
        switch (reqType) {
            case 1:
                qQShare.shareType = "1";
                break;
            case 2:
                qQShare.shareType = "3";
                break;
            case 5:
                qQShare.shareType = "2";
                break;
            case 7:
                qQShare.shareType = "9";
                break;
        }
        // Fires only when both hold: no SD card is mounted and the installed app is older than
        // 4.5.0. Like the other early rejections that report, it sends code -6 to the callback and
        // a SHARE_CHECK_SDK stat carrying the same message.
        if (!FileUtils.isSdCardMounted() && FileUtils.isQQVersionBelow(activity, "4.5.0")) {
            StringUtils.notifyError(-6, "分享图片失败，检测不到SD卡!", null, callback);
            SdkLog.w("openSDK_LOG.QQShare", "shareToQQ sdcard is null--end");
            ShareStatReporter sharestatreporter = ShareStatReporter.getInstance();
            sharestatreporter.report(1, "SHARE_CHECK_SDK", "1000", qQShare.tokenStore.appId, String.valueOf(0), SystemClock.elapsedRealtime(), 0, 1, "shareToQQ sdcard is null");
            return;
        }
        // Type 5 shares an image, and the installed app must be at least 4.3.0 to accept it.
        if (reqType == 5 && FileUtils.isQQVersionBelow(activity, "4.3.0")) {
            StringUtils.notifyError(-6, "低版本手Q不支持该项功能!", null, callback);
            SdkLog.w("openSDK_LOG.QQShare", "shareToQQ, version below 4.3 is not support.");
            ShareStatReporter sharestatreporter = ShareStatReporter.getInstance();
            sharestatreporter.report(1, "SHARE_CHECK_SDK", "1000", qQShare.tokenStore.appId, String.valueOf(0), SystemClock.elapsedRealtime(), 0, 1, "shareToQQ, version below 4.3 is not support.");
            return;
        }
        // For type 5 the image has to arrive through imageLocalUrl as a valid path; a null value
        // fails without calling isValidImagePath.
        if (reqType == 5) {
            boolean validImage = (imageLocalUrl != null) && StringUtils.isValidImagePath(imageLocalUrl);
            if (!validImage) {
                StringUtils.notifyError(-6, "非法的图片地址!", null, callback);
                SdkLog.w("openSDK_LOG.QQShare", "shareToQQ -- error: 非法的图片地址!");
                ShareStatReporter sharestatreporter = ShareStatReporter.getInstance();
                sharestatreporter.report(1, "SHARE_CHECK_SDK", "1000", qQShare.tokenStore.appId, String.valueOf(0), SystemClock.elapsedRealtime(), 0, 1, "非法的图片地址!");
                return;
            }
        }

        if (reqType != 5 && reqType != 7 && (TextUtils.isEmpty(targetUrl) || !targetUrl.startsWith("http://") && !targetUrl.startsWith("https://"))) {
            StringUtils.notifyError(-6, "传入参数有误!", null, callback);
            SdkLog.w("openSDK_LOG.QQShare", "shareToQQ, targetUrl is empty or illegal..");
            ShareStatReporter sharestatreporter = ShareStatReporter.getInstance();
            sharestatreporter.report(1, "SHARE_CHECK_SDK", "1000", qQShare.tokenStore.appId, String.valueOf(0), SystemClock.elapsedRealtime(), 0, 1, "shareToQQ, targetUrl is empty or illegal..");
            return;

        }

        // A title is required for every type except 5 and 7; type 7 gets its own title and summary
        // check further down.
        if (TextUtils.isEmpty(title) && reqType != 5 && reqType != 7) {
            StringUtils.notifyError(-6, "title不能为空!", null, callback);
            SdkLog.w("openSDK_LOG.QQShare", "shareToQQ, title is empty.");
            ShareStatReporter sharestatreporter = ShareStatReporter.getInstance();
            sharestatreporter.report(1, "SHARE_CHECK_SDK", "1000", qQShare.tokenStore.appId, String.valueOf(0), SystemClock.elapsedRealtime(), 0, 1, "shareToQQ, title is empty.");
            return;
        }

        // The type 7 failures go straight to onError with code -5 and send no stat report. All
        // four values must be non-empty, including the app id held in the token store.
        if (reqType == 7) {
            if (TextUtils.isEmpty(miniProgramAppId) || (TextUtils.isEmpty(miniProgramPath) || (TextUtils.isEmpty(targetUrl) || (TextUtils.isEmpty(qQShare.tokenStore.appId))))) {
                callback.onError(new ShareError(-5, "传入参数有误!", "appid || path || url empty."));
                return;
            }

            // Each flag ORs in the one before it, so any one is enough: the main app at 8.0.8 or
            // later, the first alternative package at 3.1 or later, or the second alternative
            // package installed at all.
            boolean support = AppUtils.compareQQVersion(activity, "8.0.8") >= 0;
            boolean supportTim = support || AppUtils.compareVersion(AppUtils.getPackageInfo(activity, "com.tencent.tim"), "3.1") >= 0;
            boolean supportQqForLite = supportTim || AppUtils.getPackageInfo(activity, "com.tencent.qqlite") != null;
            if (!(supportQqForLite)) {
                callback.onError(new ShareError(-5, "低版本手Q不支持该项功能!", "版本过低，不支持分享小程序"));
                return;
            }
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary)) {
                callback.onError(new ShareError(-5, "传入参数有误!", "title || summary empty."));
                return;
            }
        }

        // The image url is accepted if it is empty, starts with http or https, or is a valid local
        // image path. Anything else ends in the final else branch with a -6 error.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("http://") || (imageUrl.startsWith("https://") || StringUtils.isValidImagePath(imageUrl))) {
            // Over-long text is truncated and written back into the bundle: the title to 128
            // characters, the summary to 512. The share path below re-reads these values from the
            // bundle, so it sees the truncated versions.
            if (!TextUtils.isEmpty(title) && title.length() > 128) {
                bundle.putString("title", FileUtils.truncate(title, 128, null, null));
            }
            if (!TextUtils.isEmpty(summary) && summary.length() > 512) {
                bundle.putString("summary", FileUtils.truncate(summary, 512, null, null));
            }

            // The result of this read is discarded.
            bundle.getInt("cflag", 0);
            boolean supportShare = false;
            // Sharing is possible if the HD app is installed on a supported device, the main app
            // is at least 4.1, or either alternative package is installed. If none of these holds,
            // the download dialog is shown instead.
            boolean supportHd = FileUtils.isSupportedDevice(activity) && AppUtils.getPackageInfo(activity, "com.tencent.minihd.qq") != null;
            if (supportHd || AppUtils.compareQQVersion(activity, "4.1") >= 0 || AppUtils.getPackageInfo(activity, "com.tencent.tim") != null || AppUtils.getPackageInfo(activity, "com.tencent.qqlite") != null) {
                supportShare = true;
            }
            if (supportShare) {
                SdkLog.i("openSDK_LOG.QQShare", "shareToQQ, support share");
                SdkLog.i("openSDK_LOG.QQShare", "shareToMobileQQ() -- start.");
                String mobileImageUrl = bundle.getString("imageUrl");
                String mobileTitle = bundle.getString("title");
                String mobileSummary = bundle.getString("summary");
                SdkLog.d("openSDK_LOG.QQShare", (new StringBuilder()).append("shareToMobileQQ -- imageUrl: ").append(mobileImageUrl).toString());
                // The labelled block lets the missing-image-directory case break out early and
                // still reach the closing log line.
                shareToMobileQQ:
                {
                    if (!TextUtils.isEmpty(mobileImageUrl)) {
                        boolean isHttpImage = (mobileImageUrl != null) && (mobileImageUrl.startsWith("http://") || mobileImageUrl.startsWith("https://"));
                        if (isHttpImage) {
                            // A remote image on an app older than 4.3.0 is downloaded on a
                            // background thread first, and ImageLoadCallback takes over from
                            // there. On newer versions the url goes straight into the intent.
                            if (FileUtils.isQQVersionBelow(activity, "4.3.0")) {
                                AsyncImageLoader asyncimageloader = new AsyncImageLoader(activity);
                                // Defaults to the app-specific directory. It becomes false when
                                // either the target SDK or the device is below Android 10, or when
                                // legacy external storage is active.
                                boolean useAppDir = true;
                                ImageLoadCallback imageloadcallback = new ImageLoadCallback(qQShare, bundle, mobileTitle, mobileSummary, callback, activity);
                                SdkLog.d("AsynLoadImg", "--save---");
                                if (mobileImageUrl != null && !mobileImageUrl.equals("")) {
                                    if (FileUtils.isSdCardMounted()) {
                                        if (asyncimageloader.activityRef.get() != null) {
                                            Context context = asyncimageloader.activityRef.get();
                                            File imageDir = FileUtils.getExternalFilesDir(context, "Images");
                                            File sdCardDir = Environment.getExternalStorageDirectory();
                                            // Status 2 goes to the callback both here, when no
                                            // image directory is available, and further down when
                                            // no SD card is mounted. An empty url sends status 1
                                            // instead.
                                            if (imageDir == null) {
                                                SdkLog.w("AsynLoadImg", "externalImageFile is null");
                                                imageloadcallback.onComplete(2, null);
                                                break shareToMobileQQ;
                                            }
                                            StringBuilder pathBuilder = new StringBuilder();
                                            // On Android 10+ targets, the app-specific directory is used unless legacy external storage is active
                                            if (context != null && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                boolean legacy = false;
                                                // isExternalStorageLegacy is looked up by
                                                // reflection. Any reflection failure leaves legacy
                                                // false, which keeps the app-specific directory.
                                                try {
                                                    legacy = (Boolean) Environment.class
                                                            .getMethod("isExternalStorageLegacy")
                                                            .invoke(Environment.class);
                                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                                }
                                                if (legacy) {
                                                    useAppDir = false;
                                                }
                                            } else {
                                                useAppDir = false;
                                            }
                                            // savePath is static, so the path chosen here (the
                                            // selected base directory with "/tmp/" appended) is
                                            // shared by every AsyncImageLoader.
                                            AsyncImageLoader.savePath = StringUtils.buildPath(pathBuilder,
                                                    useAppDir ? imageDir.getAbsolutePath() : sdCardDir.getAbsolutePath(), "/tmp/");
                                        }
                                        // These fields are assigned before Thread.start, and the
                                        // language guarantees that writes made before start are
                                        // visible to the new thread.
                                        asyncimageloader.startTime = System.currentTimeMillis();
                                        asyncimageloader.imageUrl = mobileImageUrl;
                                        asyncimageloader.callback = imageloadcallback;
                                        new Thread(asyncimageloader.task).start();
                                    } else {
                                        imageloadcallback.onComplete(2, null);
                                    }
                                } else {
                                    imageloadcallback.onComplete(1, null);
                                }
                            } else {
                                qQShare.shareByIntent(activity, bundle, callback);
                            }
                        } else {
                            // A local image path is removed from the bundle's imageUrl. After that
                            // it is either sent as-is on apps older than 4.3.0, or compressed
                            // first.
                            bundle.putString("imageUrl", null);
                            if (FileUtils.isQQVersionBelow(activity, "4.3.0")) {
                                SdkLog.e("openSDK_LOG.QQShare", "shareToMobileQQ -- QQ Version is < 4.3.0 ");
                                qQShare.shareByIntent(activity, bundle, callback);
                            } else {
                                SdkLog.e("openSDK_LOG.QQShare", (new StringBuilder()).append("shareToMobileQQ -- QQ Version is > 4.3.0").append(":isAppSpecificDir=").append(FileUtils.isAppSpecificDir(mobileImageUrl)).append(",hasSDPermission:").append(FileUtils.hasSdPermission()).toString());
                                ScaleCallback scalecallback = new ScaleCallback(qQShare, bundle, mobileTitle, mobileSummary, callback, activity);
                                SdkLog.i("openSDK_LOG.AsynScaleCompressImage", "scaleCompressImage()");
                                if (TextUtils.isEmpty(mobileImageUrl)) {
                                    scalecallback.onComplete(1, null);
                                } else if (!FileUtils.isSdCardMounted()) {
                                    scalecallback.onComplete(2, null);
                                } else {
                                    // The compression runs on a new thread. Its result goes to a
                                    // handler bound to the activity's main looper, which passes it
                                    // to ScaleCallback.
                                    ScaleResultHandler scaleresulthandler = new ScaleResultHandler(activity.getMainLooper(), scalecallback);
                                    (new Thread(new ScaleCompressTask(mobileImageUrl, scaleresulthandler, activity))).start();
                                }
                            }
                        }
                    } else if (bundle.getInt("req_type", 1) == 5) {
                        // With no imageUrl and type 5, the local path from imageLocalUrl is used;
                        // it was already checked as valid above.
                        String localImage = bundle.getString("imageLocalUrl");
                        File f = new File(localImage);
                        // 0x500000 is 5 * 1024 * 1024 = 5,242,880 bytes, so a file of 6,000,000
                        // bytes gets error -16. File.length returns 0 for a missing file, which
                        // passes this limit.
                        if (f.length() >= 0x500000L) {
                            if (callback != null) {
                                StringUtils.notifyError(-16, "图片太大，请压缩到5M内再分享!", null, callback);
                            }
                            SdkLog.w("openSDK_LOG.QQShare", "doShareImageToQQ -- error: 图片太大，请压缩到5M内再分享!");
                        } else {
                            // appDir is the external Images directory plus IMAGE_FILE_NAME. It
                            // stays null when that directory is unavailable, and then no copy is
                            // made.
                            String appDir = null;
                            File cacheDir = AppUtils.getExternalDir("Images");
                            if (cacheDir != null) {
                                appDir = (new StringBuilder()).append(cacheDir.getAbsolutePath()).append(File.separator).append(ShareConstants.IMAGE_FILE_NAME).toString();
                            } else {
                                SdkLog.i("openSDK_LOG.QQShare", "doShareImageToQQ() getExternalFilesDir return null");
                            }
                            File localFile = new File(localImage);
                            String fileDir = localFile.getAbsolutePath();
                            String fileName = localFile.getName();
                            boolean inAppDir = FileUtils.isAppSpecificDir(fileDir);
                            SdkLog.i("openSDK_LOG.QQShare", (new StringBuilder()).append("doShareImageToQQ() check file: isAppSpecificDir=").append(inAppDir).append(",hasSDPermission=").append(FileUtils.hasSdPermission()).append(",fileDir=").append(fileDir).toString());
                            // The list always holds two entries: the original path, then the
                            // destination. The destination falls back to the original when the
                            // file is already in an app-specific directory, when appDir is empty,
                            // or when the copy fails. For example, [/sdcard/a.jpg, /sdcard/a.jpg]
                            // after a failed copy.
                            ArrayList filePaths = new ArrayList(2);
                            String destFilePath = fileDir;
                            if (!inAppDir && !TextUtils.isEmpty(appDir)) {
                                destFilePath = StringUtils.join(StringUtils.normalizeDir(appDir), File.separator, fileName);
                                boolean copied = FileUtils.copyFile(activity, fileDir, destFilePath);
                                SdkLog.i("openSDK_LOG.QQShare", (new StringBuilder()).append("doShareImageToQQ() sd permission not denied. copy to app specific:").append(destFilePath).append(",isSuccess=").append(copied).toString());
                                if (!copied) {
                                    destFilePath = fileDir;
                                }
                            }
                            filePaths.add(fileDir);
                            filePaths.add(destFilePath);
                            SdkLog.i("openSDK_LOG.QQShare", (new StringBuilder()).append("doShareImageToQQ() destFilePaths=[").append(filePaths.get(0)).append(",").append(filePaths.get(1)).append("]").toString());
                            bundle.putStringArrayList("imageLocalUrlArray", filePaths);
                            qQShare.shareByIntent(activity, bundle, callback);
                        }
                    } else {
                        // With no image and any type other than 5, the bundle is sent as it
                        // stands.
                        qQShare.shareByIntent(activity, bundle, callback);
                    }
                }
                SdkLog.i("openSDK_LOG.QQShare", "shareToMobileQQ() -- end");
            } else {
                // A RuntimeException from building or showing the dialog is taken to mean the call
                // was made off the main thread, and it is reported as error -6.
                try {
                    SdkLog.v("openSDK_LOG.QQShare", "shareToQQ, don't support share, will show download dialog");
                    DownloadDialog downloaddialog = new DownloadDialog(activity, "", qQShare.getDownloadUrl(""), null, qQShare.tokenStore);
                    downloaddialog.show();
                } catch (RuntimeException runtimeexception) {
                    SdkLog.e("openSDK_LOG.QQShare", " shareToQQ, TDialog.show not in main thread", runtimeexception);
                    runtimeexception.printStackTrace();
                    callback.onError(new ShareError(-6, "没有在主线程调用！", null));
                }
            }

            SdkLog.i("openSDK_LOG.QQShare", "shareToQQ() -- end.");
        } else {
            // Reached when imageUrl is neither empty, nor http or https, nor a valid local image
            // path.
            StringUtils.notifyError(-6, "非法的图片地址!", null, callback);
            SdkLog.w("openSDK_LOG.QQShare", "shareToQQ, image url is emprty or illegal.");
            ShareStatReporter sharestatreporter = ShareStatReporter.getInstance();
            sharestatreporter.report(1, "SHARE_CHECK_SDK", "1000", qQShare.tokenStore.appId, String.valueOf(0), SystemClock.elapsedRealtime(), 0, 1, "shareToQQ, image url is emprty or illegal.");
        }
    }


    /**
     * Returns null for an empty appid or when there is no instance yet. It returns an empty string
     * for a different app id. For the matching app id it returns the authorities field, which may
     * itself be null. The report is sent before any of these checks, so even rejected calls
     * produce one.
     */
    public static synchronized String getAuthorities(String appid) {
        reportEvent("getAuthorities", "appid", appid);
        if (TextUtils.isEmpty(appid)) {
            SdkLog.i("openSDK_LOG.Tencent", "TextUtils.isEmpty(appId)");
            return null;
        }
        if (instance == null) {
            SdkLog.i("openSDK_LOG.Tencent", "sInstance == null");
            return null;
        }
        if (!appid.equals(instance.getAppId())) {
            return "";
        } else {
            return instance.authorities;
        }
    }

    /**
     * Both activities must be declared in this app's own manifest, and the check stops at the
     * first one missing.
     */
    public static boolean checkAuthActivities(Context context, String appId) {
        String error_msg;
        // getActivityInfo throws NameNotFoundException when the activity is not declared. The
        // error message then includes a sample manifest entry whose data scheme has appId
        // appended.
        ComponentName componentname = new ComponentName(context.getPackageName(), "com.tencent.tauth.AuthActivity");
        try {
            context.getPackageManager().getActivityInfo(componentname, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            error_msg = StringUtils.join("没有在AndroidManifest.xml中检测到com.tencent.tauth.AuthActivity,请加上com.tencent.tauth.AuthActivity,并配置<data android:scheme=\"tencent", appId, "\" />,详细信息请查看官网文档.");
            error_msg = new StringBuilder().append(error_msg).append("\n配置示例如下: \n<activity\n") .append("     android:name=\"com.tencent.tauth.AuthActivity\"\n") .append("     android:noHistory=\"true\"\n")
                    .append("     android:launchMode=\"singleTask\">\n")
                    .append("<intent-filter>\n")
                    .append("    <action android:name=\"android.intent.action.VIEW\" />\n").append("    <category android:name=\"android.intent.category.DEFAULT\" />\n")
                    .append("    <category android:name=\"android.intent.category.BROWSABLE\" />\n").append("    <data android:scheme=\"tencent")
                    .append(appId)
                    .append("\" />\n")
                    .append("</intent-filter>\n").append("</activity>").toString();
            SdkLog.w("openSDK_LOG.Tencent", (new StringBuilder()).append("AndroidManifest.xml 没有检测到com.tencent.tauth.AuthActivity").append(error_msg).toString());
            return false;

        }
        // Reached only after the first activity is found; success is returned only when this
        // second lookup also succeeds.
        componentname = new ComponentName(context.getPackageName(), "com.tencent.connect.common.AssistActivity");
        try {
            context.getPackageManager().getActivityInfo(componentname, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            error_msg = StringUtils.join("没有在AndroidManifest.xml中检测到com.tencent.connect.common.AssistActivity,请加上com.tencent.connect.common.AssistActivity,详细信息请查看官网文档.", "\n配置示例如下: \n<activity\n     android:name=\"com.tencent.connect.common.AssistActivity\"\n     android:screenOrientation=\"behind\"\n     android:theme=\"@android:style/Theme.Translucent.NoTitleBar\"\n     android:configChanges=\"orientation|keyboardHidden\">\n</activity>");
            SdkLog.w("openSDK_LOG.Tencent", (new StringBuilder()).append("AndroidManifest.xml 没有检测到com.tencent.connect.common.AssistActivity\n").append(error_msg).toString());
            return false;
        }

    }



}

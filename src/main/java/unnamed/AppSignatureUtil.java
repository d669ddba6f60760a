/*
 * Gathers static helpers under one name. Many forward to AppUtils, ActivityChecker or CommonUtils;
 * the rest do file work, hashing, device checks, map navigation, payment and sign-in. The file
 * helpers share a private recursive delete and an 8 KB stream copy. They log I/O failures through
 * ToastUtils.logError and return false or null instead of throwing. Payment and sign-in results
 * reach callers only as EventBus posts, so a subscriber has to be registered before these calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.train.bridge.WelinkNotify;
import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File, hash, device and URL helpers. All downloads live in one directory (see
 * getDownloadFile); the RN bundle directories live under the app's files directory.
 */
public class AppSignatureUtil {
    /**
     * The WeLink app key once fetched.
     */
    public static String welinkKey;

    public static String formatDate(String pattern, Date date) {
        return CommonUtils.formatDate(pattern, date);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return ActivityChecker.getPackageInfo(context, packageName);
    }

    public static void logInfo(String tag, String message) {
        ActivityChecker.logInfo(tag, message);
    }

    public static boolean openUrl(Activity activity, String url, Bundle extras, boolean newTask) {
        return ActivityChecker.openUrl(activity, url, extras, newTask);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return AppUtils.isEmpty(collection);
    }

    public static boolean isEmpty(String text) {
        return AppUtils.isEmpty(text);
    }

    public static boolean isEmptyText(String text) {
        return AppUtils.isEmpty(text);
    }

    public static String getBaseUrl() {
        return AppUtils.getBaseUrl();
    }

    public static String getApiBaseUrl() {
        return getBaseUrl();
    }

    /**
     * The value under key in a JSON object asset, or "" when it is missing.
     */
    public static String getUrl(Context context, String key, String assetName) {
        // A null from readSha becomes an empty string, so callers never receive null.
        String value = AppUtils.readSha(context, key, assetName);
        return value == null ? "" : value;
    }

    public static String readMatchUrl(Context context, String key, String assetName) {
        return getUrl(context, key, assetName);
    }

    /**
     * The file a download of this name is saved to (the name may hold a sub-directory).
     */
    public static File getDownloadFile(Context context, String name) {
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // storage is used instead. The same name can therefore resolve to different places
        // depending on storage state.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // The directory itself is not created here.
        return new File(dir, name);
    }

    public static File getApkFile(Context context, String name) {
        return getDownloadFile(context, name);
    }

    public static File getAdvertFile(Context context, String name) {
        return getDownloadFile(context, name);
    }

    public static boolean deleteDownloadFile(Context context, String name) {
        // A name that denotes a directory is deleted with its contents; a path that does not exist
        // counts as deleted and gives true.
        return deleteRecursively(getDownloadFile(context, name));
    }

    public static boolean deleteCache(Context context, String name) {
        return deleteDownloadFile(context, name);
    }

    /**
     * SHA-256 of the file, lower-case hex; null when it can't be read.
     */
    public static String getFileSha(File file) {
        return digest(file, "SHA-256");
    }

    /**
     * MD5 of the file, lower-case hex; null when it can't be read.
     */
    public static String getFileHash(File file) {
        return digest(file, "MD5");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Close failures are logged and swallowed, so this can be used where a second
            // exception would hide the first.
            ToastUtils.logError(e);
        }
    }

    /**
     * The directory filesDir/relativePath, created when missing.
     */
    public static File getDir(Context context, String relativePath) {
        File dir = new File(context.getFilesDir(), relativePath);
        if (!dir.exists()) {
            // The mkdirs result is ignored; if creation fails, the returned File simply does not
            // exist.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes filesDir/relativePath with everything in it.
     */
    public static boolean deleteDir(Context context, String relativePath) {
        return deleteRecursively(new File(context.getFilesDir(), relativePath));
    }

    /**
     * Moves filesDir/from to filesDir/to, replacing what was there.
     */
    public static boolean renameDir(Context context, String from, String to) {
        File source = new File(context.getFilesDir(), from);
        File target = new File(context.getFilesDir(), to);
        // Without a source, the target is left as it is.
        if (!source.exists()) {
            return false;
        }
        // The old target is removed first because renameTo generally cannot replace an existing
        // non-empty directory.
        deleteRecursively(target);
        return source.renameTo(target);
    }

    /**
     * Copies a directory tree (or a single file) into target.
     */
    public static boolean copyDir(File source, File target) {
        // A non-directory source goes to copyFile; a source that does not exist fails on opening
        // there and returns false.
        if (!source.isDirectory()) {
            return copyFile(source, target);
        }
        // An existing target directory is merged into: files already there are overwritten only
        // where the source tree has a file of the same name.
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        File[] children = source.listFiles();
        // listFiles returns null on an I/O or permission error, which counts as failure.
        if (children == null) {
            return false;
        }
        // Copying stops at the first failing child, and what was already copied stays in place.
        for (File child : children) {
            if (!copyDir(child, new File(target, child.getName()))) {
                return false;
            }
        }
        return true;
    }

    public static boolean copyFile(File source, File target) {
        // Missing parents are created so a nested target works; FileOutputStream truncates an
        // existing target.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            ToastUtils.logError(e);
            return false;
        }
    }

    /**
     * Extracts a zip stream into dirPath; false on a read error or an entry pointing outside it.
     */
    public static boolean unzip(InputStream input, String dirPath) {
        try (ZipInputStream zip = new ZipInputStream(input)) {
            File root = new File(dirPath);
            root.mkdirs();
            // The trailing separator makes the prefix test exact. With root /a/b, an entry
            // resolving to /a/bc/x passes startsWith("/a/b") but fails startsWith("/a/b/").
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // An entry such as ../x resolves outside root after canonicalisation and ends the
                // extraction with false. Files written before that entry stay on disk.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                // Directory entries only create the directory; zips without them still work
                // because each file's parent is created below.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Only the entry's output is closed here. The zip stream stays open, and copy
                // stops at the end of the current entry because read returns -1 there.
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os);
                }
            }
            return true;
        } catch (IOException e) {
            ToastUtils.logError(e);
            return false;
        }
    }

    /**
     * The file's bytes, or null when it can't be read.
     */
    public static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is held in memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            ToastUtils.logError(e);
            return null;
        }
    }

    /**
     * Total size in bytes of a file or a directory tree.
     */
    public static long getFileSize(File file) {
        // Null or a missing path counts as size 0, not as an error.
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        // A directory whose listing fails contributes 0.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * The system's Android id, or else an id made once and kept in the app's preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null or empty, hence the fallback below.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback id lives in its own preferences file, separate from AppPreferences. It is
        // made again only if that file loses the key, for example when app data is cleared.
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static boolean isDebugBuild() {
        // isDebugBuild and isTestEnv both read AppUtils.isDevEnv, so they always agree.
        return AppUtils.isDevEnv();
    }

    public static boolean isTestEnv() {
        return AppUtils.isDevEnv();
    }

    public static boolean isHuaweiDevice() {
        // Exact, case-sensitive match against the manufacturer string from AppUtils.
        return "HUAWEI".equals(AppUtils.getManufacturer());
    }

    public static boolean isHonorDevice() {
        return "HONOR".equals(AppUtils.getManufacturer());
    }

    /**
     * True when the system reports HarmonyOS as its OS brand.
     */
    public static boolean isHarmonyDevice() {
        try {
            // Found by reflection so the code still runs where the class is absent; any lookup or
            // call failure, including a missing class, gives false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Hotel coordinates come in GCJ-02 ("COMMON"), the system both navigation apps are given.
     */
    public static LatLng convertLatLng(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    /**
     * Opens driving directions to the point in the chosen app: 0 Baidu Maps, 1 Amap. Without the
     * app a tip dialog is shown.
     */
    public static void startNavigation(Context appContext, Activity activity, LatLng target, String latitude,
                                       String longitude, int choice) {
        String url;
        // Any choice other than 0 takes the second branch. The first URL reads the LatLng, while
        // the second reads the latitude and longitude strings as given, so callers pass the same
        // point in both forms.
        if (choice == 0) {
            url = "baidumap://map/direction?destination=latlng:" + target.latitude + "," + target.longitude
                    + "&coord_type=gcj02&mode=driving&src=" + appContext.getPackageName();
        } else {
            url = "androidamap://route?sourceApplication=" + appContext.getPackageName() + "&dlat=" + latitude
                    + "&dlon=" + longitude + "&dev=0&t=0";
        }
        // openUrl returning false, taken to mean the app is not installed, leads to the tip
        // dialog.
        if (!ActivityChecker.openUrl(activity, url, null, false)) {
            ActivityChecker.showTipDialog(activity, true, activity.getString(R.string.helper_no_map_app),
                    DialogListeners.DEFAULT);
        }
    }

    /**
     * The value with exactly digits decimals, e.g. (2, 2.345f, false) gives "2.35".
     */
    public static String formatNumber(int digits, float value, boolean grouping) {
        // Locale.US fixes the decimal point and comma grouping whatever the device locale.
        // Example: (0, 1234.5f, true) rounds half up to "1,235".
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(grouping);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static int px2dip(Context context, int px) {
        return AppUtils.pxToDp(context, px);
    }

    public static void exitApp() {
        AppUtils.exitApp();
    }

    /**
     * The app's own deep link, scheme://host from the manifest meta-data.
     */
    public static String getDeepLink() {
        // A default is passed for each part and used when the meta-data key is absent.
        String scheme = ActivityChecker.getMetaData(MyApplication.instance, "openSchemeName", "openitravel");
        String host = ActivityChecker.getMetaData(MyApplication.instance, "openHostName", "app.example");
        return scheme + "://" + host;
    }

    /**
     * Pays through the Alipay SDK (blocking) and posts its result map, with "pi" set to the pay
     * URL, on the bus.
     */
    public static void payWithAlipay(Activity activity, String url) {
        Map<String, String> result = new HashMap<>();
        Map<String, String> answer = new PayTask(activity).payV2(url, true);
        // A null answer still produces a posted map that holds only "pi".
        if (answer != null) {
            result.putAll(answer);
        }
        // "pi" is put last, so it overrides any "pi" key in the answer.
        result.put("pi", url);
        // A plain HashMap is posted, so subscribers take a Map-typed event; EventBus's default
        // event inheritance delivers it to both Map and HashMap subscribers.
        EventBus.getDefault().post(result);
    }

    /**
     * Resolves the promise with {data: {shortLink, testLink}}.
     */
    public static void onAppLinkingSuccess(WritableMap data, WritableMap resultMap, Promise promise,
                                           ShortAppLinking link) {
        // String.valueOf turns a null short URL into the text "null" instead of failing; testLink
        // is added only when it is present.
        data.putString("shortLink", String.valueOf(link.getShortUrl()));
        if (link.getTestUrl() != null) {
            data.putString("testLink", String.valueOf(link.getTestUrl()));
        }
        resultMap.putMap("data", data);
        promise.resolve(resultMap);
    }

    public static void onAppLinkingFailure(WritableMap data, WritableMap resultMap, Promise promise, Exception e) {
        // The data and result maps are not used on failure; a null exception rejects with an empty
        // message.
        promise.reject("-1", e == null ? "" : e.getMessage());
    }

    /**
     * Asks WeLink sign-in and posts the account's data and cookie, or the error.
     */
    public static void authWelink(Activity activity) {
        WelinkAuth.auth(new WelinkAuth.AuthCallback() {
            @Override
            public void onSuccess(String data, String cookie) {
                // A success post has a null error, so subscribers tell the two outcomes apart by
                // checking it.
                EventBus.getDefault().post(new WelinkNotify(null, data, cookie));
            }

            @Override
            public void onFailure(int code, String message) {
                // Only the not-signed-in code is replaced with a localised string; every other
                // code passes its message through.
                String error = code == WelinkAuth.NOT_SIGNED_IN
                        ? activity.getString(R.string.helper_welink_not_signed_in) : message;
                EventBus.getDefault().post(new WelinkNotify(error, null, null));
            }
        });
    }

    static String toHex(byte[] bytes) {
        // Example: bytes 0x0a and 0xff give "0aff". Masking with 0xff turns the negative byte into
        // 255, so it prints as two digits instead of sign-extending.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String digest(File file, String algorithm) {
        // Checking isFile first makes directories and missing paths return null without opening a
        // stream.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // Reading in 8 KB blocks keeps memory use flat for large files, unlike readBytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            ToastUtils.logError(e);
            return null;
        }
    }

    private static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            // A path that is already gone counts as deleted.
            return true;
        }
        // listFiles returns null for plain files, so the loop runs only for directories. Child
        // results are not checked, and the final delete fails if anything remains inside.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Neither stream is closed or flushed here; the caller owns both.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

/*
 * Static helpers used across the app: a digest of the signing certificate, a lookup in a JSON
 * asset, exiting the process, build and device checks, date and calendar-cell conversion, dp/px
 * rounding, cold-start detection and dotted version comparison. Many helpers read the global
 * MyApplication.instance and fall back to null, false or system metrics when it is null.
 * displayMetrics supplies the density for dip2px, pxToDp and AttachSource's screen sizes.
 * appContext stays null, and getExternalDir keeps returning null, until init is called.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AppUtils {
    /**
     * The application whose first isColdStart call has been answered.
     */
    private static Object coldStartSeen;

    /**
     * SHA-256 (lower-case hex) of the app's first signing certificate, or null when the package
     * has no signature.
     */
    public static String getAppSignature(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // GET_SIGNING_CERTIFICATES and signingInfo exist from API 28 on; older releases only
            // fill the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // A null signingInfo becomes null signatures, which the check below turns into a
                // null result.
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return null;
            }
            // Only the first signer is hashed, so with several signers the answer depends on their
            // order.
            return AppSignatureUtil.toHex(MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | RuntimeException e) {
            ToastUtils.logError(e);
            return null;
        }
    }

    /**
     * The value under key in a JSON object asset, or null when the asset or the key is missing.
     */
    public static String readSha(Context context, String key, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            // An empty asset makes Gson return null, which the next line handles. Numbers come
            // back as Double, so a value 12 is returned as "12.0".
            Map<?, ?> map = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            Object value = map == null ? null : map.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (IOException | JsonParseException e) {
            ToastUtils.logError(e);
            return null;
        }
    }

    /**
     * Closes every screen of the app and ends its process.
     */
    public static void exitApp() {
        MyApplication app = MyApplication.instance;
        if (app != null) {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Every task of the app is finished and removed from recents, and finishAffinity
                // then covers the tracked activity's stack. The process is killed on the next step
                // even when instance is null.
                for (ActivityManager.AppTask task : am.getAppTasks()) {
                    task.finishAndRemoveTask();
                }
            }
            Activity current = app.currentActivity;
            if (current != null) {
                current.finishAffinity();
            }
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Null and "" both count as empty.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The API base URL: the "node" entry of the current environment plus "v1/" (ends in "/" and
     * holds "/ihotel/v1"). Read on every call, so a newly chosen environment applies at once.
     */
    public static String getBaseUrl() {
        // The node URL depends on LoginLogic's isW3User answer, so it can change after login.
        // "v1/" is appended with no separator added.
        return EnvConfig.getNodeUrl(MyApplication.instance, LoginLogic.getInstance().isW3User()) + "v1/";
    }

    /**
     * True for a debuggable build: the development environment, where the server environment
     * can be chosen.
     */
    public static boolean isDevEnv() {
        MyApplication app = MyApplication.instance;
        // FLAG_DEBUGGABLE comes from the installed build. The answer is false while instance is
        // null. isDebug and isDebugEnv only repeat this check.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDevEnv();
    }

    public static boolean isDebugEnv() {
        return isDevEnv();
    }

    /**
     * The device maker in upper case, e.g. "XIAOMI", "VIVO".
     */
    public static String getManufacturer() {
        // Locale.ROOT keeps upper-casing the same on every device language. A null field gives ""
        // rather than null.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }

    /**
     * The device brand in upper case, e.g. "HUAWEI".
     */
    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toUpperCase(Locale.ROOT);
    }

    /**
     * Compares against the upper-cased manufacturer, so the case of Build.MANUFACTURER does not
     * matter.
     */
    public static boolean isXiaomi() {
        return "XIAOMI".equals(getManufacturer());
    }

    public static boolean isOppo() {
        return "OPPO".equals(getManufacturer());
    }

    /**
     * The date moved by amount units of the Calendar field (e.g. 6 = DAY_OF_YEAR); null stays
     * null.
     */
    public static Date addDate(Date date, int field, int amount) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        // add carries into larger fields, so the last day of a month plus one day gives the first
        // of the next month. A negative amount moves back.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Parses text with the pattern; null for empty or unparseable text.
     */
    public static Date parseDate(String pattern, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on each call because that class is not thread-safe.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            ToastUtils.logError(e);
            return null;
        }
    }

    /**
     * A calendar cell for the date: year, month counted from 1, and day.
     */
    public static CalendarInfo toCalendarInfo(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        CalendarInfo info = new CalendarInfo();
        info.setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January (0) is stored as 1.
        info.setMonth(calendar.get(Calendar.MONTH) + 1);
        info.setDay(calendar.get(Calendar.DATE));
        return info;
    }

    public static Date toDate(CalendarInfo info) {
        return info == null ? null : info.getDate();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 gives 4.5 + 0.5, which is 5. A negative result is cut toward zero instead.
        return (int) (dp * displayMetrics(context).density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        // The same rounding in reverse: 50 px at density 3 gives 16.67 + 0.5, which truncates to
        // 17.
        return (int) (px / displayMetrics(context).density + 0.5f);
    }

    public static int convertPxToDp(Context context, int px) {
        return pxToDp(context, px);
    }

    /**
     * True for the first call made while the current application instance runs: the screen then
     * opening is part of the app's cold start.
     */
    public static synchronized boolean isColdStart() {
        // synchronized, so two screens that race on the first call can't both get true. While
        // instance is null, both sides are null and the call returns false.
        if (coldStartSeen == MyApplication.instance) {
            return false;
        }
        coldStartSeen = MyApplication.instance;
        return true;
    }

    /**
     * The value under key as text, or null when absent.
     */
    public static String getStringValue(Map<?, ?> map, String key) {
        // This is the same lookup readSha uses, so numbers read from Gson maps come back as text
        // such as "12.0".
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Metrics of the given context, else of the application, else of the system.
     */
    static DisplayMetrics displayMetrics(Context context) {
        // A null context falls through to the application's metrics; AttachSource passes null on
        // purpose to get them.
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        if (MyApplication.instance != null) {
            return MyApplication.instance.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    // The QQ share SDK's side of this class: the application context and installed-app versions.
    public static Context appContext;

    public static void init(Context context) {
        // The context is stored as given; getExternalDir is its only reader in this class.
        appContext = context;
    }

    /**
     * The version name of an installed package, or null when it is not installed.
     */
    public static String getPackageInfo(Context context, String packageName) {
        try {
            // With flags 0 nothing extra is loaded. A null versionName is treated by
            // compareVersion the same as an app that is not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Compares dotted numeric versions; a missing first version is lower than any other.
     */
    public static int compareVersion(String first, String second) {
        if (first == null) {
            return second == null ? 0 : -1;
        }
        if (second == null) {
            return 1;
        }
        // Splits on literal dots and compares each part as a number, so "8.10" is greater than
        // "8.9". Missing trailing parts count as 0, so "8.2" equals "8.2.0".
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseVersionPart(a[i]) : 0;
            int y = i < b.length ? parseVersionPart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            // Everything from the first non-digit on is dropped, so "3beta" reads as 3. A part
            // with no leading digits, or one too big for an int, throws and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Compares the installed QQ with a version; negative when QQ is not installed.
     */
    public static int compareQQVersion(Context context, String version) {
        // A missing package gives a null version, so the result is -1 for any non-null version and
        // 0 when version is also null.
        return compareVersion(getPackageInfo(context, "com.tencent.mobileqq"), version);
    }

    public static File getExternalDir(String name) {
        // Null before init. getExternalFilesDir itself can return null when shared storage is
        // unavailable.
        return appContext == null ? null : appContext.getExternalFilesDir(name);
    }
}

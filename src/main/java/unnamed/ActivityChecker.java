/*
 * Static helpers shared by the app's screens, holding no instance state. They cover the language
 * choice kept in shared preferences and applied to resources, and device checks for notch, root,
 * tablet, network and installed packages. They also build dialogs on CommonDialog or in code,
 * launch intents that report failure instead of throwing, request runtime permissions, read
 * manifest meta-data and decode bitmaps sized to a target. Many public methods are one-line
 * aliases of another, so changing a target method changes every alias.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.rn.RNManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Shared screen helpers: language, root check, dialogs, safe intents, permissions, manifest
 * settings and bitmaps.
 */
public class ActivityChecker {
    /**
     * Preferences file and key of the language the user chose ("zh" or "en").
     */
    private static final String LANGUAGE_PREFS = "app_language";
    /**
     * getLanguage and wrapContext read this same key, and setLanguage writes it.
     */
    private static final String KEY_LANGUAGE = "language";

    /**
     * Picks one entry of an icon list dialog by its position.
     */
    public interface OnChoiceListener {
        void onChoice(int index);
    }

    /**
     * String.valueOf turns a null message into the text "null" in all three log helpers.
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * True when the screen has a display cutout (only known once the window is attached).
     */
    public static boolean hasNotch(Activity activity) {
        // getDisplayCutout exists from API 28, so older systems always answer false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * The chosen language, else the language of the context's locale.
     */
    public static String getLanguage(Context context) {
        // A stored choice always wins. With none, the answer is the language code of the context's
        // current configuration, for example "zh" or "en".
        String language = context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            language = context.getResources().getConfiguration().locale.getLanguage();
        }
        return language;
    }

    public static boolean isChinese(Context context) {
        // Prefix match, so a value such as "zh_CN" or "zh-TW" counts as well.
        return getLanguage(context).startsWith("zh");
    }

    public static boolean isEnglish(Context context) {
        return getLanguage(context).startsWith("en");
    }

    /**
     * Stores the language and applies it to the running app; screens created later pick it up
     * through wrapContext.
     */
    public static void setLanguage(Context context, String language) {
        // Stored with apply, which writes in the background, then applied to the default locale
        // and the resources at once.
        context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        // The application's resources are updated too, unless context is itself the application,
        // which would update them twice.
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            applyLocale(context.getApplicationContext().getResources(), locale);
        }
    }

    /**
     * The context in the chosen language; unchanged when none was chosen.
     */
    public static Context wrapContext(Context context) {
        // Unlike getLanguage, there is no locale fallback here.
        String language = context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        // The configuration is copied so the original context's resources stay as they were; only
        // the returned context carries the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    public static Context wrapLocale(Context context) {
        return wrapContext(context);
    }

    /**
     * Root check for EMUI systems. Throws when the system is not EMUI, so the caller falls back
     * to other checks.
     */
    public static boolean isEmuiRoot() throws Exception {
        // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
        // lookup failure also reaches the caller as an exception.
        Class<?> properties = Class.forName("android.os.SystemProperties");
        Method get = properties.getMethod("get", String.class, String.class);
        // The empty default means a system without that property answers "", which makes this
        // method throw.
        String emui = (String) get.invoke(null, "ro.build.version.emui", "");
        if (TextUtils.isEmpty(emui)) {
            throw new IllegalStateException("not an EMUI system");
        }
        return isRooted();
    }

    /**
     * True when a su binary sits on one of the usual paths or the system is signed with test
     * keys.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        // A test-keys build counts as rooted before any path is checked.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
                "/system/sd/xbin/su", "/system/usr/we-need-root/su-backup", "/data/local/xbin/su", "/data/local/bin/su",
                "/data/local/su", "/su/bin/su", "/vendor/bin/su"};
        // Any one existing path is enough; the order only decides how soon it is found.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a message with one confirming button; the click runs the listener, then closes the
     * dialog.
     */
    public static CommonDialog showDialog(Activity activity, boolean cancelable, String message, View.OnClickListener listener) {
        // The returned dialog is already showing, so callers keep it only to dismiss or query it.
        CommonDialog dialog = new CommonDialog(activity, cancelable);
        dialog.setMessage(message);
        dialog.setPositiveButton(activity.getString(R.string.helper_ok), new DialogButtonListener(listener, dialog));
        dialog.show();
        return dialog;
    }

    public static CommonDialog showTipDialog(Activity activity, boolean cancelable, String message, View.OnClickListener listener) {
        return showDialog(activity, cancelable, message, listener);
    }

    /**
     * Shows a message with a confirming and a dismissing button; each click runs its listener
     * (if any), then closes the dialog.
     */
    public static CommonDialog createMultiDialog(Activity activity, boolean cancelable, String message,
                                                 View.OnClickListener positive, View.OnClickListener negative,
                                                 String positiveText, String negativeText) {
        // positiveText is used as given, while an empty or null negativeText falls back to
        // helper_cancel.
        CommonDialog dialog = new CommonDialog(activity, cancelable);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveText, new DialogButtonListener(positive, dialog));
        dialog.setNegativeButton(TextUtils.isEmpty(negativeText) ? activity.getString(R.string.helper_cancel) : negativeText,
                new DialogButtonListener(negative, dialog));
        dialog.show();
        return dialog;
    }

    public static CommonDialog showChoiceDialog(Activity activity, boolean cancelable, String message,
                                                View.OnClickListener positive, View.OnClickListener negative,
                                                String positiveText, String negativeText) {
        return createMultiDialog(activity, cancelable, message, positive, negative, positiveText, negativeText);
    }

    public static CommonDialog showConfirmDialog(Activity activity, boolean cancelable, String message,
                                                 View.OnClickListener positive, View.OnClickListener negative,
                                                 String positiveText, String negativeText) {
        return createMultiDialog(activity, cancelable, message, positive, negative, positiveText, negativeText);
    }

    /**
     * Shows a bottom sheet listing icons with labels and a cancel row. Picking an entry closes
     * the sheet and reports its position; cancel closes it and runs cancelListener (if any).
     */
    public static Dialog showChoiceDialog(Activity activity, OnChoiceListener listener, int[] icons, int[] labels,
                                          View.OnClickListener cancelListener) {
        // 12 dp of padding, converted once and used by every row.
        int pad = AppUtils.dip2px(activity, 12);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The dialog is made before the rows exist. They are added to the same list view it
        // already holds, and the row lambdas need the dialog to dismiss it.
        Dialog dialog = createBottomDialog(activity, list);
        // labels decides the row count. icons may be null or shorter: three labels and two icons,
        // for example, leave the third row with text only.
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            if (icons != null && i < icons.length) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(icons[i]);
                int size = AppUtils.dip2px(activity, 36);
                row.addView(icon, new LinearLayout.LayoutParams(size, size));
            }
            TextView label = new TextView(activity);
            label.setText(labels[i]);
            label.setTextColor(Color.BLACK);
            label.setTextSize(16);
            label.setPadding(pad, 0, 0, 0);
            row.addView(label);
            // The sheet is dismissed before onChoice runs; a null listener just closes it.
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onChoice(index);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Cancel is a plain full-width Button placed below the rows.
        Button cancel = new Button(activity);
        cancel.setText(R.string.helper_cancel);
        cancel.setOnClickListener(v -> {
            // Cancel always dismisses; cancelListener, when given, receives the Button that was
            // clicked.
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        list.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }

    /**
     * The share sheet: like the icon list, reporting the picked entry by its label text.
     */
    public static Dialog showShareDialog(Activity activity, ShareItemCallback callback, int[] icons, int[] labels,
                                         View.OnClickListener cancelListener) {
        // The index is mapped back to its label text in the current language: the entry at index 1
        // reports activity.getString(labels[1]).
        return showChoiceDialog(activity, index -> callback.onItemSelected(activity.getString(labels[index])),
                icons, labels, cancelListener);
    }

    /**
     * A plain dialog around the view, not yet shown.
     */
    public static Dialog createDialog(Activity activity, View contentView) {
        Dialog dialog = new Dialog(activity);
        // The title feature must be requested before setContentView, as Android requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * A full-width dialog at the bottom of the screen around the view, not yet shown.
     */
    public static Dialog createBottomDialog(Activity activity, View contentView) {
        Dialog dialog = createDialog(activity, contentView);
        Window window = dialog.getWindow();
        // If getWindow returns null, the dialog keeps its default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Shows a loading dialog with the message and returns it.
     */
    public static LoadingDialog showProgress(Activity activity, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener, int messageRes) {
        // The message is resolved from the resource id here, so messageRes must be a string
        // resource.
        LoadingDialog dialog = new LoadingDialog(activity, cancelable, cancelListener, activity.getString(messageRes));
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showLoading(Activity activity, boolean cancelable,
                                            DialogInterface.OnCancelListener cancelListener, int messageRes) {
        return showProgress(activity, cancelable, cancelListener, messageRes);
    }

    /**
     * Starts the intent if some app handles it (in a new task when asked); false otherwise.
     */
    public static boolean startActivitySafely(Context context, Intent intent, boolean newTask) {
        // A null context or intent is reported as a failed start rather than thrown.
        if (context == null || intent == null) {
            return false;
        }
        // Outside an activity (a receiver) the screen can only open in a new task.
        if (newTask || !(context instanceof Activity)) {
            // The flag is added to the caller's intent itself, so it stays set if that intent is
            // reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            // Both a missing handler and a refused start are logged and turned into false.
            ToastUtils.logError(e);
            return false;
        }
    }

    /**
     * Takes an Activity, so the new-task flag is added only when newTask is true.
     */
    public static boolean startActivityChecked(Activity activity, Intent intent, boolean newTask) {
        return startActivitySafely(activity, intent, newTask);
    }

    /**
     * This starts the activity rather than only checking for a handler; it is startActivitySafely
     * under another name.
     */
    public static boolean canHandleIntent(Activity activity, Intent intent, boolean newTask) {
        return startActivitySafely(activity, intent, newTask);
    }

    /**
     * Only ActivityNotFoundException is caught here. Unlike startActivitySafely, a
     * SecurityException reaches the caller, and no new-task flag is ever added.
     */
    public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.logError(e);
            return false;
        }
    }

    /**
     * Opens the URI (web page, tel:, geo:, app scheme) in the app that handles it, with the
     * extras if given; false when none does.
     */
    public static boolean openUrl(Context context, String url, Bundle extras, boolean newTask) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // extras are copied into the intent before the start; a null Bundle adds nothing.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return startActivitySafely(context, intent, newTask);
    }

    public static boolean openUri(Activity activity, String url, Bundle extras, boolean newTask) {
        return openUrl(activity, url, extras, newTask);
    }

    /**
     * Not forced into a browser: like openUri, it goes to whatever app handles the URI.
     */
    public static boolean openInBrowser(Activity activity, String url, Bundle extras, boolean newTask) {
        return openUrl(activity, url, extras, newTask);
    }

    /**
     * The clip has a null label, and a missing clipboard service is skipped silently.
     */
    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * The application meta-data value under key from the manifest, or the default.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        // GET_META_DATA is needed; without it, metaData stays null.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Any stored type comes back as text: an integer 5 gives "5", and a boolean true gives
            // "true".
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static String getConfigValue(Context context, String key, String defaultValue) {
        return getMetaData(context, key, defaultValue);
    }

    public static String getConfigString(Context context, String key, String defaultValue) {
        return getMetaData(context, key, defaultValue);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return AppUtils.displayMetrics(activity);
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isAvailable(Context context) {
        // A missing service and no active network both mean false, and a network that is still
        // connecting also answers false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when HMS Core, which delivers Huawei push, is installed.
     */
    public static boolean isHmsPushEnabled(Context context) {
        // Checks the package name only, through getPackageInfo with no flags; the version is not
        // looked at.
        return getPackageInfo(context, "com.huawei.hwid") != null;
    }

    /**
     * True for the Tourmet build, whose app opens on its home module.
     */
    public static boolean isTourMet(Context context) {
        // The context argument is not used. The answer comes only from the application instance
        // and is false before that instance exists.
        return MyApplication.instance != null && MyApplication.instance.isTourmetBuild();
    }

    /**
     * Same answer as isTourMet, whatever the activity.
     */
    public static boolean isHomeState(Activity activity) {
        return isTourMet(activity);
    }

    /**
     * True when the Tourmet home module can take the jump: a Tourmet build with React Native
     * loaded.
     */
    public static boolean isRNAvailable(Activity activity) {
        // Short-circuit && means isInited is asked only on that build.
        return isTourMet(activity) && RNManager.instance().isInited();
    }

    public static boolean shouldOpenTourmet(Activity activity) {
        return isRNAvailable(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs onGranted at once when the permission is held. Otherwise asks for it under the
     * request code, first explaining why in a dialog when the system says so; the answer
     * reaches the activity's onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, String rationale,
                                         Runnable onGranted) {
        // onGranted is run only here, synchronously; it is never called for a grant that comes
        // later.
        if (hasPermission(activity, permission)) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        String[] permissions = {permission};
        // The rationale dialog shows only when text is given and the system asks for it, typically
        // after an earlier denial. Otherwise the request goes out directly.
        if (!TextUtils.isEmpty(rationale) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The dialog cannot be cancelled, so the user reaches the request only by confirming.
            showDialog(activity, false, rationale, v -> ActivityCompat.requestPermissions(activity, permissions, requestCode));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * No callback: when the permission is already held, this just returns.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, String rationale) {
        requestPermission(activity, permission, requestCode, rationale, null);
    }

    /**
     * The query parameter, or null for a missing one or a URI without a query part.
     */
    public static String getQueryParameter(Uri uri, String key) {
        try {
            // Opaque URIs such as "tel:123" make getQueryParameter throw
            // UnsupportedOperationException, which becomes null here.
            return uri == null ? null : uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * The installed package's info, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        // flags go to the package manager unchanged; a missing package gives null whatever the
        // flags.
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Flag 0 asks for the basic package info only.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0);
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits, so large and xlarge screens count as tablets while normal and small
        // ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dp2px(double dp) {
        return AppUtils.dip2px(null, (float) dp);
    }

    public static int dpToPx(Context context, int dp) {
        return AppUtils.dip2px(context, dp);
    }

    /**
     * The drawable resource decoded no larger than needed for width x height.
     */
    public static Bitmap decodeResource(Context context, int resId, int width, int height) {
        Resources resources = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds without allocating pixels, so the sample size is
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        // Reset before the second pass, which allocates the scaled bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    public static Bitmap decodeBitmap(Context context, int resId, int width, int height) {
        return decodeResource(context, resId, width, height);
    }

    /**
     * The image file decoded no larger than needed for width x height; null when unreadable.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two passes as decodeResource, applied to a file path.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap to the file (quality 90), recycling it afterwards when asked.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        // Null input is refused before any file is created.
        if (bitmap == null || file == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG and WEBP; PNG is lossless and ignores it.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            ToastUtils.logError(e);
            return false;
        } finally {
            // Recycled in finally, so when recycle is true, even a failed write leaves the bitmap
            // unusable afterwards.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    public static boolean isFileExist(String path) {
        return StringUtils.fileExists(path);
    }

    /**
     * Largest power of two that keeps both decoded sides at least the target. For 4000 x 3000 into
     * 1000 x 750: 2 gives 2000 x 1500 and 4 gives 1000 x 750, but 8 would give 500 x 375, so 4 is
     * returned.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // A zero or negative target side means no scaling.
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        // Edits the configuration the resources hold and pushes it back. updateConfiguration
        // changes these live resources directly, unlike the separate context that wrapContext
        // creates.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

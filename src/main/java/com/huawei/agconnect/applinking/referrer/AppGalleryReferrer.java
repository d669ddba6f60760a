/*
 * Reads a click record from a content provider published by the package named in AG_PACKAGE_NAME.
 * It does this only after the package's version code reaches AG_VERSION_CODE_LIMIT and its
 * signature equals AG_SIGNATURE. fetchRecord bundles the version check, the signature check and a
 * single-row query into one Callable on the background executor, so the caller gets a task instead
 * of a value. checkVersion and verifySignature each ask the PackageManager, or PackageUtils, about
 * that same package.
 */
package com.huawei.agconnect.applinking.referrer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.common.api.Logger;

import java.util.concurrent.Callable;

import unnamed.AuthResult;
import unnamed.Executors;
import unnamed.Tasks;

public class AppGalleryReferrer {
    /**
     * Compared with >=, so a version code equal to this value passes the check.
     */
    private static final long AG_VERSION_CODE_LIMIT = 100400300;
    private static final String AG_PACKAGE_NAME = "com.huawei.appmarket";
    private static final String CONTENT_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Matched by case-sensitive String equality with whatever PackageUtils.getSignature returns,
     * so the two strings must use the same format and letter case.
     */
    private static final String AG_SIGNATURE = "3BAF59A2E5331C30675FAB35FF5FFF0D116142D3D4664F1C3CB804068B40614F";

    /**
     * Runs on the background executor. Fails with code 102 when the App Gallery package is missing
     * or older than AG_VERSION_CODE_LIMIT. Resolves to null when the package is not installed, its
     * signature differs from AG_SIGNATURE, or the query returns no cursor or no row.
     */
    public AuthResult<AppGalleryRecord> fetchRecord(Context context) {
        Callable<AppGalleryRecord> callable = new Callable<AppGalleryRecord>() {
            @Override
            public AppGalleryRecord call() throws AppLinkingException {
                // The version check runs first. An absent package makes checkVersion return false
                // and fails the task here, before the isInstalled check below is reached.
                if (!checkVersion(context)) {
                    throw new AppLinkingException("not find allowable app gallery package", 102);
                }

                if (!PackageUtils.isInstalled(context, AG_PACKAGE_NAME) || !verifySignature(context)) {
                    return null;
                }

                Cursor cursor = null;
                try {
                    Uri uri = Uri.parse(CONTENT_URI);
                    // The calling app's own package name is the only selection argument, with no
                    // selection string, so the provider alone decides how it picks the row.
                    cursor = context.getContentResolver().query(uri, null, null,
                            new String[]{context.getPackageName()}, null);
                    // Only the first row is read. moveToFirst returns false on an empty cursor,
                    // which falls through to the null result below.
                    if (cursor != null && cursor.moveToFirst()) {
                        String clickId = cursor.getString(0);
                        // Columns are read by fixed position. A null or non-numeric time string
                        // makes Long.parseLong throw, which fails the task once the finally block
                        // has closed the cursor.
                        long beginTime = Long.parseLong(cursor.getString(1));
                        long installTime = Long.parseLong(cursor.getString(3));
                        long updateTime = Long.parseLong(cursor.getString(2));
                        String packageName = cursor.getString(4);
                        String signature = cursor.getString(5);
                        return new AppGalleryRecord(clickId, beginTime, installTime, updateTime, packageName, signature);
                    }
                } finally {
                    // Closing in finally releases the cursor on every path, including the early
                    // return and any parse exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }
        };

        return Tasks.impl.callInBackground(Executors.background.executor, callable);
    }

    private boolean checkVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(AG_PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
            // The int versionCode is deprecated from API 28 (P) and holds only the lower 32 bits,
            // so from P onward the long value replaces it.
            long version = packageInfo.versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = packageInfo.getLongVersionCode();
            }
            return version >= AG_VERSION_CODE_LIMIT;
        } catch (Exception ex) {
            Logger.d("AppLinkingSDK", "not find package app gallery");
        }
        return false;
    }

    private boolean verifySignature(Context context) {
        String signature = PackageUtils.getSignature(context, AG_PACKAGE_NAME);
        // Calling equals on the constant yields false, not an exception, when getSignature returns
        // null.
        return AG_SIGNATURE.equals(signature);
    }
}

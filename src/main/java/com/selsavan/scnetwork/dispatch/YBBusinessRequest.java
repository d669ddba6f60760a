/*
 * Base request body that fills its public fields with device and app details when it is
 * constructed, so each subclass serialized as JSON carries them. The constructor reads the user
 * channel from SessionManager, the version from a string resource, and the model and SDK level
 * from Build, and it records the local time as yyyyMMddHHmmss. initHnet first fills Hchannel from
 * the manifest meta-data and then classifies the active connection. Wi-Fi becomes wifi, and a
 * mobile subtype passes through setHnetMobile, setHnet3g and setHnet4g in turn until one matches.
 * Without a connection, Hnet keeps its empty default.
 */
package com.selsavan.scnetwork.dispatch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selsavan.scnetwork.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.SessionManager;

/**
 * 所有的接口请求体都继承此类
 */
public class YBBusinessRequest {

    /**
     * 云平台版本号
     */
    public String Hversion = "";
    /**
     * 手机型号
     */
    public String Hmodel = Build.MODEL;
    /**
     * 手机操作系统版本
     */
    public String Hos = "";
    /**
     * 网络状态，2g，3g，4g，wifi，mobile
     */
    public String Hnet = "";
    /**
     * 渠道Id
     */
    public String Hchannel = "";
    /**
     * 手机系统时间
     */
    public String HmsgPhoneTime = "";
    /**
     * 认证类型
     */
    public String OpType = "5";
    /**
     * 系统类型
     */
    public String Hplatform = "android";
    /***
     * ReactNative 补丁版本号
     */
    public String HRNPatchVersion = "";

    /**
     * 用户的channel信息
     */
    public String HUserChannel = "";

    /**
     * These two are not set in this class, so they stay null unless a subclass or caller assigns
     * them.
     */
    public String Htop;
    public String Hbottom;

    public YBBusinessRequest(Context context) {
        HUserChannel = SessionManager.userChannel;
        Hversion = context.getString(R.string.ht_ver);
        Hmodel = Build.MODEL;
        Hos = String.valueOf(Build.VERSION.SDK_INT);
        initHnet(context);
        // HH is the 24-hour field, so a phone time of 3:05:09 pm ends the string with 150509.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        HmsgPhoneTime = dateFormat.format(new Date());
    }

    /**
     * Reads the channel key from the application's meta-data bundle. If the package lookup fails,
     * it reports the exception through SessionManager's error reporter when one is set, then falls
     * back to a fixed name.
     */
    public String initChannel(Context context) {
        String ret = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getString("channel");

        } catch (PackageManager.NameNotFoundException e) {
            if (null != SessionManager.instance.errorReport) {
                SessionManager.instance.errorReport.report(e);
            }
            ret = "HomeLink";
        }
        return ret;
    }

    private void initHnet(Context context) {
        Hchannel = initChannel(context);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null guard makes a missing connectivity service count as no connection.
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // With no network, or one that is not connected, Hnet is left at its empty default.
        if (info == null || !info.isConnected()) {
            return;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            Hnet = "wifi";
        } else {
            // For any active network that is not Wi-Fi, the subtype is read from the mobile
            // network info rather than from the active one.
            NetworkInfo netinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netinfo == null) {
                return;
            }
            // For example, LTE falls through both switches and reaches setHnet4g, giving 4g, while
            // an unlisted subtype ends up as mobile.
            setHnetMobile(netinfo.getSubtype());
        }
    }

    private void setHnet3g(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                Hnet = "3g";
                break;
            default:
                setHnet4g(subType);
        }
    }

    private void setHnet4g(int subType) {
        if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
            Hnet = "4g";
        } else {
            Hnet = "mobile";
        }
    }

    /**
     * The subtype mapping is split across three methods. This one maps the 2g types and two 3g
     * types, setHnet3g maps the remaining 3g types, and setHnet4g maps LTE to "4g" and anything else
     * to "mobile".
     */
    private void setHnetMobile(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                Hnet = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                Hnet = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                Hnet = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                Hnet = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                Hnet = "2g";
                break;
            default:
                setHnet3g(subType);
        }
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public YBBusinessRequest setHRNPatchVersion(String RNVersion) {
        HRNPatchVersion = RNVersion;
        return this;
    }
}

/*
 * Base for serializable request objects whose constructor fills common header fields: app version
 * from resources, device model, SDK level, channel from manifest metadata, network kind, user
 * channel from SessionManager and a formatted timestamp. Network kind is decided by initHnet,
 * which sets "wifi" or hands the mobile subtype down a chain of switches, setHnetMobile then
 * setHnet3g then setHnet4g, ending in "mobile" for unlisted subtypes. Construction reads the
 * static SCBaseApi.sContext, so that context must be set before any request is created.
 */
package com.selsavan.scbusiness.node;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selsavan.scbusiness.R;

import unnamed.SessionManager;

import java.io.Serializable;

public class HTHotelBaseReq implements Serializable {

    public static final long serialVersionUID = -6008851043563507697L;

    /**
     * Field initializers run before this body, so these assignments overwrite the defaults
     * declared below; Hnet keeps its empty default when no connected network is found.
     */
    public HTHotelBaseReq() {
        Context cx = SCBaseApi.sContext;
        HUserChannel = SessionManager.userChannel;
        Hversion = cx.getString(R.string.ht_ver);
        Hmodel = Build.MODEL;
        Hos = String.valueOf(Build.VERSION.SDK_INT);
        initHnet(cx);
        HmsgPhoneTime = BusinessUtil.formatTimestamp(System.currentTimeMillis());
    }

    private void initHnet(Context ctx) {
        // Channel is set before any network check, so it is filled even when the device is
        // offline.
        Hchannel = initChannel(ctx);
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Hnet = "wifi";
                return;
            }
            // For a connected network that is not wifi, the subtype is read from the mobile
            // network info; if that is null, Hnet stays empty.
            NetworkInfo dataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (dataNetworkInfo == null) {
                return;
            }
            setHnetMobile(dataNetworkInfo.getSubtype());
        }
    }

    /**
     * Example: EDGE gives "2g" here; HSPA is not listed here and falls through to setHnet3g,
     * giving "3g"; LTE passes both switches and gives "4g" in setHnet4g.
     */
    private void setHnetMobile(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 2g
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2g
            case TelephonyManager.NETWORK_TYPE_CDMA: // 2g
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 2g
            case TelephonyManager.NETWORK_TYPE_IDEN: // 2g
                Hnet = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3g
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3g
                Hnet = "3g";
                
                break;
            default:
                setHnet3g(subType);
        }
    }

    private void setHnet3g(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3g
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 3g
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 3g
            case TelephonyManager.NETWORK_TYPE_HSPA: // 3g
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3g
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 3g
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 3g
                Hnet = "3g";
                break;
            default:
                setHnet4g(subType);
        }
    }

    private void setHnet4g(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_LTE: // 4g
                Hnet = "4g";
                break;

            default:
                // Any subtype not named in the three switches ends up as the generic "mobile".
                Hnet = "mobile";
        }
    }

    /*common*/
    public String Hversion = "";
    public String Hmodel = Build.MODEL; // 手机型号
    public String Hos = "";             //  设备操作系统版本号
    public String Hnet = "";
    public String Hchannel = "";
    public String HmsgPhoneTime = "";
    public String Hbottom;
    public String Htop;
    public String OpType = "5";
    public String Hplatform = "android";      //系统平台
    public String HRNPatchVersion = "";
    public String HUserChannel = "";

    /**
     * 初始化channel
     */
    public String initChannel(final Context ctx) {
        // This default survives only when the package lookup throws; otherwise the metadata read
        // replaces it, with null if the "channel" key is absent.
        String value = "HomeLink";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is reported and the default channel is kept.
            SessionManager.instance.report(e);
        }
        return value;
    }

    public void setHRNPatchVersion(String HRNPatchVersion) {
        this.HRNPatchVersion = HRNPatchVersion;
    }
}

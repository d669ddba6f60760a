/*
 * Chooses which entry of envTable supplies server URLs and other settings, keyed by a DEBUG_ENV
 * index. Dev builds read the index from the config_env preferences and fall back to a default set
 * by the build flavour. Release builds pick the index from whether the user is a W3 user and from
 * the flavour. getConfigValue applies the same rule and returns one key from the chosen map.
 */
package huawei.w3.selsavan.itravel.common.http;

import android.content.Context;
import android.content.SharedPreferences;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.util.Map;

import unnamed.AppUtils;

public class EnvConfig {
    /**
     * Keyed by the index as a decimal string; for example FGAMMA is looked up as "9".
     */
    public static Map<String, Map<String, String>> envTable;

    public enum DEBUG_ENV {
        HALPHA(0), FALPHA(1), HBETA(2), FBETA(3), HALPHA_C(4),
        FALPHA_C(5), HBETA_C(6), FBETA_C(7), HGAMMA(8), FGAMMA(9),
        HGAMMA_C(10), FGAMMA_C(11), UAT(12), UAT_C(13),
        HW(14), HT(15), CNPC(16), CNPC_UAT(17), CALPHA(18),
        CALPHA_C(19), CGAMMA(20), CGAMMA_C(21), TOURMET_FALPHA(22),
        TOURMET_FGAMMA(23), TOURMET(24), ICSL_TOURMET(25), ICSL_ITRAVEL(26);

        public int value;

        DEBUG_ENV(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public static String getNodeUrl(Context context, boolean isW3) {
        return getConfigValue(context, isW3, "node");
    }

    public static String getConfigValue(Context context, boolean isW3, String key) {
        Map config;
        if (AppUtils.isDevEnv()) {
            // The index becomes a string key, matching how envTable is keyed.
            config = envTable.get(String.valueOf(currentEnvIndex(context)));
        } else {
            config = envTable.get(String.valueOf(envIndexFor(isW3)));
        }
        return (String) config.get(key);
    }

    public static int currentEnvIndex(Context context) {
        // The fallback order is CNPC build, then Tourmet, then UAT package, then FGAMMA. A stored
        // cur_env value overrides all of them; for example a Tourmet build with nothing stored
        // gets 23.
        int result = DEBUG_ENV.FGAMMA.value();
        if (MyApplication.instance.isCnpcBuild()) {
            result = DEBUG_ENV.FBETA_C.value();
        } else if (MyApplication.instance.isTourmetBuild()) {
            result = DEBUG_ENV.TOURMET_FGAMMA.value;
        } else if (MyApplication.isUatPackage()) {
            result = DEBUG_ENV.CNPC_UAT.value();
        }
        SharedPreferences sp = context.getSharedPreferences("config_env", Context.MODE_PRIVATE);
        return sp.getInt("cur_env", result);
    }

    public static String getServerUrl(Context context) {
        return getConfigValue(context, LoginLogic.getInstance().isW3User(), "W3");
    }

    public static int envIndexFor(boolean isW3) {
        // Starts at 14 for W3 users or 15 for others, but CNPC and Tourmet builds replace it with
        // 16 or 24 whatever the user type.
        int result = (isW3 ? DEBUG_ENV.HW : DEBUG_ENV.HT).value();
        if (MyApplication.instance.isCnpcBuild()) {
            result = DEBUG_ENV.CNPC.value();
        } else if (MyApplication.instance.isTourmetBuild()) {
            result = DEBUG_ENV.TOURMET.value();
        }
        return result;
    }
}

// Stand-in for the QQ open SDK's per-app settings (renamed into unnamed): read from shared preferences, no server fetch.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
    public final String appId;
    public final Map<String, String> values = new HashMap<>();

    private SdkConfig(String appId) {
        this.appId = appId;
    }

    /** The settings saved for this app id (none on a fresh install). */
    public static SdkConfig load(Context context, String appId) {
        SdkConfig config = new SdkConfig(appId);
        SharedPreferences prefs = context.getSharedPreferences("qq_open_sdk_config_" + appId, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            config.values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return config;
    }
}

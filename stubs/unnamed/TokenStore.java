// Stand-in for the QQ open SDK's token holder (renamed into unnamed): one app id's token, kept in shared preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    private static final String PREFS = "qq_open_sdk_token";

    private final Context context;
    public String appId;
    public String accessToken;
    public String openId;
    /** When the token expires, in epoch milliseconds. */
    public long expireTime;

    /** Loads what was last saved for this app id. */
    public TokenStore(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        accessToken = prefs.getString(appId + ".accessToken", null);
        openId = prefs.getString(appId + ".openId", null);
        expireTime = prefs.getLong(appId + ".expireTime", 0L);
    }

    /** Saves the token under the given app id. */
    public void save(String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key + ".accessToken", accessToken)
                .putString(key + ".openId", openId)
                .putLong(key + ".expireTime", expireTime)
                .apply();
    }
}

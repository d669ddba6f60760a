// Stand-in for the QQ open SDK's auth session (renamed into unnamed): holds the app id's token store.
package unnamed;

import android.content.Context;

public class AuthSession {
    public final TokenStore tokenStore;

    public AuthSession(String appId, Context context) {
        tokenStore = new TokenStore(appId, context);
    }
}

/*
 * Sends API requests through SessionManager's dispatcher and recovers from invalid-token responses
 * before the caller sees them. dispatch resolves relative URLs against baseUrl, appends the
 * standard headers for business calls, and wraps the caller's callback in a YBDispatchCallback. On
 * a 401 the wrapper asks the refresh-token endpoint for new tokens. If that fails, it tries a
 * token login built from the saved last-login parameters, and if neither is possible it passes the
 * failure on and may log the user out. Tokens and login data live in one SharedPreferences file,
 * so init must run before any token is read, and the shared refreshingToken flag stops a second
 * refresh while one is pending.
 */
package com.selsavan.scnetwork.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.selsavan.scbusiness.node.SCBaseApi;
import com.selsavan.scnetwork.R;
import com.selsavan.scnetwork.dispatch.token.RefreshTokenReq;
import com.selsavan.scnetwork.dispatch.token.RefreshTokenRsp;
import com.selsavan.scnetwork.dispatch.token.RmmTokenLoginRsp;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.NetworkRequest;
import unnamed.ResponseCallback;
import unnamed.SessionManager;
import unnamed.StringUtils;

/**
 * 网络请求发送类
 */
public class YBHttpDispatcher {

    /**
     * Shared singleton. The nested callbacks and the header builder reach the dispatcher's state
     * through it.
     */
    public final static YBHttpDispatcher instance = new YBHttpDispatcher();

    public SharedPreferences preferences;
    public String baseUrl;
    /**
     * Chooses the relogin endpoint in relogin; only the values 1 and 2 have one.
     */
    public int serverType = 1;
    public String sessionTimeoutMessage = "会话过期";
    public LanguageProvider languageProvider;
    public static SessionListener sessionListener;
    /**
     * Set while the refresh call is pending, so any 401 seen in the meantime goes straight to its
     * caller instead of starting another refresh.
     */
    public boolean refreshingToken = false;

    public static final Pair<String, String> apiTypeHeader = new Pair<>("api-type", "service");

    /**
     * Gives baseUrl a non-null value before any real base address is set.
     */
    public YBHttpDispatcher() {
        setBaseUrl("");
    }

    public void init(Context context, int type) {
        preferences = context.getSharedPreferences("HTHotelApi_CONFIG", Context.MODE_PRIVATE);
        serverType = type;
        sessionTimeoutMessage = context.getString(R.string.scsession_timeout);
    }

    /**
     * Null is ignored and keeps the old value. A missing trailing slash is added, so host/api
     * becomes host/api/ and a relative path can be appended directly.
     */
    public void setBaseUrl(String baseUrl) {
        if (baseUrl == null) {
            return;
        }
        this.baseUrl = baseUrl;
        if (!this.baseUrl.endsWith("/")) {
            this.baseUrl = this.baseUrl + "/";
        }
    }

    public final String bearer(String token) {
        return "Bearer " + token;
    }

    /**
     * Returns an empty string when no token has been saved; preferences must already be set by
     * init.
     */
    public String getToken() {
        return preferences.getString("TOKEN", "");
    }

    public void clearPreferences() {
        preferences.edit().clear().apply();
    }

    public String getAuthorization() {
        return bearer(getToken());
    }

    public String getMemberLoginKey() {
        return preferences.getString("MEMBER_LOGIN_KEY", "");
    }

    public String getRefreshToken() {
        return preferences.getString("REFRESH_TOKEN", "");
    }

    /**
     * Headers are added in this order: Authorization only when requested and a token exists, then
     * Accept-Language (zh when there is no provider), then the JSON Content-Type, then the member
     * login key if one is stored.
     */
    public List<Pair<String, String>> buildHeaders(boolean addToken) {
        List<Pair<String, String>> result = new ArrayList<>();
        String token = YBHttpDispatcher.instance.getToken();
        if (addToken && !TextUtils.isEmpty(token)) {
            result.add(new Pair<>("Authorization", bearer(token)));
        }
        result.add(new Pair<>("Accept-Language", languageProvider != null ? languageProvider.getAcceptLanguage() : "zh"));
        result.add(new Pair<>("Content-Type", "application/json"));
        String memberLoginKey = instance.getMemberLoginKey();
        if (!TextUtils.isEmpty(memberLoginKey)) {
            result.add(new Pair<>("memberLoginKey", memberLoginKey));
        }
        return result;
    }

    /**
     * Returns 0 without sending when the URL is empty; otherwise it returns whatever the
     * underlying dispatcher returns.
     */
    public int dispatch(NetworkRequest request, ResponseCallback callback, boolean addToken, boolean isBiz) {
        String url = request.url;
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // relative paths are resolved against the base url
        if (!url.startsWith("http")) {
            // Any URL starting with http, including https, is kept unchanged.
            request.setUrl(baseUrl + url);
        }

        if (isBiz) {
            List<Pair<String, String>> headers = request.headers;
            List<Pair<String, String>> newHeaders = buildHeaders(addToken);
            if (headers == null) {
                request.headers = newHeaders;
            } else {
                // Existing headers stay first and the standard ones are appended, so a header name
                // present in both appears twice instead of being replaced.
                headers.addAll(newHeaders);
                request.headers = headers;
            }
        }
        // Wrapping the callback is what lets token failures be handled before the caller is told.
        return SessionManager.instance.dispatcher.dispatch(request, new YBDispatchCallback(request, callback));
    }

    /**
     * reset token
     */
    public void saveTokens(String accessToken, String refreshToken) {
        // Each value is written in its own edit and applied asynchronously.
        preferences.edit().putString("TOKEN", accessToken).apply();
        preferences.edit().putString("REFRESH_TOKEN", refreshToken).apply();
    }


    /**
     * Per-request callback wrapper that keeps the original request so it can be resent after a
     * token refresh or relogin.
     */
    public static class YBDispatchCallback implements ResponseCallback {

        public final NetworkRequest request;
        public final ResponseCallback next;

        public YBDispatchCallback(NetworkRequest request, ResponseCallback callback) {
            this.request = request;
            next = callback;
        }

        /**
         * Only the first Authorization header is replaced; without one, the request is resent
         * unchanged. The resend skips the standard headers and this wrapper, so a 401 to it goes
         * straight to the caller instead of refreshing again.
         */
        public static void retryWithToken(YBDispatchCallback callback, String token) {

            List<Pair<String, String>> headers = callback.request.headers;
            if (headers != null) {
                int index = -1;
                for (int i = 0; i < headers.size(); i++) {
                    Pair<String, String> header = headers.get(i);
                    if (!"Authorization".equals(header.first)) {
                        continue;
                    }
                    index = i;
                    break;
                }
                if (index != -1) {
                    headers.set(index, new Pair<>("Authorization", YBHttpDispatcher.instance.bearer(token)));
                    callback.request.headers = headers;
                }
            }
            SessionManager.instance.dispatcher.dispatch(callback.request, callback.next);
        }

        /**
         * Responses other than 401, and any 401 that arrives during a refresh, pass straight to
         * the caller. Only a 401 outside a refresh triggers refreshTokenAndRetry.
         */
        @Override
        public void callback(YBBusinessResponse response) {
            if (!response.isTokenInvalid()) {
                if (next != null) {
                    next.callback(response);
                }
                return;
            }
            if (instance.refreshingToken) {
                if (next != null) {
                    next.callback(response);
                }
                return;
            }
            refreshTokenAndRetry();
        }

        /**
         * Without a stored refresh token, it hands a locally built 401 carrying the
         * session-timeout text to deliverResponse.
         */
        public final void refreshTokenAndRetry() {
            if (TextUtils.isEmpty(instance.getRefreshToken())) {
                deliverResponse(YBBusinessResponse.build("401", instance.sessionTimeoutMessage));
                return;
            }
            instance.refreshingToken = true;
            // The original body is parsed as a RefreshTokenReq so its matching fields are reused.
            // A null result, such as from an empty body, falls back to a new request built from
            // the application context.
            RefreshTokenReq req = new Gson().fromJson(request.body, RefreshTokenReq.class);
            if (req == null) {
                req = new RefreshTokenReq(MyApplication.instance);
            }
            req.setRefreshToken(instance.getRefreshToken());
            // The path is relative, so dispatch prefixes baseUrl. The request is sent with the
            // token and standard headers and is itself wrapped, but a 401 to it passes through
            // because refreshingToken is set.
            NetworkRequest request = new NetworkRequest("/crm/v1/auth/refresh-token");
            request.body = new Gson().toJson(req);
            request.responseClass = RefreshTokenRsp.class;
            instance.dispatch(request, new ResponseCallback() {
                @Override
                public void callback(YBBusinessResponse response) {
                    // The flag is cleared on every outcome before the next step is chosen.
                    instance.refreshingToken = false;
                    if (response.success()) {
                        RefreshTokenRsp rsp = (RefreshTokenRsp) response;
                        instance.saveTokens(rsp.data.access_token, rsp.data.refresh_token);
                        retryWithToken(YBDispatchCallback.this, rsp.data.access_token);
                        return;
                    }
                    // relogin returns true once its login request is sent. That request's own
                    // callback then retries or delivers, so nothing more happens here.
                    if (relogin()) {
                        return;
                    }
                    deliverResponse(response);
                }

                @Override
                public void callback(String response) {
                }
            }, true, true);

        }

        /**
         * Server types 1 and 2 each use their own login path. Any other type, or missing saved
         * login parameters, returns false so the refresh failure is delivered.
         */
        public final boolean relogin() {

            if (instance.serverType == 1) {
                if (reloginWithRmmToken("/userprofile/user/front_login")) {
                    return true;
                }
            } else if (instance.serverType == 2) {
                if (reloginWithRmmToken("/userprofile/service/tourmet/user/login")) {
                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        public final boolean reloginWithRmmToken(String url) {

            // The last login's saved parameters are reused, with the login type switched to TOKEN
            // and the stored RMM_TOKEN value as the credential.
            String lastLoginParam = instance.preferences.getString("LAST_LOGIN_PARAM", "");
            if (TextUtils.isEmpty(lastLoginParam)) {
                return false;
            }
            Map<String, Object> data = (Map<String, Object>) StringUtils.fromJson(lastLoginParam, Map.class);
            data.put("loginType", "TOKEN");
            data.put("pwdOrToken", instance.preferences.getString("RMM_TOKEN", ""));

            NetworkRequest request = new NetworkRequest(url);
            request.body = new Gson().toJson(data);
            // Only the api-type header is set up front. dispatch appends the standard ones but no
            // Authorization, because addToken is false.
            request.headers = new ArrayList<Pair<String, String>>() {{
                add(apiTypeHeader);
            }};
            request.responseClass = RmmTokenLoginRsp.class;
            instance.dispatch(request, new ResponseCallback() {
                @Override
                public void callback(YBBusinessResponse response) {
                    if (response.success()) {
                        RmmTokenLoginRsp rsp = (RmmTokenLoginRsp) response;
                        // All three tokens are written in one edit, so they are applied together.
                        instance.preferences
                                .edit()
                                .putString("TOKEN", rsp.getAccessToken())
                                .putString("REFRESH_TOKEN", rsp.getRefreshToken())
                                .putString("RMM_TOKEN", rsp.getRmmToken())
                                .apply();
                        if (sessionListener != null) {
                            sessionListener.onRmmTokenLogin(rsp);
                        }
                        // Resends the original request with the new access token, delivering to
                        // the original caller.
                        retryWithToken(YBDispatchCallback.this, rsp.getAccessToken());
                    } else {
                        deliverResponse(response);
                    }
                }

                @Override
                public void callback(String bodyText) {

                }
            }, false, true);
            // True means the login request was sent, not that the login succeeded.
            return true;
        }

        /**
         * The caller is notified first. Then, if the session listener reports a logged-in user, it
         * logs out and broadcasts the token-invalid action, limited to receivers holding the given
         * permission.
         */
        public final void deliverResponse(YBBusinessResponse response) {
            if (next != null) {
                next.callback(response);
            }
            if (sessionListener != null && sessionListener.isLoggedIn()) {
                LoginLogic.getInstance().logout();

                Intent intent = new Intent(SCBaseApi.ACTION_TOKEN_INVALID);
                MyApplication.instance.sendBroadcast(intent, "com.huawei.tourmet.recv_bd");
            }
        }

        /**
         * A text response is parsed only to read its code; the caller still gets the raw text. On
         * a 401 outside a refresh, refreshTokenAndRetry runs, and its later delivery goes to the
         * object callback, not to this text one.
         */
        @Override
        public void callback(String responseText) {
            YBBusinessResponse response = StringUtils.fromJson(responseText, YBBusinessResponse.class);
            if (response != null && response.isTokenInvalid()) {
                if (instance.refreshingToken) {
                    if (next != null) {
                        next.callback(responseText);
                    }
                    return;
                }
                refreshTokenAndRetry();
            } else if (next != null) {
                next.callback(responseText);
            }
        }
    }

    /**
     * Supplies the Accept-Language value; without a provider, zh is sent.
     */
    public interface LanguageProvider {
        String getAcceptLanguage();
    }

    /**
     * Held in the static sessionListener field. It receives the new tokens after a token login and
     * decides whether a failed session should log the user out.
     */
    public interface SessionListener {
        void onRmmTokenLogin(RmmTokenLoginRsp rsp);

        boolean isLoggedIn();
    }
}

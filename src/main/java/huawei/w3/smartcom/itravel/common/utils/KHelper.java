/*
 * Fetches a list of secret keys from the key-list endpoint and hands the key for one SDK type to a
 * callback supplied by the caller. requestKey either sends a request, passing a KeyListCallback
 * built from this helper, the callback and the type, or, once keyRsp holds a response, answers
 * from it through deliverCachedKey. That lookup uses KeyRsp.getData and passes the result to
 * invokeCallback. The shared singleton keeps keyRsp between calls, so later requests are answered
 * from it without sending another request.
 */
package huawei.w3.smartcom.itravel.common.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.selsavan.hthotel.api.base.PATH;
import com.selsavan.scnetwork.dispatch.YBBusinessRequest;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.NetworkRequest;
import unnamed.KeyListCallback;

/**
 * Requests the configured secret keys and keeps the response for later lookups.
 */
public class KHelper {
    public static final KHelper instance = new KHelper();
    public KeyRsp keyRsp;

    public interface KeyCallback {
        void callback(String key);
    }

    public void requestLinkKey(KeyCallback callback) {
        this.requestKey("WE_LINK_KEY", callback);
    }

    /**
     * Returns without calling back when callback is null or type is empty, so such a caller never
     * receives a result.
     */
    public final void requestKey(String type, KeyCallback callback) {
        if (callback == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (keyRsp == null) {
            MyApplication myApplication = MyApplication.instance;
            // The request body carries the application context, the brand name as runEnv and the
            // debug flag, serialized to JSON with Gson.
            KeyReq keyReq = new KeyReq(myApplication, myApplication.getBrandName(), AppUtils.isDebug());
            NetworkRequest dispatchRequest = new NetworkRequest(PATH.KEY_LIST.toString());
            dispatchRequest.body = new Gson().toJson(keyReq);
            ArrayList<Pair<String, String>> headers = new ArrayList<Pair<String, String>>() {
                {
                    this.add(YBHttpDispatcher.apiTypeHeader);
                }
            };
            dispatchRequest.headers = headers;
            dispatchRequest.responseClass = KeyRsp.class;
            YBHttpDispatcher.instance.dispatch(dispatchRequest, new KeyListCallback(this, callback, type), false, true);
        } else {
            this.deliverCachedKey(type, callback);
        }
    }

    /**
     * Invoke Callback To Return Requested Key.
     *
     * @param type     sdk type of the requested key
     * @param callback callback receiving the key
     */
    public final void deliverCachedKey(String type, KeyCallback callback) {
        // Precondition: keyRsp is non-null, which requestKey checks before calling; with an empty
        // type the callback is not called.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        invokeCallback(keyRsp.getData(type), callback);
    }

    /**
     * Passes the data to the callback through the given helper.
     *
     * @param helper   helper that invokes the callback
     * @param data     data handed to the callback
     * @param callback callback receiving the data
     */
    public static void notifyCallback(KHelper helper, String data, KeyCallback callback) {
        helper.invokeCallback(data, callback);
    }

    public final void invokeCallback(String data, KeyCallback callback) {
        // A null callback is ignored, so the data is dropped without notice.
        if (callback != null) {
            callback.callback(data);
        }
    }

    public static class KeyRsp extends YBBusinessResponse {
        public static class Data {
            public List<Map<String, String>> secretKeyList;

            public List<Map<String, String>> getSecretKeyList() {
                if (secretKeyList == null) {
                    return new ArrayList<>();
                }
                return this.secretKeyList;
            }
        }

        public Data data;

        public KeyRsp() {
        }

        /**
         * Scans the key list in order and returns the secretKey of the first entry whose sdkType
         * equals type; for example, entries {sdkType=A, secretKey=k1} and {sdkType=A,
         * secretKey=k2} give k1 for A. Returns null when there is no data or no match, and entries
         * without sdkType never match.
         */
        public final String getData(String type) {
            if (data == null) {
                return null;
            }
            List<Map<String, String>> list = data.getSecretKeyList();
            for (int i = 0; i < list.size(); i++) {
                if (type.equals(list.get(i).get("sdkType"))) {
                    return list.get(i).get("secretKey");
                }
            }
            return null;
        }
    }

    public static class KeyReq extends YBBusinessRequest {
        public String runEnv;
        public boolean isDebug;

        public KeyReq(Context context, String runEnv, boolean isDebug) {
            super(context);
            this.runEnv = runEnv;
            this.isDebug = isDebug;
        }
    }
}

/*
 * Builds the two backend requests behind WebBridge, each a JSON body from a request bean plus the
 * dispatcher's API-type header, and turns both of the dispatcher's callbacks into a single
 * callback that always receives a non-null response. An empty response object stands in when the
 * call fails or answers with the wrong type.
 */
package unnamed;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.selsavan.hthotel.api.base.PATH;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.purebusi.common.advertise.TokenReq;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.TokenRsp;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.WhiteListReq;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.WhiteListRsp;

import java.util.ArrayList;

/**
 * The network half of WebBridge: the white list of the web pages' bridge methods and the login
 * token issued for one web app, both from the app's backend.
 */
public class WebBridgeHelper {

    public interface WhiteListCallback {
        void onWhiteList(WhiteListRsp response);
    }

    public interface TokenCallback {
        void onToken(TokenRsp response);
    }

    /**
     * Used only to build the request beans.
     */
    public final Context context;

    public WebBridgeHelper(Context context) {
        this.context = context;
    }

    /**
     * Asks for the scope list; a failed request arrives as a response without data.
     */
    public void requestWhiteList(WhiteListCallback callback) {
        // Built fresh per call: the path from PATH, a JSON body and a single header.
        NetworkRequest request = new NetworkRequest(PATH.WHITE_LIST.toString());
        request.body = new Gson().toJson(new WhiteListReq(context));
        // The list holds only the dispatcher's API-type header.
        request.headers = new ArrayList<Pair<String, String>>() {
            {
                add(YBHttpDispatcher.apiTypeHeader);
            }
        };
        request.responseClass = WhiteListRsp.class;
        YBHttpDispatcher.instance.dispatch(request, new ResponseCallback() {
            @Override
            public void callback(YBBusinessResponse response) {
                // Any response of the right type is passed on without checking success(), so
                // whatever scopes it carries reach WebBridge; a response of another type becomes
                // an empty WhiteListRsp.
                callback.onWhiteList(response instanceof WhiteListRsp ? (WhiteListRsp) response : new WhiteListRsp());
            }

            @Override
            public void callback(String response) {
                // The string form of the answer is never parsed; it always becomes an empty
                // response.
                callback.onWhiteList(new WhiteListRsp());
            }
        }, false, true);
    }

    /**
     * Asks for a token pair of the signed-in member for the web app appId; a failed request
     * arrives as a response without data.
     */
    public void requestToken(String appId, TokenCallback callback) {
        NetworkRequest request = new NetworkRequest(PATH.GET_TOKEN.toString());
        request.body = new Gson().toJson(new TokenReq(context, appId));
        request.headers = new ArrayList<Pair<String, String>>() {
            {
                add(YBHttpDispatcher.apiTypeHeader);
            }
        };
        request.responseClass = TokenRsp.class;
        YBHttpDispatcher.instance.dispatch(request, new ResponseCallback() {
            @Override
            public void callback(YBBusinessResponse response) {
                // Stricter than the white list: the token response must be of the right type and
                // report success, otherwise an empty TokenRsp is handed on.
                callback.onToken(response instanceof TokenRsp && response.success() ? (TokenRsp) response : new TokenRsp());
            }

            @Override
            public void callback(String response) {
                callback.onToken(new TokenRsp());
            }
        }, true, true);
    }
}

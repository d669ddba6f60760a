/*
 * Result handler of the key-list request; it always ends in exactly one KHelper.notifyCallback
 * call, with a key or with null.
 */
package unnamed;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import huawei.w3.smartcom.itravel.common.utils.KHelper;

/**
 * Answer of the secret-key query: a good list is kept in the helper's cache and the asked key
 * handed on; a failure hands on null.
 */
public class KeyListCallback implements ResponseCallback {
    public final KHelper helper;
    public final KHelper.KeyCallback callback;
    public final String type;

    public KeyListCallback(KHelper helper, KHelper.KeyCallback callback, String type) {
        this.helper = helper;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void callback(YBBusinessResponse response) {
        if (response.success() && response instanceof KHelper.KeyRsp) {
            // Only a successful answer of the expected type replaces the cached list; on failure
            // the previous cache stays.
            helper.keyRsp = (KHelper.KeyRsp) response;
            KHelper.notifyCallback(helper, helper.keyRsp.getData(type), callback);
        } else {
            KHelper.notifyCallback(helper, null, callback);
        }
    }

    @Override
    public void callback(String response) {
        // A raw string answer is never parsed and always counts as a failure.
        KHelper.notifyCallback(helper, null, callback);
    }
}

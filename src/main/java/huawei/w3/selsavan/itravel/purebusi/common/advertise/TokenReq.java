/*
 * Request body carrying an app id; the remaining fields come from the base request built from the
 * context.
 */
package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import android.content.Context;

import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

public class TokenReq extends YBBusinessRequest {
    /**
     * app id
     */
    public String appId;

    public TokenReq(Context context, String appId) {
        super(context);
        this.appId = appId;
    }
}

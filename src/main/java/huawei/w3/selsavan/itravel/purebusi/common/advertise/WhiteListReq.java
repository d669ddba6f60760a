/*
 * Request with no fields of its own; everything it sends comes from the base request.
 */
package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import android.content.Context;

import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

public class WhiteListReq extends YBBusinessRequest {

    public WhiteListReq(Context context) {
        super(context);
    }
}

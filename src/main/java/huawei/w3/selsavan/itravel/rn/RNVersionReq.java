/*
 * Request body for the bundle version check. It carries the app and bundle versions and the fixed
 * platform "android", plus the member ID read from LoginLogic when the request is built.
 */
package huawei.w3.selsavan.itravel.rn;

import android.content.Context;

import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

public class RNVersionReq extends YBBusinessRequest {
    public String appVersion;
    public String platform = "android";
    public String lastMemberID;
    public String bundleVersion;

    public RNVersionReq(String version,
            String bundleVersion, Context context) {
        super(context);
        this.appVersion = version;
        this.bundleVersion = bundleVersion;
        this.lastMemberID = LoginLogic.getInstance().getMemberId();
    }
}

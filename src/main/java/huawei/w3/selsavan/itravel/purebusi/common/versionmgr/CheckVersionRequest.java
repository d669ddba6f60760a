/*
 * Request bean whose public fields form the body; the context goes to YBBusinessRequest, and each
 * setter only stores its value.
 */
package huawei.w3.selsavan.itravel.purebusi.common.versionmgr;

import android.content.Context;

import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

/**
 * Body of the version report: the installed version, the edition and the platform.
 */
public class CheckVersionRequest extends YBBusinessRequest {
    /**
     * Fields left unset stay null, and direct stays false until setDirect is called.
     */
    public String clientVersion;
    public String appType;
    public boolean direct;
    public String clientType;

    public CheckVersionRequest(Context context) {
        super(context);
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}

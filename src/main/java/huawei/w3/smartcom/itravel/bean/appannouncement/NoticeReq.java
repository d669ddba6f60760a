/*
 * Request for the current app notice, sent as a YBBusinessRequest with the group and version
 * fields filled by the setters.
 */
package huawei.w3.smartcom.itravel.bean.appannouncement;

import android.content.Context;

import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

/**
 * Asks for the notice in force for a user group and app version.
 */
public class NoticeReq extends YBBusinessRequest {
    /**
     * The user group: "W3", "HT" or "CNPC"; empty when not known.
     */
    public String env = "";
    public String appVersion;

    public NoticeReq(Context context) {
        super(context);
    }

    /**
     * isCnpc is checked first, so it wins when both flags are true. With both false the group is
     * "HT", never the empty default.
     */
    public void setEnv(boolean isW3, boolean isCnpc) {
        env = isCnpc ? "CNPC" : (isW3 ? "W3" : "HT");
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}

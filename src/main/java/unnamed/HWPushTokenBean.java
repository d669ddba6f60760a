/*
 * Each of the two ODID callbacks fills odid and then uploads, so one request goes out per callback
 * call. The member id is read at send time, not at construction.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hms.support.api.opendevice.OdidResult;
import com.selsavan.hthotel.api.base.PATH;
import com.selsavan.scnetwork.dispatch.YBBusinessRequest;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

/**
 * The HMS push token of this device together with its open device id (ODID). Once the ODID lookup
 * ends, the token, the ODID (empty when the lookup failed) and the signed-in member are sent to
 * the backend.
 */
public class HWPushTokenBean extends YBBusinessRequest {
    public String token;
    public String odid;
    public String memberId;

    public HWPushTokenBean(String token) {
        super(MyApplication.instance);
        this.token = token;
    }

    public void onOdidSuccess(OdidResult result) {
        odid = result == null ? "" : result.getId();
        upload();
    }

    public void onOdidFailure(Context context, Exception e) {
        ActivityChecker.logError("HWPush", "getOdid failed: " + e);
        odid = "";
        upload();
    }

    /**
     * Token-checked; the answer is not read.
     */
    private void upload() {
        // Gson writes this whole object as the body, so these fields are what the backend
        // receives; a null member id or ODID is left out, since Gson skips null fields by default.
        memberId = LoginLogic.getInstance().getMemberId();
        NetworkRequest request = new NetworkRequest(PATH.PUSH_TOKEN.toString());
        request.body = new Gson().toJson(this);
        YBHttpDispatcher.instance.dispatch(request, null, true, true);
    }
}

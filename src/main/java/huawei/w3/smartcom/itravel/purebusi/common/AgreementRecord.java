/*
 * Holds one agreement acceptance and converts it to a React Native map. A new record is already
 * marked as agreed and dated, in yyyy-MM-dd form, with the day it was created.
 */
package huawei.w3.smartcom.itravel.purebusi.common;

import com.facebook.react.bridge.WritableNativeMap;

import java.util.Date;

import unnamed.AppSignatureUtil;

public class AgreementRecord {
    /**
     * has agreement
     */
    public boolean hasAgree = true;
    /**
     * current agreement date
     */
    public String agreeDate = AppSignatureUtil.formatDate("yyyy-MM-dd", new Date());
    /**
     * user agreement latest  version
     */
    public String userAgreementLatestVersion;
    /**
     * privacy  latest version
     */
    public String privacyLatestVersion;

    /**
     * member ID
     */
    public String memberID;

    /**
     * Map keys repeat the field names; the date is the one captured when the record was built, not
     * at this call.
     */
    public WritableNativeMap toMap() {
        WritableNativeMap map = new WritableNativeMap();
        map.putBoolean("hasAgree", this.hasAgree);
        map.putString("agreeDate", this.agreeDate);
        map.putString("userAgreementLatestVersion", this.userAgreementLatestVersion);
        map.putString("privacyLatestVersion", this.privacyLatestVersion);
        map.putString("memberID", this.memberID);
        return map;
    }
}

package huawei.w3.selsavan.itravel.rn;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

public class RNVersionRsp extends YBBusinessResponse {
    public class Data{
        public String baseUrl;
        public int patchPolicy;
        public String patchUrl;
        public String baseVersion;
        public String patchVersion;
        @SerializedName("baseMd5")
        public String sha;
    }

    public Data data;

    /**
     * These getters throw if the response carried no data.
     */
    public String getBaseUrl(){
        return data.baseUrl;
    }

    public String getPatchUrl(){
        return data.patchUrl;
    }

    public String getBaseVersion(){
        return data.baseVersion;
    }

    public String getSha(){
        return data.sha;
    }

    /**
     * 是否立即更新
     */
    public boolean waitForUpdate(){
        // Only a policy of exactly 1 means wait. Any other value, including 0, returns false.
        return 1 == data.patchPolicy;
    }


    public String getPatchVersion(){
        return data.patchVersion;
    }

    /**
     * patch更新
     */
    public boolean patchUpdate(String oldPatchVersion){
        // Any non-empty version that differs counts as an update, even an older one.
        return !TextUtils.isEmpty(data.patchVersion) && !data.patchVersion.equals(oldPatchVersion);
    }

    /**
     * base更新
     */
    public boolean baseUpdate(String oldBaseVersion){
        // This is a plain string comparison: "10.0".compareTo("9.0") is negative, so it is not
        // seen as newer. oldBaseVersion must not be null.
        return !TextUtils.isEmpty(data.baseVersion) && data.baseVersion.compareTo(oldBaseVersion) > 0;
    }

}

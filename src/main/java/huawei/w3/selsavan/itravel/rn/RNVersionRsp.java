/*
 * Response to the bundle version check. Data holds the base and patch download URLs, their
 * versions, their checksums and a patch policy. The helper methods read that data to decide
 * whether a new base bundle or patch should be fetched.
 */
package huawei.w3.selsavan.itravel.rn;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import java.math.BigInteger;

public class RNVersionRsp extends YBBusinessResponse {
    public class Data{
        public String baseUrl;
        public int patchPolicy;
        public String patchUrl;
        public String baseVersion;
        public String patchVersion;
        /**
         * The JSON keys baseMd5 and patchMd5 are mapped onto these fields by Gson's
         * SerializedName.
         */
        @SerializedName("baseMd5")
        public String sha;
        @SerializedName("patchMd5")
        public String patchSha;
    }

    public Data data;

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

    public String getPatchSha(){
        return data.patchSha;
    }

    /**
     * 是否立即更新
     */
    public boolean waitForUpdate(){
        // Only a policy value of 1 returns true; any other number returns false.
        return 1 == data.patchPolicy;
    }


    public String getPatchVersion(){
        return data.patchVersion;
    }

    /**
     * patch更新
     */
    public boolean patchUpdate(String oldPatchVersion){
        // Uses string equality, not ordering, so any non-empty server patch version that differs
        // counts, even an older one. A null old version also counts.
        return !TextUtils.isEmpty(data.patchVersion) && !data.patchVersion.equals(oldPatchVersion);
    }

    /**
     * base更新
     */
    public boolean baseUpdate(String oldBaseVersion){
        // oldBaseVersion must not be null.
        return !TextUtils.isEmpty(data.baseVersion) && compareVersion(data.baseVersion, oldBaseVersion) > 0;
    }

    /**
     * Dotted versions compared part by part, as numbers where both parts are digits, so "10.0" is
     * newer than "9.0"; a missing part counts as empty.
     */
    public static int compareVersion(String a, String b) {
        // Example: "1.10" against "1.9" gives a positive result, since 10 > 9 numerically. "1.0"
        // against "1" is also positive: the missing part is "", which is not digits, so the
        // strings are compared and "0" sorts after "". BigInteger keeps long digit runs from
        // overflowing.
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            String l = i < left.length ? left[i] : "";
            String r = i < right.length ? right[i] : "";
            int result = l.matches("\\d+") && r.matches("\\d+")
                    ? new BigInteger(l).compareTo(new BigInteger(r)) : l.compareTo(r);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

}

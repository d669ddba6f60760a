/*
 * Holds the server's reply to a version check. Gson fills the nested data block from the JSON keys
 * named in SerializedName, and the getters read those values back. Each string getter returns an
 * empty string when the data block is absent. When the block exists but a key was missing, the
 * getter passes that field's null through. needUpgrade reads updateType through
 * CommonService.UPGRADE_TYPE instead of returning the raw string.
 */
package huawei.w3.selsavan.itravel.purebusi.common.versionmgr;

import com.google.gson.annotations.SerializedName;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import huawei.w3.selsavan.itravel.purebusi.common.CommonService;

public class CheckVersionResponse extends YBBusinessResponse {

    @SerializedName("data")
    public Data data = null;

    public class Data {

        @SerializedName("updateDescription")
        public String UpdateDescription = null;

        @SerializedName("mostNewVersion")
        public String MostNewVersion = null;

        @SerializedName("updateType")
        public String UpdateType = null;

        @SerializedName("packSize")
        public String PackSize = null;

        @SerializedName("updateUrl")
        public String UpdateURL = null;

        /**
         * The JSON key appSecret is stored in the field named sha, and getSha returns it.
         */
        @SerializedName("appSecret")
        public String sha = null;

    }

    /**
     * Returns the raw updateType text, unlike needUpgrade, which interprets it; an empty string
     * here only means the data block was missing.
     */
    public String getUpdateType() {
        if (data == null) {
            return "";
        }
        return data.UpdateType;
    }

    public boolean needUpgrade() {
        if (data == null) {
            return false;
        }
        // Reads updateType by its name, as UPGRADE_TYPE.convert does. Any other updateType,
        // including null or a missing data block, means no upgrade.
        CommonService.UPGRADE_TYPE type = CommonService.UPGRADE_TYPE.convert(data.UpdateType);
        // Only the optional and force kinds count as an upgrade, so both a soft prompt and a
        // forced update make this true.
        return type == CommonService.UPGRADE_TYPE.UPGRADE_TYPE_OPTIONAL
                || type == CommonService.UPGRADE_TYPE.UPGRADE_TYPE_FORCE;
    }

    public String getUpdateDescription() {
        if (data == null) {
            return "";
        }
        return data.UpdateDescription;
    }

    public String getMostNewVersion() {
        if (data == null) {
            return "";
        }
        return data.MostNewVersion;
    }

    public String getPackSize() {
        if (data == null) {
            return "";
        }
        return data.PackSize;
    }

    public String getUpdateURL() {
        if (data == null) {
            return "";
        }
        return data.UpdateURL;
    }

    public String getSha() {
        if (data == null) {
            return "";
        }
        return data.sha;
    }

}

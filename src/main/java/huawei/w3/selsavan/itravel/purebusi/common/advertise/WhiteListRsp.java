package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import java.util.ArrayList;
import java.util.List;

public class WhiteListRsp extends YBBusinessResponse {

    /**
     * data
     */
    public Data data;

    /**
     * Gets the whitelist list
     * @return list
     */
    public List<Scope> getWhiteList() {
        // Returns null when data is missing. No empty list is substituted here, so callers must
        // check for null.
        if (data == null) {
            return null;
        }
        return data.getScopeList();
    }

    public static class Data {

        /**
         * ScopeList
         */
        public List<Scope> scopeList;

        /**
         * May return null when the response has no scope list.
         */
        public List<Scope> getScopeList() {
            return scopeList;
        }
    }

    public static class Scope {

        /**
         * scope id
         */
        public int scopeId;

        /**
         * app id
         */
        public String appId;

        /**
         * interface urls
         */
        public List<String> interfaceUrlList;

        /**
         * Obtaining the scope id
         * @return scopId
         */
        public int getScopeId() {
            return scopeId;
        }

        /**
         * Obtaining an application ID
         * @return appId
         */
        public String getAppId() {
            return appId;
        }

        /**
         * Obtain the interface name list.
         * @return list
         */
        public List<String> getInterfaceNameList() {
            // Never returns null. A missing list gives a fresh empty list, so adding to it does
            // not change this scope.
            if (interfaceUrlList == null) {
                return new ArrayList<>();
            }
            return interfaceUrlList;
        }
    }
}

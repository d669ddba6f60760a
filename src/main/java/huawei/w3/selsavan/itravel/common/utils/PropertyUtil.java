/*
 * Names the configuration properties by enum constant; each constant carries the string used as
 * the actual property key.
 */
package huawei.w3.selsavan.itravel.common.utils;

/**
 * Keys of the properties in raw client_config
 */
public class PropertyUtil {
    /**
     * The key enum for get or put properties
     */
    public enum PROPERTY_KEY {
        /**
         * The Property used to save Base url
         */
        PROPERTY_KEY_BASE_URL("BASE_URL"),
        /**
         * The Property used to save the CNPC guide version
         */
        PROPERTY_KEY_GUIDE_VERSION_CNPC("GUIDE_VERSION_CNPC"),
        /**
         * The Property used to save the guide version
         */
        PROPERTY_KEY_GUIDE_VERSION("GUIDE_VERSION");

        /**
         * Properties are read and written under this string, not under the constant name. Changing it
         * stops finding values put under the old string.
         */
        public String key;

        /**
         * Stores the string given in the constant's declaration, for example GUIDE_VERSION for
         * PROPERTY_KEY_GUIDE_VERSION.
         */
        PROPERTY_KEY(String key) {
            this.key = key;
        }

        /**
         * Returns the same value as the public key field.
         */
        public String getKey() {
            return key;
        }
    }
}

// Stand-in for the QQ open SDK's settings loader (renamed into unnamed): applies the config it was handed, no server fetch.
package unnamed;

public class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    public SdkConfig config;
    /** The config in force after the last load(). */
    public SdkConfig current;

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void load() {
        current = config;
        SdkLog.i("openSDK_LOG.Config", "load config, appId = " + (config == null ? null : config.appId));
    }
}

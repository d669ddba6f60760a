// Stand-in for HiAnalytics' com.huawei.hianalytics.process.HiAnalyticsConfig: channel, collect URL and UUID switch.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    private final String channel;
    private final String collectUrl;
    private final boolean enableUuid;

    HiAnalyticsConfig(String channel, String collectUrl, boolean enableUuid) {
        this.channel = channel;
        this.collectUrl = collectUrl;
        this.enableUuid = enableUuid;
    }

    public String getChannel() {
        return channel;
    }

    public String getCollectURL() {
        return collectUrl;
    }

    public boolean isEnableUUID() {
        return enableUuid;
    }

    public static class Builder {
        private String channel;
        private String collectUrl;
        private boolean enableUuid;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            this.enableUuid = enable;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(channel, collectUrl, enableUuid);
        }
    }
}

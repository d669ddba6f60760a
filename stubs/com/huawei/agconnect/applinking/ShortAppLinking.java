// Stand-in for the AGC App Linking SDK's short link result (agconnect-applinking ShortAppLinking).
package com.huawei.agconnect.applinking;

import android.net.Uri;

public class ShortAppLinking {
    private final Uri shortUrl;
    private final Uri testUrl;

    public ShortAppLinking(Uri shortUrl, Uri testUrl) {
        this.shortUrl = shortUrl;
        this.testUrl = testUrl;
    }

    public Uri getShortUrl() {
        return shortUrl;
    }

    public Uri getTestUrl() {
        return testUrl;
    }
}

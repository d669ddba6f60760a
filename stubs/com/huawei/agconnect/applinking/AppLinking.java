// Stand-in for the AGC App Linking SDK's link builder (agconnect-applinking AppLinking): short links are made locally from all the link information given, no network.
package com.huawei.agconnect.applinking;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.AuthResult;

public class AppLinking {
    private static final String CODE_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    public static Builder newBuilder() {
        return new Builder();
    }

    /** An 8-character code derived from the SHA-256 of the link information. */
    static String shortCode(String linkInfo) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(linkInfo.getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(CODE_CHARS.charAt((hash[i] & 0xff) % CODE_CHARS.length()));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private String uriPrefix;
        private Uri deepLink;
        private AndroidLinkInfo androidLinkInfo;
        private IOSLinkInfo iosLinkInfo;

        public Builder setUriPrefix(String uriPrefix) {
            this.uriPrefix = uriPrefix;
            return this;
        }

        public Builder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder setAndroidLinkInfo(AndroidLinkInfo androidLinkInfo) {
            this.androidLinkInfo = androidLinkInfo;
            return this;
        }

        public Builder setIOSLinkInfo(IOSLinkInfo iosLinkInfo) {
            this.iosLinkInfo = iosLinkInfo;
            return this;
        }

        /**
         * Builds the short link from the prefix and a code derived from the deep link and the
         * Android and iOS link info (deep links, bundle id, fallback URLs); the test URL
         * is the short link with {@code d=1}. Fails when the prefix or the deep link is missing.
         */
        public AuthResult<ShortAppLinking> buildShortAppLinking() {
            AuthResult<ShortAppLinking> task = new AuthResult<>();
            if (uriPrefix == null || uriPrefix.isEmpty() || deepLink == null) {
                task.setException(new IllegalArgumentException("uriPrefix and deepLink are required"));
                return task;
            }
            String prefix = uriPrefix.endsWith("/") ? uriPrefix.substring(0, uriPrefix.length() - 1) : uriPrefix;
            String linkInfo = deepLink + "\n" + (androidLinkInfo == null ? "" : androidLinkInfo.androidDeepLink + "\n"
                    + androidLinkInfo.fallbackUrl) + "\n" + (iosLinkInfo == null ? "" : iosLinkInfo.iosDeepLink + "\n"
                    + iosLinkInfo.bundleId + "\n" + iosLinkInfo.fallbackUrl);
            Uri shortUrl = Uri.parse(prefix + "/" + shortCode(linkInfo));
            Uri testUrl = shortUrl.buildUpon().appendQueryParameter("d", "1").build();
            task.setResult(new ShortAppLinking(shortUrl, testUrl));
            return task;
        }
    }

    public static class AndroidLinkInfo {
        final String androidDeepLink;
        final String fallbackUrl;

        private AndroidLinkInfo(Builder builder) {
            androidDeepLink = builder.androidDeepLink;
            fallbackUrl = builder.fallbackUrl;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String androidDeepLink;
            private String fallbackUrl;

            public Builder setAndroidDeepLink(String androidDeepLink) {
                this.androidDeepLink = androidDeepLink;
                return this;
            }

            public Builder setFallbackUrl(String fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidLinkInfo build() {
                return new AndroidLinkInfo(this);
            }
        }
    }

    public static class IOSLinkInfo {
        final String iosDeepLink;
        final String bundleId;
        final String fallbackUrl;

        private IOSLinkInfo(Builder builder) {
            iosDeepLink = builder.iosDeepLink;
            bundleId = builder.bundleId;
            fallbackUrl = builder.fallbackUrl;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String iosDeepLink;
            private String bundleId;
            private String fallbackUrl;

            public Builder setIOSDeepLink(String iosDeepLink) {
                this.iosDeepLink = iosDeepLink;
                return this;
            }

            public Builder setBundleId(String bundleId) {
                this.bundleId = bundleId;
                return this;
            }

            public Builder setFallbackUrl(String fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public IOSLinkInfo build() {
                return new IOSLinkInfo(this);
            }
        }
    }
}

/*
 * Turns the outcome of an open-link call into an analytics event. reportAppOpen picks the event
 * name from whether the request was a first open and from the response link type, then passes the
 * campaign and URL to reportEvent. reportEvent does nothing unless HaConnector holds an instance;
 * otherwise it copies the non-empty campaign fields into a Bundle and adds a product id built by
 * extractProductUrl.
 */
package com.huawei.agconnect.applinking.reporting;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.applinking.model.CampaignInfo;
import com.huawei.agconnect.applinking.model.OpenLinkRequest;
import com.huawei.agconnect.applinking.model.OpenLinkResponse;
import com.huawei.agconnect.common.api.HaConnector;
import com.huawei.agconnect.common.api.Logger;

import java.net.URI;

import unnamed.StringUtils;

public class AppLinkingReporter {
    public static String extractProductUrl(String url) {
        Uri postLinkUri = Uri.parse(url);
        String channelHost = null;
        try {
            // java.net.URI supplies the host, and a malformed string is only logged. That leaves
            // channelHost null, so both branches below return an empty string.
            channelHost = URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            Logger.e("AppLinkingSDK", "create uri fail ", e);
        }
        try {
            String deepLink = postLinkUri.getQueryParameter("deeplink");
            String popOrApm = postLinkUri.getQueryParameter("region_id");
            if ((deepLink != null) && (popOrApm != null) && (channelHost != null)) {
                return ("https://" + channelHost + "?long=1");
            }
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return "";
        }
        if ((channelHost != null) && (postLinkUri.getPathSegments().size() == 1)) {
            return StringUtils.newBuilder("https://", channelHost, "/")
                .append(postLinkUri.getPathSegments().get(0))
                .toString();
        } else {
            return "";
        }
    }

    public static void reportAppOpen(OpenLinkRequest openLinkRequest, OpenLinkResponse openLinkResponse) {
        // A first open with link type UnifiedLinking reports $FirstDownloadFromAppLink from the
        // unified campaign. Other first opens report $OpenAppFromAppLinking and repeat opens
        // report $ReOpenAppFromAppLinking, both from the LinkInfo campaign. A missing nested
        // object sends nothing.
        if (openLinkRequest.isFirst()) {
            if (openLinkResponse.getLinkType() != null
                && openLinkResponse.getLinkType().equals("UnifiedLinking")) {
                if (openLinkResponse.getUnifiedLinkInfo() == null) {
                    return;
                }
                reportEvent("$FirstDownloadFromAppLink",
                    openLinkResponse.getUnifiedLinkInfo().getCampaignInfoData(),
                    openLinkResponse.getShortOrLongUrl());
            } else {
                if (openLinkResponse.getLinkInfoData() == null) {
                    return;
                }
                reportEvent("$OpenAppFromAppLinking", openLinkResponse.getLinkInfoData().getCampaignInfoData(),
                    openLinkResponse.getShortOrLongUrl());
            }
        } else {
            if (openLinkResponse.getLinkInfoData() == null) {
                return;
            }
            reportEvent("$ReOpenAppFromAppLinking", openLinkResponse.getLinkInfoData().getCampaignInfoData(),
                openLinkResponse.getShortOrLongUrl());
        }
    }

    public static void reportEvent(String key, CampaignInfo campaignInfoData, String url) {
        if (!HaConnector.getInstance().containHaInstance()) {
            return;
        }
        Logger.d("AppLinkingSDK", "applinking report ha event : " + key);
        Bundle bundle = new Bundle();
        if ((campaignInfoData != null) && !TextUtils.isEmpty(campaignInfoData.getChannel())) {
            bundle.putString("$Source", campaignInfoData.getChannel());
        }
        if ((campaignInfoData != null) && !TextUtils.isEmpty(campaignInfoData.getMedium())) {
            bundle.putString("$Medium", campaignInfoData.getMedium());
        }
        if ((campaignInfoData != null) && !TextUtils.isEmpty(campaignInfoData.getName())) {
            bundle.putString("$PromotionName", campaignInfoData.getName());
        }
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("$ProductId", extractProductUrl(url));
        }
        HaConnector.getInstance().onEvent(key, bundle);
    }
}

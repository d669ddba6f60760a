/*
 * Handles a tapped push notification by parsing its JSON extras with Gson into a map, copying them
 * into a Bundle and opening the app through a URI built from configured scheme and host names.
 * Without extras the URI is opened with no bundle.
 */
package huawei.w3.smartcom.itravel.business;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;

import java.util.Map;

import unnamed.ActivityChecker;

/***
 * 点击推送通知后，带上通知附加数据按配置的 scheme 打开应用
 */
public class JPUSHReceiver extends JPushMessageReceiver {

    public final void openScheme(Context context, Bundle bundle) {
        String openSchemeName = ActivityChecker.getConfigString(context, "openSchemeName", "openitravel");
        String openHostName = ActivityChecker.getConfigString(context, "openHostName", "app.example");
        String uriSchema = openSchemeName + "://" + openHostName;
        ActivityChecker.openUrl(context, uriSchema, bundle, false);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        String notificationExtras = message.notificationExtras;
        if (notificationExtras == null) {
            openScheme(context, null);
        } else {
            Map map = new Gson().fromJson(notificationExtras, Map.class);
            Bundle bundle = toBundle(map);
            openScheme(context, bundle);
        }
    }

    /**
     * Gson parses JSON numbers into Double when the target is a raw Map, so numeric extras
     * normally arrive as doubles; nested objects are re-serialized to JSON strings, while lists
     * and null values match no branch and are dropped.
     */
    public static Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Map) {
                bundle.putString(key, new Gson().toJson(value));
            }
        }
        return bundle;
    }
}

/*
 * Singleton that checks whether an app package is installed and opens a URL taken from a JSON
 * string. An install check succeeds when `ActivityChecker.getPackageInfo` returns non-null.
 */
package huawei.w3.smartcom.itravel.business.train.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.Map;

import unnamed.ActivityChecker;
import unnamed.StringUtils;

/**
 * 应用跳转实现类
 **/
public class AppOpenManager {
    public static AppOpenManager manager;

    public static synchronized AppOpenManager getInstance() {
        if (manager == null) {
            manager = new AppOpenManager();
        }
        return manager;
    }

    // 检查应用是否已安装
    public boolean checkPackInfo(Activity activity, String packageName) {
        PackageInfo packageInfo = ActivityChecker.getPackageInfo(activity, packageName, 0);
        return packageInfo != null;
    }

    // 根据URL打开对应应用
    public void startAppByUrl(Activity activity, String uri) {
        if (TextUtils.isEmpty(uri))
            return;
        // `uri` is a JSON object string. For example, {"url":"x"} opens x; an empty string, or a
        // missing or empty "url" value, returns without opening anything.
        Map params = StringUtils.fromJson(uri, Map.class);
        String url = (String) params.get("url");
        if (TextUtils.isEmpty(url))
            return;
        ActivityChecker.openUrl(activity, url, null, true);
    }
}

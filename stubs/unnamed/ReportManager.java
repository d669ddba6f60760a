// Stand-in for the QQ open SDK's event reporter (renamed into unnamed): no upload, keeps the events it is given.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    /** Each report as "event|detail|appId". */
    public final List<String> events = new ArrayList<>();
    public String appId;
    public Context context;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public synchronized void setAppId(String appId) {
        this.appId = appId;
    }

    public synchronized void report(String event, String detail, String appId, Map<String, String> extra) {
        events.add(event + "|" + detail + "|" + (appId == null || appId.isEmpty() ? this.appId : appId));
        SdkLog.d("openSDK_LOG.Report", event + " " + detail);
    }
}

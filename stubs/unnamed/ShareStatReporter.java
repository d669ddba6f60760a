// Stand-in for the QQ open SDK's share statistics reporter (renamed into unnamed): no upload, keeps what it is given.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ShareStatReporter {
    private static final ShareStatReporter INSTANCE = new ShareStatReporter();

    /** Each report as "step|code|appId|message". */
    public final List<String> reports = new ArrayList<>();

    public static ShareStatReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(int type, String step, String code, String appId, String detail, long time,
                                    int count, int rate, String message) {
        reports.add(step + "|" + code + "|" + appId + "|" + message);
        SdkLog.d("openSDK_LOG.ShareStat", step + " " + code + " " + message);
    }
}

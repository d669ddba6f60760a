/*
 * Checks what HAUtils hands to the analytics libraries by reading back the RECORDS list of
 * HiAnalyticsInstance and the EVENTS list of MobclickAgent. Each test starts with both lists empty
 * and the trace id set to T9, so counts and last() cover only that test's calls. Click reports
 * must carry the common params. RN messages arrive as JSON strings and become an event plus a page
 * resume or pause.
 */
package huawei.w3.selsavan.itravel.purebusi.piwik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.umeng.analytics.MobclickAgent;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Click, page and RN analytics messages as HiAnalytics receives them; custom events to Umeng.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class HAUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // These lists are static, so they are cleared to keep record counts per test.
        HiAnalyticsInstance.RECORDS.clear();
        MobclickAgent.EVENTS.clear();
        HAUtils.setTraceId("T9");
    }

    private static HiAnalyticsInstance.Record last() {
        // Returns the newest record; with no records it throws because the index is -1.
        return HiAnalyticsInstance.RECORDS.get(HiAnalyticsInstance.RECORDS.size() - 1);
    }

    @Test
    public void clicksCarryCommonParams() {
        HAUtils.reportClickEvent("Click", "home_top_share", Collections.singletonMap("subject_id", "7"));
        HiAnalyticsInstance.Record click = last();
        assertEquals(HiAnalyticsInstance.KIND_EVENT, click.kind);
        assertEquals("home_top_share", click.name);
        assertEquals("Android", click.params.get("device"));
        assertEquals("7.0.0", click.params.get("appversion"));
        assertEquals("T9", click.params.get("traceid"));
        // The trace id is expected under both spellings of the key.
        assertEquals("T9", click.params.get("TraceID"));
        assertEquals("7", click.params.get("subject_id"));
        assertTrue(click.reported);

        HAUtils.reportCreate("WebViewViewController"); // a page action sends no event
        // The count is still one, so only the click produced a record.
        assertEquals(1, HiAnalyticsInstance.RECORDS.size());
    }

    @Test
    public void rnMessagesBecomeEventsAndPages() {
        HAUtils.dispatchMessage("{\"action\":\"Click\",\"eventId\":\"hotel_list\",\"_actionType\":\"in\","
                + "\"params\":\"{\\\"city\\\":\\\"SZ\\\"}\"}", activity);
        // A Click message with "_actionType" "in" yields two records: the event, then a page
        // resume, which is last.
        assertEquals(2, HiAnalyticsInstance.RECORDS.size());
        assertEquals(HiAnalyticsInstance.KIND_RESUME, last().kind);
        // The "params" field is itself a JSON string, and its keys are expected on the resume
        // record.
        assertEquals("SZ", last().params.get("city"));

        HAUtils.dispatchMessage("{\"action\":\"Page\",\"eventId\":\"hotel_list\",\"_actionType\":\"out\"}", activity);
        assertEquals(HiAnalyticsInstance.KIND_PAUSE, last().kind);
        // An "out" message adds exactly one pause record, bringing the count to three.
        assertEquals(3, HiAnalyticsInstance.RECORDS.size());

        HAUtils.dispatchMessage("{\"action\":\"Click\",\"eventId\":\"hotel_list\",\"params\":\"city=SZ\"}", activity);
        // These params are not JSON, so the message is dropped and the count stays at three.
        assertEquals(3, HiAnalyticsInstance.RECORDS.size());

        HAUtils.reportEvent("rnpatch_downloadzip_fail");
        // Plain custom events go to MobclickAgent, not to HiAnalytics.
        assertEquals("rnpatch_downloadzip_fail", MobclickAgent.EVENTS.get(0).id);
    }
}

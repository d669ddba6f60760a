/*
 * Drives the flight-status query screen under Robolectric, with the replacement server started
 * before each test and stopped after it. A test opens the screen, optionally with a flight number
 * and date in the intent. It then waits on the main looper until either the result screen is
 * launched or a given toast appears, and checks the flight list carried in the launching intent.
 * Search history lives in app storage under one key, which tests both seed and read back.
 */
package huawei.w3.smartcom.itravel.business.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.activity.calendar.CalendarViewActivity;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynInfo;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicResponseBean;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicRsp;
import huawei.w3.smartcom.itravel.business.assist.bean.FlightDynamicHistories;
import huawei.w3.smartcom.itravel.business.assist.bean.FlightDynamicHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FlightDynamicQueryActivityTest {
    /**
     * Storage key under which the query screen keeps its search history, read and written directly
     * by the history tests.
     */
    private static final String HISTORY = "SHARED_FLIGHT_DYNAMIC_HISTORY";

    @Before
    public void startServer() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Formats today plus one day as yyyyMMdd in the default locale; called on 7 March 2026 it
     * gives "20260308". The value is recomputed on every call.
     */
    private static String tomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Extras are added only when flightNum is non-null, so open(null, null) starts the screen with
     * nothing filled in; setup() runs it through create, start and resume before returning it.
     */
    private static FlightDynamicQueryActivity open(String flightNum, String date) {
        Intent intent = new Intent(MyApplication.instance, FlightDynamicQueryActivity.class);
        if (flightNum != null) {
            intent.putExtra("flightNum", flightNum).putExtra("flightDepDate", date);
        }
        return Robolectric.buildActivity(FlightDynamicQueryActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the answer of the replacement server has been handled. */
    private static Intent awaitResult(Activity activity, String toast) throws InterruptedException {
        // Polls up to 3000 times with a 10 ms sleep, about 30 s. It returns the started intent, or
        // null when the expected toast showed first. A null toast means only a started activity
        // ends the wait, and AssertionError is thrown if neither happens.
        for (int i = 0; i < 3000; i++) {
            // Draining the main looper lets the server's answer, posted back to the UI thread, be
            // handled before the checks run.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so every later check in the
            // test must use the returned value.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || (toast != null && toast.equals(ShadowToast.getTextOfLatestToast()))) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer from the replacement server");
    }

    private static List<FlightDynInfo> flights(Intent result) {
        // The target is checked before the cast, so a wrong launch fails with a clear mismatch
        // instead of a cast or null error.
        assertEquals(FlightDynamicResultActivity.class.getName(), result.getComponent().getClassName());
        return ((FlightDynamicResponseBean) result.getSerializableExtra("EXTRA_RESULT")).getFlightDynInfoList();
    }

    @Test
    public void directFlightOpensTheResultAndIsRemembered() throws Exception {
        // The padded lower-case input is expected back as "CA1501", so the screen trims the number
        // and upper-cases it before querying.
        FlightDynamicQueryActivity query = open(" ca1501 ", tomorrow());
        Intent result = awaitResult(query, null);

        List<FlightDynInfo> list = flights(result);
        assertEquals(1, list.size());
        assertEquals("CA1501", list.get(0).FlightNo);
        // Departure stamps are the date followed by HHmmss, so 08:30 tomorrow is "yyyyMMdd083000".
        assertEquals(tomorrow() + "083000", list.get(0).DeptimePlan);
        assertEquals(tomorrow(), result.getStringExtra("EXTRA_DATE"));
        FlightDynamicHistories saved = MyApplication.instance.storage.get(HISTORY, FlightDynamicHistories.class);
        // Index 0 is the newest entry, and it renders as the number followed by the route.
        assertEquals("CA1501 北京-上海", saved.getHistorys().get(0).toString());
    }

    @Test
    public void flightWithAStopComesThroughFlightFirstThenTheLegsInOrder() throws Exception {
        // The stop flight is expected to come back with the through flight PEK-KMG first, followed
        // by its two legs in flying order.
        Intent result = awaitResult(open("MU5701", tomorrow()), null);

        List<FlightDynInfo> list = flights(result);
        assertEquals(3, list.size());
        assertEquals("PEK-KMG", list.get(0).FlightDepcode + "-" + list.get(0).FlightArrcode);
        assertEquals("PEK-XIY", list.get(1).FlightDepcode + "-" + list.get(1).FlightArrcode);
        assertEquals("XIY-KMG", list.get(2).FlightDepcode + "-" + list.get(2).FlightArrcode);
    }

    @Test
    public void unknownFlightShowsTheNoDataToast() throws Exception {
        // Taking the expected text from the app's resources keeps the check valid in any resource
        // locale.
        String noData = MyApplication.instance.getString(R.string.selsavan_itravel_flight_dynamic_nodata);
        FlightDynamicQueryActivity query = open("XX0000", tomorrow());
        // A null return shows the wait ended on the toast and that no result screen was started.
        assertNull(awaitResult(query, noData));
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankNumberIsRefused() {
        FlightDynamicQueryActivity query = open(null, null);
        // Three spaces count as blank: the search button is disabled, and a forced click shows the
        // prompt toast and starts nothing.
        query.flightNoEdit.setText("   ");
        assertFalse(query.searchButton.isEnabled());

        query.searchButton.performClick();
        assertEquals(query.getString(R.string.selsavan_itravel_enter_flight_no_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    /**
     * Builds a stored entry with fixed cities A and B, so only the flight number tells entries
     * apart.
     */
    private static FlightDynamicHistory history(String no) {
        FlightDynamicHistory history = new FlightDynamicHistory();
        history.setFlightNo(no);
        history.setFromCity("A");
        history.setToCity("B");
        return history;
    }

    @Test
    public void historyKeepsFiveNewestOnceEachAndClears() throws Exception {
        FlightDynamicHistories stored = new FlightDynamicHistories();
        // Index 0 is treated as newest, so A1 is the latest search and E5 the oldest.
        for (String no : new String[]{"A1", "CA1501", "C3", "D4", "E5"}) {
            stored.getHistorys().add(history(no));
        }
        MyApplication.instance.storage.put(HISTORY, stored);

        FlightDynamicQueryActivity query = open(null, null);
        assertEquals("A1", query.flightNoEdit.getText().toString());
        // Six children means five history entries plus the trailing clear-all item.
        assertEquals(6, query.historyLayout.getChildCount());
        // Tapping the second entry copies its number into the input field.
        query.historyLayout.getChildAt(1).performClick();
        assertEquals("CA1501", query.flightNoEdit.getText().toString());

        query.searchButton.performClick();
        assertNotNull(awaitResult(query, null));
        StringBuilder order = new StringBuilder();
        for (FlightDynamicHistory history : MyApplication.instance.storage.get(HISTORY, FlightDynamicHistories.class).getHistorys()) {
            order.append(history.getFlightNo()).append(' ');
        }
        // After CA1501 is searched again it moves to the front and its earlier copy is gone; E5
        // has also dropped out, which leaves four entries.
        assertEquals("CA1501 A1 C3 D4 ", order.toString());

        // A freshly opened screen rebuilds its history list from storage; its last child is the
        // clear-all item.
        FlightDynamicQueryActivity again = open(null, null);
        TextView clearAll = (TextView) again.historyLayout.getChildAt(again.historyLayout.getChildCount() - 1);
        assertEquals("清除全部", clearAll.getText().toString());
        clearAll.performClick();
        assertEquals(0, again.historyLayout.getChildCount());
        // Clearing removes the storage key altogether rather than saving an empty list.
        assertNull(MyApplication.instance.storage.get(HISTORY, FlightDynamicHistories.class));
    }

    @Test
    public void dateFromTheCalendarIsShownWithItsWeekday() {
        FlightDynamicQueryActivity query = open(null, null);
        query.dateButton.performClick();
        Intent request = shadowOf(query).getNextStartedActivity();
        assertEquals(CalendarViewActivity.class.getName(), request.getComponent().getClassName());
        // The calendar screen is asked for type "1", passed as a string extra.
        assertEquals("1", request.getStringExtra("key_calendar_type"));

        CalendarInfo picked = new CalendarInfo();
        picked.setYear(2026);
        picked.setMonth(3);
        picked.setDay(7);
        // setMonth(3) is expected to mean March (Calendar.MARCH is 2), so CalendarInfo months
        // count from 1. The button then shows the date, two spaces and the long weekday name in
        // the default locale.
        shadowOf(query).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("key_selected_calendar", picked));
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 7);
        assertEquals("2026-03-07  " + day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()),
                query.dateButton.getText().toString());
    }

    /**
     * Every leg carries MU5701; only the airports and StopFlag differ.
     */
    private static FlightDynInfo leg(String from, String to, String stopFlag) {
        FlightDynInfo info = new FlightDynInfo();
        info.FlightNo = "MU5701";
        info.FlightDepcode = from;
        info.FlightArrcode = to;
        info.StopFlag = stopFlag;
        return info;
    }

    @Test
    public void legsWithoutAThroughFlightAreChainedFromTheFirst() {
        FlightDynamicQueryActivity query = open(null, null);
        FlightDynamicRsp response = new FlightDynamicRsp();
        // Code "0" is the value this test uses for a successful answer.
        response.code = "0";
        response.dt = new FlightDynamicResponseBean();
        response.dt.FlightDate = tomorrow();
        response.dt.getFlightDynInfoList().add(leg("PEK", "XIY", "0"));
        response.dt.getFlightDynInfoList().add(leg("KMG", "CAN", "0"));
        response.dt.getFlightDynInfoList().add(leg("XIY", "KMG", "0"));

        // The response is fed straight into callback(), bypassing the server. With every StopFlag
        // at "0" there is no through flight, so the shuffled legs PEK-XIY, KMG-CAN, XIY-KMG are
        // expected to be chained from the first by matching departure to previous arrival, giving
        // PEK, XIY, KMG.
        query.callback(response);
        List<FlightDynInfo> list = flights(shadowOf(query).getNextStartedActivity());
        assertEquals("PEK", list.get(0).FlightDepcode);
        assertEquals("XIY", list.get(1).FlightDepcode);
        assertEquals("KMG", list.get(2).FlightDepcode);
    }
}

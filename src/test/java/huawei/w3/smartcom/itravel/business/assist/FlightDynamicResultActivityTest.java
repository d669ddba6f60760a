/*
 * Exercises the flight-status result screen. Each test builds a response bean from legs, lets the
 * query screen's static start helper produce the launching intent, and starts the result screen
 * from that intent. It then reads the header holder and list adapter. Times are given as HHmm and
 * stamped onto today's date, so rules that compare with the current day see a flight of today
 * unless another date is passed. Analytics events are read from a static record list shared by all
 * tests.
 */
package huawei.w3.smartcom.itravel.business.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynInfo;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FlightDynamicResultActivityTest {

    /**
     * Gives today shifted by offset days as yyyyMMdd in the default locale; day(1) is tomorrow.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Fixed when the class loads; every stamp built by stamp() uses this date.
     */
    private static final String TODAY = day(0);

    /** A leg dated today; times are HHmm, "" for none. */
    private static FlightDynInfo flight(String from, String to, String depPlan, String depReady, String dep,
                                        String arrPlan, String arrReady, String arr) {
        // Number, gate, state "计划" and airline phone are fixed. Airport names are the code
        // followed by "机场", so a row can be matched to its leg by code.
        FlightDynInfo info = new FlightDynInfo();
        info.FlightNo = "CA1501";
        info.FlightDepcode = from;
        info.FlightArrcode = to;
        info.DepAirport = from + "机场";
        info.ArrAirport = to + "机场";
        info.BoardGate = "C12";
        info.FlightState = "计划";
        info.ArlineTel = "95583";
        info.DeptimePlan = stamp(depPlan);
        info.DeptimeReady = stamp(depReady);
        info.Deptime = stamp(dep);
        info.ArrtimePlan = stamp(arrPlan);
        info.ArrtimeReady = stamp(arrReady);
        info.Arrtime = stamp(arr);
        return info;
    }

    private static String stamp(String hhmm) {
        // Turns "0830" into TODAY + "083000"; an empty string stays empty and stands for a time
        // not known.
        return hhmm.isEmpty() ? "" : TODAY + hhmm + "00";
    }

    private static FlightDynamicResultActivity show(String date, FlightDynInfo... list) {
        return open(date, list).get();
    }

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle further,
     * for example pause and stop.
     */
    private static ActivityController<FlightDynamicResultActivity> open(String date, FlightDynInfo... list) {
        FlightDynamicResponseBean bean = new FlightDynamicResponseBean();
        bean.FlightDate = date;
        for (FlightDynInfo info : list) {
            bean.getFlightDynInfoList().add(info);
        }
        // A query screen is built only to act as the caller of start(). The intent it would launch
        // is captured and reused, so the result screen gets the same extras the query screen
        // sends.
        FlightDynamicQueryActivity query = Robolectric.buildActivity(FlightDynamicQueryActivity.class).setup().get();
        FlightDynamicResultActivity.start(date, bean, query);
        Intent intent = shadowOf(query).getNextStartedActivity();
        return Robolectric.buildActivity(FlightDynamicResultActivity.class, intent).setup();
    }

    private static String text(int id) {
        return MyApplication.instance.getString(id);
    }

    private static int background(TextView view) {
        // Gives the resource id the background drawable was created from, so it can be compared
        // with R.drawable constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static View row(FlightDynamicResultActivity result, int position) {
        // Asks the adapter for a fresh row, with no recycled view and no parent.
        return result.adapter.getView(position, null, null);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The kinds recorded under a page name, oldest first. */
    public static List<String> pageRecords(String page) {
        List<String> kinds = new ArrayList<>();
        // Iterates over a copy of RECORDS and keeps, in list order, the kind of every record whose
        // name equals page.
        for (HiAnalyticsInstance.Record record : new ArrayList<>(HiAnalyticsInstance.RECORDS)) {
            if (page.equals(record.name)) {
                kinds.add(record.kind);
            }
        }
        return kinds;
    }

    @Test
    public void screenIsReportedOnEnterAndLeave() {
        // RECORDS is static and shared, so it is cleared first so that only this screen's events
        // are counted.
        HiAnalyticsInstance.RECORDS.clear();
        // Pausing and stopping is expected to add exactly one "pause" after the "resume" that
        // setup produced.
        open(TODAY).pause().stop();
        assertEquals(Arrays.asList("resume", "pause"), pageRecords("FlightDynamicDetailViewController"));
    }

    @Test
    public void onTimeFlightTodayIsPlannedWithItsRows() {
        // Planned and expected times match and there are no actual times, so the flight is on
        // time. The trip from 08:30 to 10:45 is 2 h 15 min.
        FlightDynamicResultActivity result = show(TODAY, flight("PEK", "SHA", "0830", "0830", "", "1045", "1045", ""));

        assertEquals("CA1501", result.getTitle().toString());
        assertEquals(text(R.string.selsavan_itravel_flight_planing), result.headerHolder.statusText.getText().toString());
        assertEquals(R.drawable.selsavan_flight_dynamic_status_yellow, background(result.headerHolder.statusText));
        assertEquals("预计准点起飞", result.headerHolder.departDelayText.getText().toString());
        assertEquals("全程2小时15分钟", result.headerHolder.statusTipText.getText().toString());

        View depart = row(result, 0);
        assertEquals("PEK机场", rowText(depart, R.id.text_city_airport));
        assertEquals("08:30", rowText(depart, R.id.text_plan_time));
        // With no actual departure, the real-time column shows "- -".
        assertEquals("- -", rowText(depart, R.id.text_real_time));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), rowText(depart, R.id.text_date));
        assertEquals("C12", rowText(depart, R.id.text_entrance));
        View arrive = row(result, 1);
        // The arrival row shows the expected arrival 10:45 under the expected-arrival label,
        // because no actual arrival is given.
        assertEquals("10:45", rowText(arrive, R.id.text_real_time));
        assertEquals(text(R.string.selsavan_itravel_expect_arr), rowText(arrive, R.id.text_arrive_time_label));
    }

    @Test
    public void delayedFlightTodayIsRedWithTheDelay() {
        // Expected 14:45 against planned 14:00 is 45 minutes late, which turns the header red. The
        // departure row's plan column is expected to show 14:45, the expected time.
        FlightDynamicResultActivity result = show(TODAY, flight("CAN", "PEK", "1400", "1445", "", "1710", "1755", ""));
        assertEquals(text(R.string.selsavan_itravel_flight_delay_short), result.headerHolder.statusText.getText().toString());
        assertEquals(R.drawable.selsavan_flight_dynamic_status_red, background(result.headerHolder.statusText));
        assertEquals("预计晚45分钟起飞", result.headerHolder.departDelayText.getText().toString());
        assertEquals("14:45", rowText(row(result, 0), R.id.text_plan_time));
    }

    @Test
    public void cancelledFlightShowsTheStateWord() {
        FlightDynInfo info = flight("SZX", "SHA", "1920", "", "", "2135", "", "");
        // The state text "航班取消" is expected to shorten to "取消" on a red badge.
        info.FlightState = "航班取消";
        FlightDynamicResultActivity result = show(TODAY, info);
        assertEquals("取消", result.headerHolder.statusText.getText().toString());
        assertEquals(R.drawable.selsavan_flight_dynamic_status_red, background(result.headerHolder.statusText));
        assertEquals("航班已取消", result.headerHolder.departDelayText.getText().toString());
        assertEquals("- -", rowText(row(result, 1), R.id.text_real_time));
    }

    @Test
    public void landedFlightIsGreenWithItsArrivalDelay() {
        // An actual arrival of 11:05 against a planned 10:45 gives "20 minutes late", and a landed
        // flight shows green.
        FlightDynamicResultActivity result = show(TODAY, flight("PEK", "SHA", "0830", "0830", "0835", "1045", "1045", "1105"));
        assertEquals(text(R.string.selsavan_itravel_arrival), result.headerHolder.statusText.getText().toString());
        assertEquals(R.drawable.selsavan_flight_dynamic_status_green, background(result.headerHolder.statusText));
        assertEquals("晚20分钟到达", result.headerHolder.departDelayText.getText().toString());
        assertEquals(text(R.string.selsavan_itravel_flight_real_arrive), rowText(row(result, 1), R.id.text_arrive_time_label));
    }

    @Test
    public void flightOfAnotherDayIsAlwaysPlanned() {
        // These are the same late times as the delayed test, but dated tomorrow, so the badge
        // stays planned and yellow.
        FlightDynamicResultActivity result = show(day(1), flight("CAN", "PEK", "1400", "1445", "", "1710", "1755", ""));
        assertEquals(text(R.string.selsavan_itravel_flight_planing), result.headerHolder.statusText.getText().toString());
        assertEquals(R.drawable.selsavan_flight_dynamic_status_yellow, background(result.headerHolder.statusText));
    }

    @Test
    public void stopRowPairsArrivalWithTheNextDeparture() {
        // The through flight comes first, followed by its two legs, in the order the query screen
        // hands them over.
        FlightDynamicResultActivity result = show(TODAY,
                flight("PEK", "KMG", "0755", "0755", "0800", "1300", "1300", ""),
                flight("PEK", "XIY", "0755", "0755", "0800", "1005", "1010", ""),
                flight("XIY", "KMG", "1105", "1105", "1110", "1300", "1300", ""));

        // Three view types and three rows: departure, stop and arrival.
        assertEquals(3, result.adapter.getViewTypeCount());
        assertEquals(3, result.adapter.getCount());
        View stop = row(result, 1);
        assertEquals("XIY机场", rowText(stop, R.id.text_city_airport));
        // The stop row pairs the first leg's expected arrival at XIY, 10:10 under the
        // planned-arrival label, with the second leg's actual departure, 11:10. The stop time
        // between them is 1 h 0 min.
        assertEquals("10:10", rowText(stop, R.id.text_arrive_value));
        assertEquals(text(R.string.selsavan_itravel_flight_plan_arrive), rowText(stop, R.id.text_arrive_label));
        assertEquals("11:10", rowText(stop, R.id.text_depart_value));
        assertEquals(text(R.string.selsavan_itravel_flight_real_depart), rowText(stop, R.id.text_depart_label));
        assertEquals("1小时0分钟", rowText(stop, R.id.text_stop_duration));
    }

    @Test
    public void durationsUseDaysHoursAndMinutes() {
        FlightDynamicResultActivity result = show(TODAY, flight("PEK", "SHA", "0830", "0830", "", "1045", "1045", ""));
        // Arguments are the later stamp, then the earlier. Two and a half hours gives "2小时30分钟",
        // and 25 h gives "1天1小时0分钟". Five minutes gives only "5分钟": zero days and hours are left
        // out.
        assertEquals("2小时30分钟", result.formatDuration("20260101023000", "20260101000000"));
        assertEquals("1天1小时0分钟", result.formatDuration("20260102010000", "20260101000000"));
        assertEquals("5分钟", result.formatDuration("20260101000500", "20260101000000"));
    }

    @Test
    public void answerWithoutFlightsLeavesTitleHeaderAndRowsEmpty() {
        // An answer with no flights leaves the badge empty and the list with no rows, and the
        // analysis button starts nothing.
        FlightDynamicResultActivity result = show(TODAY);
        assertEquals("", result.headerHolder.statusText.getText().toString());
        assertEquals(0, result.adapter.getCount());
        result.headerHolder.ontimeButton.performClick();
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void phoneButtonDialsTheAirline() {
        FlightDynamicResultActivity result = show(TODAY, flight("PEK", "SHA", "0830", "0830", "", "1045", "1045", ""));
        result.headerHolder.phoneButton.performClick();
        Intent dial = shadowOf(result).getNextStartedActivity();
        assertEquals("tel:95583", dial.getData().toString());

        // The header's info is the leg being shown; with an empty airline phone, the button starts
        // nothing.
        result.headerHolder.info.ArlineTel = "";
        result.headerHolder.phoneButton.performClick();
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void analysisButtonOpensTheDelayStatisticsOfTheRoute() {
        FlightDynamicResultActivity result = show(TODAY, flight("PEK", "SHA", "0830", "0830", "", "1045", "1045", ""));
        // The analysis screen gets the route codes and flight number of the leg shown in the
        // header.
        result.headerHolder.ontimeButton.performClick();
        Intent analysis = shadowOf(result).getNextStartedActivity();
        assertEquals(FlightAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("PEK", analysis.getStringExtra("EXTRA_DEP_CODE"));
        assertEquals("SHA", analysis.getStringExtra("EXTRA_ARR_CODE"));
        assertEquals("CA1501", analysis.getStringExtra("EXTRA_FLIGHT_NO"));
    }
}

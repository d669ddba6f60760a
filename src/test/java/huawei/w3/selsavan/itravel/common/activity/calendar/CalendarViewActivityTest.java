/*
 * Robolectric tests of the calendar picker, opened by intents carrying a title, a calendar type,
 * begin and end dates, and optional bound or preselected CalendarInfo extras. The activity's
 * calendarBeans hold one CalendarBean per shown month, each a list of CalendarInfo grid cells. The
 * tests find a month's index, then a day's cell by indexOf on a fresh CalendarInfo. They bind that
 * month's row through the adapter to click or inspect a day's views. Results are read from the
 * shadow activity's result code and result intent.
 */
package huawei.w3.selsavan.itravel.common.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarBean;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;
import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewActivityTest {

    /**
     * Only year, month and day are set. The same object serves as an extra and as an indexOf key,
     * so lookups rely on CalendarInfo's equals matching those three fields.
     */
    private static CalendarInfo info(int year, int month, int day) {
        CalendarInfo info = new CalendarInfo();
        info.setYear(year);
        info.setMonth(month);
        info.setDay(day);
        return info;
    }

    /**
     * The month here is 1-based and is shifted for Calendar, so month 5 becomes Calendar month 4.
     * clear() first zeroes the time fields so the Date falls at midnight.
     */
    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /** The calendar as a caller opens it; with year 2026 months January to May unless told else. */
    private static Intent request(String type) {
        return new Intent(MyApplication.instance, CalendarViewActivity.class)
                .putExtra("key_title", R.string.selsavan_itravel_flight_date)
                .putExtra("key_calendar_type", type)
                .putExtra("key_begin_date", date(2026, 1, 1))
                .putExtra("key_end_date", date(2026, 5, 20));
    }

    private static CalendarViewActivity open(Intent intent) {
        return Robolectric.buildActivity(CalendarViewActivity.class, intent).setup().get();
    }

    private static int month(CalendarViewActivity calendar, int year, int month) {
        // A missing month throws an AssertionError naming it, instead of returning -1 and failing
        // later with an index error.
        for (int i = 0; i < calendar.calendarBeans.size(); i++) {
            if (calendar.calendarBeans.get(i).getYear() == year && calendar.calendarBeans.get(i).getMonth() == month) {
                return i;
            }
        }
        throw new AssertionError("month not shown: " + year + "-" + month);
    }

    private static CalendarInfo cellInfo(CalendarViewActivity calendar, int year, int month, int day) {
        ArrayList<CalendarInfo> cells = calendar.calendarBeans.get(month(calendar, year, month)).getCalendarList();
        return cells.get(cells.indexOf(info(year, month, day)));
    }

    /** The id of the day's view named prefix + its cell number (dayLayout, dayView, textView). */
    private static int id(CalendarViewActivity calendar, String prefix, int year, int month, int day) {
        // Layout ids number the cells from 1, so list index i maps to prefix + (i + 1). For
        // example, the first cell of the grid is dayLayout1.
        int index = calendar.calendarBeans.get(month(calendar, year, month)).getCalendarList().indexOf(info(year, month, day)) + 1;
        return calendar.getResources().getIdentifier(prefix + index, "id", calendar.getPackageName());
    }

    /** The day's cell as the adapter binds it. */
    private static View cell(CalendarViewActivity calendar, int year, int month, int day) {
        // A null convertView makes the adapter inflate a fresh row bound to that month, and the
        // day's view is looked up in that row.
        View row = calendar.adapter.getView(month(calendar, year, month), null, calendar.listView);
        return row.findViewById(id(calendar, "dayLayout", year, month, day));
    }

    @Test
    public void singlePickReturnsTheDay() {
        // Type 1 with a lower bound on the first shown day is a single pick. Its tip stays hidden,
        // and one click finishes with RESULT_OK and the day under key_selected_calendar, formatted
        // without zero padding.
        CalendarViewActivity calendar = open(request("1").putExtra("key_check_end_calendar", info(2026, 1, 1)));
        assertEquals(View.GONE, calendar.tipView.getVisibility());
        cell(calendar, 2026, 3, 7).performClick();

        ShadowActivity shadow = shadowOf(calendar);
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CalendarInfo picked = (CalendarInfo) shadow.getResultIntent().getSerializableExtra("key_selected_calendar");
        assertEquals("2026-3-7", picked.getDateString());
    }

    @Test
    public void rangePickReturnsStartAndEnd() {
        // In a range pick the bound day itself is disabled. The first click switches the title and
        // tip to check-out and disables the picked day, leaving only later days enabled. The
        // second click returns both days as a list, start first.
        CalendarViewActivity calendar = open(request("2").putExtra("key_is_two_select", true)
                .putExtra("key_check_end_calendar", info(2026, 1, 5)));
        assertEquals(calendar.getString(R.string.selsavan_itravel_click_checkin), calendar.tipView.getText().toString());
        assertFalse(cellInfo(calendar, 2026, 1, 5).isEnable());
        cell(calendar, 2026, 1, 10).performClick();

        assertEquals(calendar.getString(R.string.selsavan_itravel_select_check_out_date), calendar.getTitle().toString());
        assertEquals(calendar.getString(R.string.selsavan_itravel_click_checkout), calendar.tipView.getText().toString());
        assertFalse(cellInfo(calendar, 2026, 1, 10).isEnable());
        assertTrue(cellInfo(calendar, 2026, 1, 11).isEnable());
        assertFalse(cell(calendar, 2026, 1, 10).isEnabled());
        cell(calendar, 2026, 1, 13).performClick();

        @SuppressWarnings("unchecked")
        ArrayList<CalendarInfo> picked = (ArrayList<CalendarInfo>) shadowOf(calendar).getResultIntent()
                .getSerializableExtra("key_selected_calendar");
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals("2026-1-10", picked.get(0).getDateString());
        assertEquals("2026-1-13", picked.get(1).getDateString());
    }

    @Test
    public void lowerAndUpperBoundsLimitTheDaysThatCanBePicked() {
        // key_check_end_calendar is an inclusive lower bound. With key_is_second_check_end set,
        // key_second_check_end_calendar is an exclusive upper bound, so the bound day itself and
        // every later day are disabled.
        CalendarViewActivity calendar = open(request("1")
                .putExtra("key_check_end_calendar", info(2026, 2, 10))
                .putExtra("key_is_second_check_end", true)
                .putExtra("key_second_check_end_calendar", info(2026, 3, 5)));
        assertFalse(cellInfo(calendar, 2026, 1, 31).isEnable());
        assertFalse(cellInfo(calendar, 2026, 2, 9).isEnable());
        assertTrue(cellInfo(calendar, 2026, 2, 10).isEnable());
        assertTrue(cellInfo(calendar, 2026, 3, 4).isEnable());
        assertFalse(cellInfo(calendar, 2026, 3, 5).isEnable());
        assertFalse(cellInfo(calendar, 2026, 4, 1).isEnable());

        View before = cell(calendar, 2026, 2, 9);
        assertFalse(before.isEnabled());
        // A disabled cell ignores the click, so the activity stays open, and its day is drawn in
        // the slight blue-gray color rather than the enabled gray-blue.
        before.performClick();
        assertFalse(calendar.isFinishing());
        TextView day = before.findViewById(id(calendar, "dayView", 2026, 2, 9));
        assertEquals(calendar.getResources().getColor(R.color.selsavan_itravel_slight_blue_gray), day.getCurrentTextColor());
        TextView enabled = cell(calendar, 2026, 2, 10).findViewById(id(calendar, "dayView", 2026, 2, 10));
        assertEquals(calendar.getResources().getColor(R.color.selsavan_itravel_gray_blue), enabled.getCurrentTextColor());
    }

    @Test
    public void typeTwoStartsOneDayAfterTheGivenDayAndWithoutCheckEndAllDaysCount() {
        // Type 2 shows the tip and treats the given day as taken, so enabling starts the next day.
        // With key_is_check_end false, no bound applies and even the first shown day is enabled.
        CalendarViewActivity typeTwo = open(request("2").putExtra("key_check_end_calendar", info(2026, 2, 10)));
        assertEquals(View.VISIBLE, typeTwo.tipView.getVisibility());
        assertFalse(cellInfo(typeTwo, 2026, 2, 10).isEnable());
        assertTrue(cellInfo(typeTwo, 2026, 2, 11).isEnable());

        CalendarViewActivity open = open(request("1").putExtra("key_is_check_end", false)
                .putExtra("key_check_end_calendar", info(2026, 2, 10)));
        assertTrue(cellInfo(open, 2026, 1, 1).isEnable());
    }

    @Test
    public void monthGridStartsOnSundayAndIsPaddedToWholeWeeks() {
        CalendarViewActivity calendar = open(request("1").putExtra("key_is_check_end", false));
        assertEquals(5, calendar.calendarBeans.size());
        // The sizes are whole weeks: 28 is four rows, 35 is five and 42 is six. Leading blanks
        // have day 0.
        int[] sizes = {35, 28, 35, 35, 42};
        for (int i = 0; i < 5; i++) {
            assertEquals(sizes[i], calendar.calendarBeans.get(i).getCalendarList().size());
        }
        // May 2026 begins on a Friday: five blank cells first.
        CalendarBean may = calendar.calendarBeans.get(4);
        assertEquals(0, may.getCalendarList().get(4).getDay());
        assertEquals(1, may.getCalendarList().get(5).getDay());

        // The adapter titles each month as year年month月 and hides unused week rows: a four-row
        // month hides row 5, and a five-row month shows row 5 but hides row 6.
        View february = calendar.adapter.getView(1, null, calendar.listView);
        assertEquals("2026年2月", ((TextView) february.findViewById(R.id.dateView)).getText().toString());
        assertEquals(View.GONE, february.findViewById(R.id.linearLayout5).getVisibility());
        View january = calendar.adapter.getView(0, null, calendar.listView);
        assertEquals(View.VISIBLE, january.findViewById(R.id.linearLayout5).getVisibility());
        assertEquals(View.GONE, january.findViewById(R.id.linearLayout6).getVisibility());
    }

    @Test
    public void withoutDatesSixMonthsFromTodayWithTodayMarkedAndNamed() {
        // Without begin and end dates the calendar shows six months starting at the current month.
        // Today's cell is labelled 今天 and selected with the all-corner drawable, the cell two days
        // later is labelled 后天, and the cell three days later has an empty label.
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        CalendarViewActivity calendar = open(new Intent(MyApplication.instance, CalendarViewActivity.class)
                .putExtra("key_title", R.string.selsavan_itravel_flight_date));

        assertEquals(6, calendar.calendarBeans.size());
        assertEquals(month, calendar.calendarBeans.get(0).getMonth());
        CalendarInfo todayCell = cellInfo(calendar, year, month, day);
        assertEquals("今天", todayCell.getDayDesc());
        assertTrue(todayCell.isSelented());
        assertEquals(R.drawable.selsavan_blue_button_allcorner, todayCell.getSelectedResId());
        today.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals("后天", cellInfo(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)).getDayDesc());
        today.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("", cellInfo(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)).getDayDesc());
    }

    @Test
    public void startAndEndMarkTheRangeBetween() {
        CalendarInfo start = info(2026, 1, 30);
        start.setText("入住");
        CalendarInfo end = info(2026, 2, 2);
        end.setText("离店");
        // With a preselected start and end, the start gets the left-rounded drawable and the end
        // the right-rounded one. The days between are selected with the select-grey color
        // resource, and the day after the end is not selected. The end cell's caption shows the
        // end's text.
        CalendarViewActivity calendar = open(request("1").putExtra("key_is_check_end", false)
                .putExtra("key_start_calendar", start).putExtra("key_end_calendar", end));

        assertEquals(R.drawable.selsavan_blue_button_left, cellInfo(calendar, 2026, 1, 30).getSelectedResId());
        assertEquals(R.color.selsavan_itravel_select_grey, cellInfo(calendar, 2026, 2, 1).getSelectedResId());
        assertTrue(cellInfo(calendar, 2026, 1, 31).isSelented());
        assertEquals(R.drawable.selsavan_blue_button_right, cellInfo(calendar, 2026, 2, 2).getSelectedResId());
        assertFalse(cellInfo(calendar, 2026, 2, 3).isSelented());
        TextView caption = cell(calendar, 2026, 2, 2).findViewById(id(calendar, "textView", 2026, 2, 2));
        assertEquals("离店", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    @Test
    public void backGivesNoDay() {
        CalendarViewActivity calendar = open(request("1"));
        // Back press finishes with RESULT_CANCELED and returns no day.
        calendar.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(calendar).getResultCode());
        assertTrue(calendar.isFinishing());
    }
}

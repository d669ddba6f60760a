/*
 * Shows a scrolling list of month grids from which the user picks one date, or a start date and
 * then an end date, and returns the pick to the calling screen through the activity result.
 * initView finds the views that initData later uses, so it has to run first. initData reads the
 * intent extras, derives the start date and the earliest selectable day in initDates, then fills
 * calendarBeans month by month through loadCalendarBeans and buildMonth. buildMonth decides for
 * each day cell whether it is selectable, asks getDayDesc for a label, and lets markSelected paint
 * the start, end and in-between cells. The flags dayDescEnabled, startPending and endPending are
 * shared state that loadCalendarBeans resets before each build and that the per-cell calls clear
 * as they walk the days in ascending order.
 */
package huawei.w3.selsavan.itravel.common.activity.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarBean;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;

import lib.calendar.model.factory.CalendarInfoFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.travel.core.base.common.CodeMarker;
import app.travel.core.base.common.util.DateUtil;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.CommonUtils;

/**
 * 
 * 日历显示列表
 * <br>
 */
public class CalendarViewActivity extends BaseActivity {

    /**
     * TAG
     */
    public static final String TAG = CalendarViewActivity.class.getName();
    
    /**
     * 是否选择离店时间
     */
    public boolean isCheckEnd = true;
    
    /**
     * 是否选完结束时间
     */
    public boolean isSecondCheckEnd = false;
    
    /**
     * 上一个页面传输的离店真实时间，默认当天
     */
    public Date checkEndDate = null;
    
    /**
     * 第二离店时间
     */
    public Date secondCheckEndDate = null;
    
    /**
     * 开始时间
     */
    public CalendarInfo startCalendar = null;
    
    /**
     * 结束时间
     */
    public CalendarInfo endCalendar = null;
    
    /**
     * 上一个页面传输的日历数据
     */
    public CalendarInfo checkEndCalendar;
    
    /**
     * 上一个页面专输的第二离店时间日历数据
     */
    public CalendarInfo secondCheckEndCalendar;
    
    /**
     * startCalendar的描述描述
     */
    public String startText = "";
    
    /**
     * endCalendar的描述描述
     */
    public String endText = "";
    
    /**
     * 今天以后某天的描述
     */
    public String[] dayDescs = null;
    
    /**
     * 日历
     */
    public ListView listView;
    
    /**
     * 适配器
     */
    public CalendarViewAdapter adapter;
    
    /**
     * 提示文本view
     */
    public TextView tipView;
    
    /**
     * 当前选中的年
     */
    public int selectedYear;
    
    /**
     * 当前选中的月
     */
    public int selectedMonth;
    
    /**
     * 日历适配器的数据源
     */
    public ArrayList<CalendarBean> calendarBeans = new ArrayList<CalendarBean>();
    
    /**
     * 当前选中的年
     */
    public int startYear;
    
    /**
     * 当前选中的月
     */
    public int startMonth;
    
    /**
     * 当前选中的天
     */
    public int startDay;
    
    /**
     * 起始日期
     */
    public Date today;
    
    /**
     * 是否可以选择两个时间：入住离店时间
     */
    public boolean isTwoSelect = false;
    
    /**
     * 已选择的时间
     */
    public ArrayList<CalendarInfo> selectedCalendars = new ArrayList<CalendarInfo>();
    
    /**
     * 得到日期描述
     * 
     * @param year 年
     * @param month 月
     * @param day 天
     * @return 日期描述
     */
    public final String getDayDesc(int year, int month, int day) {
        // The flag is cleared once a date later than the day after tomorrow is seen, so this
        // relies on cells being asked for in ascending date order within one build; every later
        // call then skips the date work and returns an empty string. loadCalendarBeans sets the
        // flag back to true before each rebuild.
        if (dayDescEnabled) {
            Date currSelDate = DateUtil.dateOf(year, month, day);
            Date sysDate = DateUtil.today();

            // dayDescs comes from the string array loaded in initView; indices 0, 1 and 2 cover
            // today, today plus one day and today plus two days. Dates before today fall through
            // every branch, return an empty string and leave the flag on.
            if (currSelDate.equals(sysDate)) {
                return dayDescs[0];
            } else if (currSelDate.equals(AppUtils.addDate(sysDate, Calendar.DAY_OF_YEAR, 1))) {
                return dayDescs[1];
            } else if (currSelDate.equals(AppUtils.addDate(sysDate, Calendar.DAY_OF_YEAR, 2))) {
                return dayDescs[2];
            } else if (currSelDate.after(AppUtils.addDate(sysDate, Calendar.DAY_OF_YEAR, 2))) {
                dayDescEnabled = false;
            }
        }

        return "";
    }
    
    /**
     * 开始日期是否有效
     */
    public boolean startPending = true;

    /**
     * 结束日期是否有效
     */
    public boolean endPending = true;
    
    /**
     * 日期描述是否可用
     */
    public boolean dayDescEnabled = true;

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // Every value comes from the launching intent with a fallback: check-end limiting defaults
        // on, the second limit and two-date mode default off, and the calendar and date extras
        // stay null when absent.
        isCheckEnd = getIntent().getBooleanExtra("key_is_check_end", true);
        isSecondCheckEnd = getIntent().getBooleanExtra("key_is_second_check_end", false);
        checkEndCalendar = (CalendarInfo) getIntent().getSerializableExtra("key_check_end_calendar");
        secondCheckEndCalendar = (CalendarInfo) getIntent().getSerializableExtra("key_second_check_end_calendar");
        startCalendar = (CalendarInfo) getIntent().getSerializableExtra("key_start_calendar");
        endCalendar = (CalendarInfo) getIntent().getSerializableExtra("key_end_calendar");
        isTwoSelect = getIntent().getBooleanExtra("key_is_two_select", false);
        // beginDate and endDate together choose the month range in loadCalendarBeans; if either
        // one is missing, six months from today are shown instead.
        beginDate = (Date) getIntent().getSerializableExtra("key_begin_date");
        endDate = (Date) getIntent().getSerializableExtra("key_end_date");
        today = new Date();
        String calendarType = getIntent().getStringExtra("key_calendar_type");
        // Only calendar type "2" shows the tip; in two-date mode it first asks for the first date,
        // and onDayClick switches it to the second prompt after the first tap. tipView must
        // already have been found by initView at this point.
        if ("2".equals(calendarType)) {
            tipView.setVisibility(View.VISIBLE);
            if (isTwoSelect) {
                tipView.setText(R.string.selsavan_itravel_click_checkin);
            } else {
                tipView.setText(R.string.selsavan_itravel_click_checkout);
            }
        } else {
            tipView.setVisibility(View.GONE);
        }

        // The order matters: initDates sets the start date and checkEndDate that buildMonth reads,
        // and the build sets selectedYear and selectedMonth through markSelected, which the scan
        // below depends on.
        initDates();
        loadCalendarBeans();
        adapter = new CalendarViewAdapter(calendarBeans, this);
        listView.setAdapter(adapter);
        // Scrolls to the first month whose year and month match the highlighted cell. If no cell
        // was marked, selectedYear keeps its previous value, zero on first display, so no row
        // matches and setSelection is never called.
        for (int i = 0; i < calendarBeans.size(); i++) {
            if (calendarBeans.get(i).getYear() == selectedYear && calendarBeans.get(i).getMonth() == selectedMonth) {
                listView.setSelection(i);
                break;
            }
        }
    }

    /**
     * Start of the shown range, from "key_begin_date"; the loop in loadCalendarBeans steps forward
     * from it one month at a time.
     */
    public Date beginDate;
    /**
     * End of the range, from "key_end_date"; loadCalendarBeans overwrites it with the first day of
     * its own month, and a repeated call leaves that value unchanged.
     */
    public Date endDate;

    @Override
    public void initView() {
        // The title is a string resource id passed as "key_title"; the views and the day label
        // array fetched here are used later by initData and getDayDesc.
        super.initView();
        setTitleText(getString(getIntent().getIntExtra("key_title", 0)));
        listView = findViewById(R.id.calendarListView);
        tipView = findViewById(R.id.calendarTipView);
        dayDescs = getResources().getStringArray(R.array.selsavan_itravel_array_day_of_year);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only sets the layout; the findViewById calls in initView need this layout to be in place
        // first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selsavan_itravel_calendar_list);
    }
    
    /**
     * 加载数据
     */
    public final void loadCalendarBeans() {
        // Resets the shared flags that the previous build cleared, so each rebuild labels and
        // marks cells afresh. When a second check-end limit is present, labels and start/end
        // marking are switched off for the whole build.
        dayDescEnabled = true;
        startPending = true;
        endPending = true;
        if (isSecondCheckEnd && secondCheckEndCalendar != null) {
            dayDescEnabled = false;
            startPending = false;
            endPending = false;
        }
        try {
            if (beginDate != null && endDate != null) {
                // Truncating endDate to the first of its month makes the loop stop after the month
                // containing endDate. Example: beginDate on day 15 of month M and endDate in month
                // M+2 gives endDate = day 1 of M+2; d is M/15, then M+1/15, both before it, then
                // M+2/15 is added and ends the loop, so three months are built.
                endDate = AppUtils.parseDate("yyyy-M", CommonUtils.formatDate("yyyy-M", endDate));
                // calendarBeans is cleared and refilled in place rather than reassigned, so the
                // list object handed to the adapter in initData is the same one that later
                // notifyDataSetChanged calls refer to.
                calendarBeans.clear();
                int k = 0;
                Date d;
                // Being a do-while, the loop always adds at least the month of beginDate, even
                // when beginDate lies after endDate.
                do {
                    d = AppUtils.addDate(beginDate, Calendar.MONTH, k++);
                    String[] date = CommonUtils.formatDate("yyyy-M-d", d).split("-");
                    int year = Integer.parseInt(date[0]);
                    int month = Integer.parseInt(date[1]);
                    ArrayList<CalendarInfo> list = buildMonth(year, month);
                    CalendarBean bean = new CalendarBean();
                    bean.setCalendarList(list);
                    bean.setYear(year);
                    bean.setMonth(month);
                    calendarBeans.add(bean);
                } while (d.before(endDate));

            } else {
                calendarBeans.clear();
                // Without a range, the six months starting with the current one are built.
                for (int i = 0; i < 6; i++) {
                    String[] date = CommonUtils.formatDate("yyyy-M-d", AppUtils.addDate(today, Calendar.MONTH, i)).split("-");
                    int year = Integer.parseInt(date[0]);
                    int month = Integer.parseInt(date[1]);
                    ArrayList<CalendarInfo> list = buildMonth(year, month);
                    CalendarBean bean = new CalendarBean();
                    bean.setCalendarList(list);
                    bean.setYear(year);
                    bean.setMonth(month);
                    calendarBeans.add(bean);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a parse error, is only logged; calendarBeans then keeps
            // whatever months were added before it.
            Log.e(TAG, e.toString(), e);
        }
    }
    
    /**
     * 初始化数据
     */
    public final void initDates() {
        // endText is refreshed only when an end calendar exists, and startText only when a start
        // calendar exists, so a null calendar leaves the previous text in place.
        if (endCalendar != null) {
            endText = endCalendar.getText();
        }

        // Without a start calendar the start date is today, split from a "yyyy-M-d" string into
        // year, month and day.
        if (startCalendar == null) {
            String[] date = CommonUtils.formatDate("yyyy-M-d", new Date()).split("-");
            startYear = Integer.parseInt(date[0]);
            startMonth = Integer.parseInt(date[1]);
            startDay = Integer.parseInt(date[2]);
        } else {
            startYear = startCalendar.getYear();
            startMonth = startCalendar.getMonth();
            startDay = startCalendar.getDay();
            startText = startCalendar.getText();
        }
        // With check-end limiting off, checkEndDate and the second limit are left untouched, and
        // buildMonth makes every day selectable because it also tests isCheckEnd.
        if (!isCheckEnd) {
            return;
        }

        // checkEndDate is the earliest selectable day: today by default, otherwise the passed
        // check-end calendar day. For type "2" it moves one day later so the end can't fall on the
        // start day; a start on day 10 makes day 11 the first selectable day.
        if (checkEndCalendar == null) {
            checkEndDate = DateUtil.today();
        } else {
            checkEndDate = DateUtil.dateOf(checkEndCalendar.getYear(), checkEndCalendar.getMonth(),
                                                    checkEndCalendar.getDay());
            String calendarType = getIntent().getStringExtra("key_calendar_type");
            if ("2".equals(calendarType)) {
                checkEndDate = AppUtils.addDate(checkEndDate, Calendar.DAY_OF_YEAR, 1);
            }

        }

        // secondCheckEndDate is the first day that buildMonth makes unselectable again; the
        // pending flags are cleared so markSelected highlights nothing in this mode.
        if (isSecondCheckEnd && secondCheckEndCalendar != null) {
            //根据离店时间设置离店真实时间
            secondCheckEndDate = DateUtil.dateOf(secondCheckEndCalendar.getYear(), secondCheckEndCalendar.getMonth(),
                                                            secondCheckEndCalendar.getDay());
            startPending = false;
            endPending = false;
        }

    }

    /**
     * 标记选中的开始、结束日期及其间的日期
     */
    public final void markSelected(CalendarInfo calendar, int year, int month, int day) {
        // Without an end calendar only the start cell is highlighted, as a fully rounded button;
        // startPending then turns false so no later cell in this build is tested.
        if (endCalendar == null) {
            if (startPending) {
                Date startDate = DateUtil.dateOf(startYear, startMonth, startDay);
                Date cellDate = DateUtil.dateOf(year, month, day);
                if (cellDate != null && cellDate.equals(startDate)) {
                    calendar.setSelented(true);
                    calendar.setText(startText);
                    calendar.setSelectedResId(R.drawable.selsavan_blue_button_allcorner);
                    calendar.setColorID(R.color.mjet_white);
                    startPending = false;
                    selectedYear = year;
                    selectedMonth = month;
                }
            }
        } else {
            // With an end calendar the start cell gets the left cap, cells strictly between start
            // and end get a grey background, and the end cell gets the right cap. endPending is
            // cleared only at the end cell, so cells after it are skipped while the start cell
            // does not stop the scan.
            if (endPending) {
                Date startDate = DateUtil.dateOf(startYear, startMonth, startDay);
                Date cellDate = DateUtil.dateOf(year, month, day);
                Date checkOutDate = DateUtil.dateOf(endCalendar.getYear(), endCalendar.getMonth(),
                        endCalendar.getDay());
                if (cellDate != null) {
                    if (cellDate.equals(startDate)) {
                        calendar.setSelented(true);
                        calendar.setText(startText);
                        calendar.setSelectedResId(R.drawable.selsavan_blue_button_left);
                        calendar.setColorID(R.color.mjet_white);
                        // selectedYear and selectedMonth end up naming the month initData scrolls
                        // to: the start month, except in single-date mode, where the end cell,
                        // reached later, overwrites it.
                        selectedYear = year;
                        selectedMonth = month;
                    } else if (cellDate.after(startDate) && cellDate.before(checkOutDate)) {
                        calendar.setSelented(true);
                        calendar.setSelectedResId(R.color.selsavan_itravel_select_grey);
                        calendar.setColorID(R.color.selsavan_itravel_8aa9ca);
                    } else if (cellDate.equals(checkOutDate)) {
                        calendar.setSelented(true);
                        calendar.setText(endText);
                        calendar.setSelectedResId(R.drawable.selsavan_blue_button_right);
                        calendar.setColorID(R.color.mjet_white);
                        endPending = false;
                        if (!isTwoSelect) {
                            selectedYear = year;
                            selectedMonth = month;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 点击日历时间
     * 
     * @param calendar CalendarInfo
     */
    public void onDayClick(CalendarInfo calendar) {
        // In single-date mode the tapped cell is put back into the launching intent under
        // "key_selected_calendar" and returned at once.
        if (!isTwoSelect) {
            Intent intent = getIntent();
            intent.putExtra("key_selected_calendar", calendar);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // First tap in two-date mode: the tapped cell becomes the start and also the check-end
            // calendar, so initDates recomputes checkEndDate from it and the rebuild disables
            // every earlier day, and for type "2" the start day as well. endCalendar is cleared so
            // markSelected highlights only the start.
            if (selectedCalendars.size() < 1) {
                setTitle(R.string.selsavan_itravel_select_check_out_date);
                selectedCalendars.add(calendar);
                startCalendar = calendar;
                startCalendar.setText(startText);
                endCalendar = null;
                checkEndCalendar = calendar;
                initDates();
                loadCalendarBeans();
                adapter.notifyDataSetChanged();
                tipView.setText(R.string.selsavan_itravel_click_checkout);
            } else {
                // Second tap: the tapped cell becomes the end, the months are rebuilt with the
                // range highlighted, and both cells are returned as an ArrayList under the same
                // "key_selected_calendar" key that single-date mode uses for one CalendarInfo, so
                // the caller must read the type that matches the mode.
                endCalendar = calendar;
                endCalendar.setText(endText);
                initDates();
                loadCalendarBeans();
                adapter.notifyDataSetChanged();
                selectedCalendars.add(calendar);
                Intent intent = getIntent();
                intent.putExtra("key_selected_calendar", selectedCalendars);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }
    
    /**
     * 生成某月的日历数据
     */
    public final ArrayList<CalendarInfo> buildMonth(int year, int month) {
        // Builds one month as a flat list of cells for a seven-column grid: leading blanks, one
        // cell per day, then trailing blanks up to a whole number of weeks.
        ArrayList<CalendarInfo> list = new ArrayList<CalendarInfo>();
        String dateString = year + "-" + month + "-1";
        Date date = AppUtils.parseDate("yyyy-M-d", dateString);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the grid starts on Sunday; a
        // month whose first day is a Wednesday (4) gets three leading blanks.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // 空格
        ArrayList<CalendarInfo> blanks = new ArrayList<CalendarInfo>(dayWeek - 1);
        // Blank cells carry day 0, are disabled and drawn white, and keep the month's year and
        // month.
        for (int i = 1; i < dayWeek; i++) {
            CalendarInfo info = new CalendarInfo();
            info.setYear(year);
            info.setMonth(month);
            info.setDay(0);
            info.setColorID(R.color.mjet_white);
            info.setSelented(false);
            info.setEnable(false);
            info.setSelectedResId(R.color.mjet_white);
            blanks.add(info);
        }
        list.addAll(blanks);

        // 有效的天数
        String currentMonth = year + "-" + month;
        Date currentMonthDate = AppUtils.parseDate("yyyy-M", currentMonth);
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTime(currentMonthDate);
        // getActualMaximum gives the real length of this month, including 29 for a leap-year
        // February.
        int daysOfMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // With a lower limit, whole months before the limit's month are disabled, whole months
        // after it are enabled, and the limit's own month is split at the limit day.
        if (isCheckEnd && checkEndDate != null) {
            //根据离店时间设置离店真实时间
            String checkDate = CommonUtils.formatDate("yyyy-MM", checkEndDate);
            Date checkOutDate = AppUtils.parseDate("yyyy-MM", checkDate);
            ArrayList<CalendarInfo> days = new ArrayList<CalendarInfo>(daysOfMonth);
            if (currentMonthDate.before(checkOutDate)) {
                for (int i = 1; i <= daysOfMonth; i++) {
                    CalendarInfo calendar1 = CalendarInfoFactory.create(year, month, i, false, false);
                    String desc = getDayDesc(calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());
                    calendar1.setDayDesc(desc);
                    calendar1.setSelectedResId(R.color.mjet_white);
                    if (AppUtils.isEmpty(desc)) {
                        calendar1.setColorID(R.color.selsavan_itravel_slight_blue_gray);
                    } else {
                        calendar1.setColorID(R.color.selsavan_itravel_text_yellow);
                    }
                    markSelected(calendar1, calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());

                    days.add(calendar1);
                }
            } else if (currentMonthDate.after(checkOutDate)) {
                for (int i = 1; i <= daysOfMonth; i++) {
                    CalendarInfo calendar1 = CalendarInfoFactory.create(year, month, i, true, false);
                    calendar1.setSelectedResId(R.drawable.selsavan_itravel_select_selector);
                    String desc = getDayDesc(calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());
                    calendar1.setDayDesc(desc);
                    if (AppUtils.isEmpty(desc)) {
                        calendar1.setColorID(R.color.selsavan_itravel_gray_blue);
                    } else {
                        calendar1.setColorID(R.color.selsavan_itravel_text_yellow);
                    }
                    markSelected(calendar1, calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());
                    days.add(calendar1);
                }
            } else {
                Calendar checkEnd = Calendar.getInstance();
                checkEnd.setTime(checkEndDate);
                // Days 1 to dayOfMonth - 1 are disabled and the rest are enabled.
                int dayOfMonth = checkEnd.get(Calendar.DATE);
                // With checkEndDate on day 10, days 1 to 9 go through this loop and days 10 to the
                // month end through the next one, so days always holds exactly daysOfMonth cells
                // in day order, which the second-limit code below relies on.
                for (int i = 1; i < dayOfMonth; i++) {
                    CalendarInfo calendar1 = CalendarInfoFactory.create(year, month, i, false, false);
                    calendar1.setSelectedResId(R.color.mjet_white);
                    String desc = getDayDesc(calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());
                    calendar1.setDayDesc(desc);
                    if (AppUtils.isEmpty(desc)) {
                        calendar1.setColorID(R.color.selsavan_itravel_slight_blue_gray);
                    } else {
                        calendar1.setColorID(R.color.selsavan_itravel_text_yellow);
                    }
                    markSelected(calendar1, calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());

                    days.add(calendar1);
                }
                for (int i = dayOfMonth; i <= daysOfMonth; i++) {
                    CalendarInfo calendar1 = CalendarInfoFactory.create(year, month, i, true, false);
                    calendar1.setSelectedResId(R.drawable.selsavan_itravel_select_selector);
                    String desc = getDayDesc(calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());
                    calendar1.setDayDesc(desc);
                    if (AppUtils.isEmpty(desc)) {
                        calendar1.setColorID(R.color.selsavan_itravel_gray_blue);
                    } else {
                        calendar1.setColorID(R.color.selsavan_itravel_text_yellow);
                    }
                    markSelected(calendar1, calendar1.getYear(), calendar1.getMonth(),
                            calendar1.getDay());

                    days.add(calendar1);
                }
            }

            // The second limit disables days from secondCheckEndDate onward by overwriting entries
            // in days; index i - 1 holds day i because the leading blanks sit in list and not in
            // days until the addAll below. Months before the limit's month are left as built, and
            // the CodeMarker call changes no cell.
            if (isSecondCheckEnd && secondCheckEndDate != null) {
                Date secondCheckOutDate = AppUtils.parseDate("yyyy-MM", CommonUtils.formatDate("yyyy-MM", secondCheckEndDate));
                if (currentMonthDate.before(secondCheckOutDate)) {
                    CodeMarker.mark();
                } else if (currentMonthDate.after(secondCheckOutDate)) {
                    // Replacement cells are not passed to markSelected; in this mode it has
                    // nothing to mark anyway, since both pending flags were cleared.
                    for (int i = 1; i <= daysOfMonth; i++) {
                        CalendarInfo calendar1 = CalendarInfoFactory.create(year, month, i, false, false);
                        String desc = getDayDesc(calendar1.getYear(), calendar1.getMonth(),
                                calendar1.getDay());
                        calendar1.setDayDesc(desc);
                        calendar1.setSelectedResId(R.color.mjet_white);
                        if (AppUtils.isEmpty(desc)) {
                            calendar1.setColorID(R.color.selsavan_itravel_slight_blue_gray);
                        } else {
                            calendar1.setColorID(R.color.selsavan_itravel_text_yellow);
                        }
                        days.set(i - 1, calendar1);
                    }
                } else {
                    Calendar secondCheckEnd = Calendar.getInstance();
                    secondCheckEnd.setTime(secondCheckEndDate);
                    int day = secondCheckEnd.get(Calendar.DATE);
                    // Example: a limit on day 20 replaces days 20 to the month end and leaves days
                    // 1 to 19 as the first limit set them.
                    for (int i = day; i <= daysOfMonth; i++) {
                        CalendarInfo calendar1 = CalendarInfoFactory.create(year, month, i, false, false);
                        calendar1.setSelectedResId(R.color.mjet_white);
                        String desc = getDayDesc(calendar1.getYear(), calendar1.getMonth(),
                                calendar1.getDay());
                        calendar1.setDayDesc(desc);
                        if (AppUtils.isEmpty(desc)) {
                            calendar1.setColorID(R.color.selsavan_itravel_slight_blue_gray);
                        } else {
                            calendar1.setColorID(R.color.selsavan_itravel_text_yellow);
                        }
                        days.set(i - 1, calendar1);
                    }
                }
            }
            list.addAll(days);
        } else {
            // Without a lower limit every day is selectable, gets its label and is checked for
            // start and end marks.
            ArrayList<CalendarInfo> days = new ArrayList<CalendarInfo>(daysOfMonth);
            for (int i = 1; i <= daysOfMonth; i++) {
                CalendarInfo calendar1 = CalendarInfoFactory.create(year, month, i, true, false);
                calendar1.setSelectedResId(R.drawable.selsavan_itravel_select_selector);
                String desc = getDayDesc(calendar1.getYear(), calendar1.getMonth(),
                        calendar1.getDay());
                calendar1.setDayDesc(desc);
                if (AppUtils.isEmpty(desc)) {
                    calendar1.setColorID(R.color.selsavan_itravel_gray_blue);
                } else {
                    calendar1.setColorID(R.color.selsavan_itravel_text_yellow);
                }

                markSelected(calendar1, calendar1.getYear(), calendar1.getMonth(), calendar1.getDay());
                days.add(calendar1);
            }
            list.addAll(days);
        }

        // 空格
        int size = list.size();
        // Pads to 35 cells (five weeks) when the month spills past four weeks, or to 42 (six
        // weeks) when it spills past five. A 31-day month starting on a Friday has 5 blanks plus
        // 31 days, 36 cells, so 6 blanks are added; a 30-day month starting on a Monday has 31
        // cells and gets 4. Sizes of exactly 28 or 35 are left unchanged.
        if (size < 35 && size > 28) {
            for (int i = 1; i <= 35 - size; i++) {
                CalendarInfo info = new CalendarInfo();
                info.setYear(year);
                info.setMonth(month);
                info.setDay(0);
                info.setEnable(false);
                info.setColorID(R.color.mjet_white);
                info.setSelented(false);
                info.setSelectedResId(R.color.mjet_white);
                list.add(info);
            }
        } else if (size > 35) {
            for (int i = 1; i <= 42 - size; i++) {
                CalendarInfo info = new CalendarInfo();
                info.setYear(year);
                info.setMonth(month);
                info.setDay(0);
                info.setEnable(false);
                info.setColorID(R.color.mjet_white);
                info.setSelented(false);
                info.setSelectedResId(R.color.mjet_white);
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public String getPageName() {
        // A fixed page name that is returned whatever mode the calendar is in.
        return "CALAgendaViewController";
    }

    @Override
    public boolean shouldTrackPage() {
        return true;
    }

}

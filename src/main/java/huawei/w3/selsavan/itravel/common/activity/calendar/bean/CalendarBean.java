/*
 * Mutable bean with public fields and matching getters and setters; calendarList stays null until
 * it is set.
 */
package huawei.w3.selsavan.itravel.common.activity.calendar.bean;

import java.util.ArrayList;

/**
 * One month of the calendar list: its year, month (1-12) and grid cells.
 */
public class CalendarBean {
    public int year;
    public int month;
    /**
     * Held by reference: setCalendarList stores the caller's list and getCalendarList returns it,
     * so changes made on either side show in both.
     */
    public ArrayList<CalendarInfo> calendarList;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public ArrayList<CalendarInfo> getCalendarList() {
        return calendarList;
    }

    public void setCalendarList(ArrayList<CalendarInfo> calendarList) {
        this.calendarList = calendarList;
    }
}

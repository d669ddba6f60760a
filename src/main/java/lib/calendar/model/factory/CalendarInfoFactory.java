/*
 * Static helper that returns a new CalendarInfo with all five values set. Year, month and day go
 * in as given, unchecked.
 */
package lib.calendar.model.factory;

import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;

/**
 * Builds one calendar cell.
 */
public final class CalendarInfoFactory {

    public static CalendarInfo create(int year, int month, int day, boolean enable, boolean selected) {
        CalendarInfo info = new CalendarInfo();
        info.setYear(year);
        info.setMonth(month);
        info.setDay(day);
        info.setEnable(enable);
        info.setSelented(selected);
        return info;
    }
}

/*
 * One listener per day cell. It holds that cell's CalendarInfo, so a click always reports the day
 * the listener was built for, through the activity field of the adapter.
 */
package lib.app.smartcom.itravel.common.activity.calendar;

import android.view.View;

import huawei.w3.selsavan.itravel.common.activity.calendar.CalendarViewAdapter;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;

/**
 * Hands the clicked day cell to the calendar screen.
 */
public class CalendarDayClickListener implements View.OnClickListener {
    public final CalendarViewAdapter adapter;
    public final CalendarInfo info;

    public CalendarDayClickListener(CalendarViewAdapter adapter, CalendarInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.onDayClick(info);
    }
}

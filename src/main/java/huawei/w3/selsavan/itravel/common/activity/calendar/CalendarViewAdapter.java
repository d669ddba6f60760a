/*
 * Feeds a list of month records to an Android list widget, turning each CalendarBean into one
 * month grid view of up to 42 day cells. getView inflates or reuses a row, resets every cell to a
 * blank, disabled state, writes the year and month header, then shows or hides linearLayout5 and
 * linearLayout6 depending on how many CalendarInfo entries the month holds. The first size cells
 * are then filled in order from that list: each gets its text colour, its day number or
 * description, a background and, when enabled, a CalendarDayClickListener built from this adapter
 * and that day's info. The activity supplies the inflater and every string and colour resource.
 */
package huawei.w3.selsavan.itravel.common.activity.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarBean;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

import lib.app.smartcom.itravel.common.activity.calendar.CalendarDayClickListener;
import unnamed.AppUtils;

/**
 * 【类的用途】，月日历列表页面适配器
 *
 */
public class CalendarViewAdapter extends BaseAdapter {
    
    /**
     * Host screen; getView reads the year and month strings and each day's colour from its
     * resources, so it must be non-null before the first getView call.
     */
    public CalendarViewActivity activity;
    
    /**
     * Created once from the activity in the constructor and reused for every row inflation, so
     * rows share the activity's context and theme.
     */
    public LayoutInflater inflater;
    
    /**
     * One entry per list row, each a whole month; the adapter keeps the caller's list itself, so
     * changes the caller makes to it show up on the next getCount or getView.
     */
    public ArrayList<CalendarBean> beans;
    
    /**
     * Stores the three collaborators in order; the inflater can only be built after the activity
     * is known, and a null bean list surfaces later as a NullPointerException in getCount rather
     * than here.
     */
    public CalendarViewAdapter(ArrayList<CalendarBean> calendarBeans, CalendarViewActivity activity) {
        super();
        this.activity = activity;
        // LayoutInflater.from uses the activity as a Context, tying every inflated row to this
        // screen.
        this.inflater = LayoutInflater.from(activity);
        this.beans = calendarBeans;
    }
    
    /**
     * Row count equals the number of months in beans; an empty list yields zero rows, and getView
     * is then never called.
     */
    public int getCount() {
        return beans.size();
    }
    
    /**
     * Returns the CalendarBean at that row; an index outside the list throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public Object getItem(int position) {
        return beans.get(position);
    }
    
    /**
     * The row position doubles as its id, so ids are stable only while beans keeps the same order.
     */
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Builds one month grid: reuse or inflate, look up all cells, reset them, set the header and
     * visible rows, then fill cell i from the month's entry i. The month list must hold at most 42
     * entries, because index 42 would make dayList.get throw IndexOutOfBoundsException.
     */
    public View getView(int position, View view, ViewGroup parent) {
        View currentView = view;
        // Only a fresh row is inflated; a recycled view still carries the previous month's
        // descriptions, enabled flags and visibility, which is why everything is reset further
        // down before new data is written.
        if (view == null) {
            currentView = inflater.inflate(R.layout.selsavan_itravel_calendar_item, null);
        }
        // Position comes from the list widget, so it is always below getCount and this lookup
        // stays in range.
        CalendarBean bean = beans.get(position);
        
        // Header text view that receives the year and month line.
        TextView dateView = (TextView)currentView.findViewById(R.id.dateView);
        
        // These two containers are toggled by the month's entry count below; with fewer entries
        // they are hidden to shorten the grid.
        LinearLayout linearLayout6 = (LinearLayout)currentView.findViewById(R.id.linearLayout6);
        LinearLayout linearLayout5 = (LinearLayout)currentView.findViewById(R.id.linearLayout5);
        
        // Each day cell has a number view (dayViewN) and a description view (textViewN); they are
        // final because the anonymous list initializers below read them, and Java lets inner
        // classes capture only final or effectively final locals.
        final TextView dayView1 = (TextView)currentView.findViewById(R.id.dayView1);
        final TextView textView1 = (TextView)currentView.findViewById(R.id.textView1);
        
        final TextView dayView2 = (TextView)currentView.findViewById(R.id.dayView2);
        final TextView textView2 = (TextView)currentView.findViewById(R.id.textView2);
        
        final TextView dayView3 = (TextView)currentView.findViewById(R.id.dayView3);
        final TextView textView3 = (TextView)currentView.findViewById(R.id.textView3);
        
        final TextView dayView4 = (TextView)currentView.findViewById(R.id.dayView4);
        final TextView textView4 = (TextView)currentView.findViewById(R.id.textView4);
        
        final TextView dayView5 = (TextView)currentView.findViewById(R.id.dayView5);
        final TextView textView5 = (TextView)currentView.findViewById(R.id.textView5);
        
        final TextView dayView6 = (TextView)currentView.findViewById(R.id.dayView6);
        final TextView textView6 = (TextView)currentView.findViewById(R.id.textView6);
        
        final TextView dayView7 = (TextView)currentView.findViewById(R.id.dayView7);
        final TextView textView7 = (TextView)currentView.findViewById(R.id.textView7);
        
        final TextView dayView8 = (TextView)currentView.findViewById(R.id.dayView8);
        final TextView textView8 = (TextView)currentView.findViewById(R.id.textView8);
        
        final TextView dayView9 = (TextView)currentView.findViewById(R.id.dayView9);
        final TextView textView9 = (TextView)currentView.findViewById(R.id.textView9);
        
        final TextView dayView10 = (TextView)currentView.findViewById(R.id.dayView10);
        final TextView textView10 = (TextView)currentView.findViewById(R.id.textView10);
        
        final TextView dayView11 = (TextView)currentView.findViewById(R.id.dayView11);
        final TextView textView11 = (TextView)currentView.findViewById(R.id.textView11);
        
        final TextView dayView12 = (TextView)currentView.findViewById(R.id.dayView12);
        final TextView textView12 = (TextView)currentView.findViewById(R.id.textView12);
        
        final TextView dayView13 = (TextView)currentView.findViewById(R.id.dayView13);
        final TextView textView13 = (TextView)currentView.findViewById(R.id.textView13);
        
        final TextView dayView14 = (TextView)currentView.findViewById(R.id.dayView14);
        final TextView textView14 = (TextView)currentView.findViewById(R.id.textView14);
        
        final TextView dayView15 = (TextView)currentView.findViewById(R.id.dayView15);
        final TextView textView15 = (TextView)currentView.findViewById(R.id.textView15);
        
        final TextView dayView16 = (TextView)currentView.findViewById(R.id.dayView16);
        final TextView textView16 = (TextView)currentView.findViewById(R.id.textView16);
        
        final TextView dayView17 = (TextView)currentView.findViewById(R.id.dayView17);
        final TextView textView17 = (TextView)currentView.findViewById(R.id.textView17);
        
        final TextView dayView18 = (TextView)currentView.findViewById(R.id.dayView18);
        final TextView textView18 = (TextView)currentView.findViewById(R.id.textView18);
        
        final TextView dayView19 = (TextView)currentView.findViewById(R.id.dayView19);
        final TextView textView19 = (TextView)currentView.findViewById(R.id.textView19);
        
        final TextView dayView20 = (TextView)currentView.findViewById(R.id.dayView20);
        final TextView textView20 = (TextView)currentView.findViewById(R.id.textView20);
        
        final TextView dayView21 = (TextView)currentView.findViewById(R.id.dayView21);
        final TextView textView21 = (TextView)currentView.findViewById(R.id.textView21);
        
        final TextView dayView22 = (TextView)currentView.findViewById(R.id.dayView22);
        final TextView textView22 = (TextView)currentView.findViewById(R.id.textView22);
        
        final TextView dayView23 = (TextView)currentView.findViewById(R.id.dayView23);
        final TextView textView23 = (TextView)currentView.findViewById(R.id.textView23);
        
        final TextView dayView24 = (TextView)currentView.findViewById(R.id.dayView24);
        final TextView textView24 = (TextView)currentView.findViewById(R.id.textView24);
        
        final TextView dayView25 = (TextView)currentView.findViewById(R.id.dayView25);
        final TextView textView25 = (TextView)currentView.findViewById(R.id.textView25);
        
        final TextView dayView26 = (TextView)currentView.findViewById(R.id.dayView26);
        final TextView textView26 = (TextView)currentView.findViewById(R.id.textView26);
        
        final TextView dayView27 = (TextView)currentView.findViewById(R.id.dayView27);
        final TextView textView27 = (TextView)currentView.findViewById(R.id.textView27);
        
        final TextView dayView28 = (TextView)currentView.findViewById(R.id.dayView28);
        final TextView textView28 = (TextView)currentView.findViewById(R.id.textView28);
        
        final TextView dayView29 = (TextView)currentView.findViewById(R.id.dayView29);
        final TextView textView29 = (TextView)currentView.findViewById(R.id.textView29);
        
        final TextView dayView30 = (TextView)currentView.findViewById(R.id.dayView30);
        final TextView textView30 = (TextView)currentView.findViewById(R.id.textView30);
        
        final TextView dayView31 = (TextView)currentView.findViewById(R.id.dayView31);
        final TextView textView31 = (TextView)currentView.findViewById(R.id.textView31);
        
        final TextView dayView32 = (TextView)currentView.findViewById(R.id.dayView32);
        final TextView textView32 = (TextView)currentView.findViewById(R.id.textView32);
        
        final TextView dayView33 = (TextView)currentView.findViewById(R.id.dayView33);
        final TextView textView33 = (TextView)currentView.findViewById(R.id.textView33);
        
        final TextView dayView34 = (TextView)currentView.findViewById(R.id.dayView34);
        final TextView textView34 = (TextView)currentView.findViewById(R.id.textView34);
        
        final TextView dayView35 = (TextView)currentView.findViewById(R.id.dayView35);
        final TextView textView35 = (TextView)currentView.findViewById(R.id.textView35);
        
        final TextView dayView36 = (TextView)currentView.findViewById(R.id.dayView36);
        final TextView textView36 = (TextView)currentView.findViewById(R.id.textView36);
        
        final TextView dayView37 = (TextView)currentView.findViewById(R.id.dayView37);
        final TextView textView37 = (TextView)currentView.findViewById(R.id.textView37);
        
        final TextView dayView38 = (TextView)currentView.findViewById(R.id.dayView38);
        final TextView textView38 = (TextView)currentView.findViewById(R.id.textView38);
        
        final TextView dayView39 = (TextView)currentView.findViewById(R.id.dayView39);
        final TextView textView39 = (TextView)currentView.findViewById(R.id.textView39);
        
        final TextView dayView40 = (TextView)currentView.findViewById(R.id.dayView40);
        final TextView textView40 = (TextView)currentView.findViewById(R.id.textView40);
        
        final TextView dayView41 = (TextView)currentView.findViewById(R.id.dayView41);
        final TextView textView41 = (TextView)currentView.findViewById(R.id.textView41);
        
        final TextView dayView42 = (TextView)currentView.findViewById(R.id.dayView42);
        final TextView textView42 = (TextView)currentView.findViewById(R.id.textView42);
        
        // Clickable container per day cell, indexed 1 to 42 in the same order as dayViewN and
        // textViewN, so index i in each of the three lists refers to the same cell.
        RelativeLayout dayLayout1 = (RelativeLayout)currentView.findViewById(R.id.dayLayout1);
        RelativeLayout dayLayout2 = (RelativeLayout)currentView.findViewById(R.id.dayLayout2);
        RelativeLayout dayLayout3 = (RelativeLayout)currentView.findViewById(R.id.dayLayout3);
        RelativeLayout dayLayout4 = (RelativeLayout)currentView.findViewById(R.id.dayLayout4);
        RelativeLayout dayLayout5 = (RelativeLayout)currentView.findViewById(R.id.dayLayout5);
        RelativeLayout dayLayout6 = (RelativeLayout)currentView.findViewById(R.id.dayLayout6);
        RelativeLayout dayLayout7 = (RelativeLayout)currentView.findViewById(R.id.dayLayout7);
        RelativeLayout dayLayout8 = (RelativeLayout)currentView.findViewById(R.id.dayLayout8);
        RelativeLayout dayLayout9 = (RelativeLayout)currentView.findViewById(R.id.dayLayout9);
        RelativeLayout dayLayout10 = (RelativeLayout)currentView.findViewById(R.id.dayLayout10);
        RelativeLayout dayLayout11 = (RelativeLayout)currentView.findViewById(R.id.dayLayout11);
        RelativeLayout dayLayout12 = (RelativeLayout)currentView.findViewById(R.id.dayLayout12);
        RelativeLayout dayLayout13 = (RelativeLayout)currentView.findViewById(R.id.dayLayout13);
        RelativeLayout dayLayout14 = (RelativeLayout)currentView.findViewById(R.id.dayLayout14);
        RelativeLayout dayLayout15 = (RelativeLayout)currentView.findViewById(R.id.dayLayout15);
        RelativeLayout dayLayout16 = (RelativeLayout)currentView.findViewById(R.id.dayLayout16);
        RelativeLayout dayLayout17 = (RelativeLayout)currentView.findViewById(R.id.dayLayout17);
        RelativeLayout dayLayout18 = (RelativeLayout)currentView.findViewById(R.id.dayLayout18);
        RelativeLayout dayLayout19 = (RelativeLayout)currentView.findViewById(R.id.dayLayout19);
        RelativeLayout dayLayout20 = (RelativeLayout)currentView.findViewById(R.id.dayLayout20);
        RelativeLayout dayLayout21 = (RelativeLayout)currentView.findViewById(R.id.dayLayout21);
        RelativeLayout dayLayout22 = (RelativeLayout)currentView.findViewById(R.id.dayLayout22);
        RelativeLayout dayLayout23 = (RelativeLayout)currentView.findViewById(R.id.dayLayout23);
        RelativeLayout dayLayout24 = (RelativeLayout)currentView.findViewById(R.id.dayLayout24);
        RelativeLayout dayLayout25 = (RelativeLayout)currentView.findViewById(R.id.dayLayout25);
        RelativeLayout dayLayout26 = (RelativeLayout)currentView.findViewById(R.id.dayLayout26);
        RelativeLayout dayLayout27 = (RelativeLayout)currentView.findViewById(R.id.dayLayout27);
        RelativeLayout dayLayout28 = (RelativeLayout)currentView.findViewById(R.id.dayLayout28);
        RelativeLayout dayLayout29 = (RelativeLayout)currentView.findViewById(R.id.dayLayout29);
        RelativeLayout dayLayout30 = (RelativeLayout)currentView.findViewById(R.id.dayLayout30);
        RelativeLayout dayLayout31 = (RelativeLayout)currentView.findViewById(R.id.dayLayout31);
        RelativeLayout dayLayout32 = (RelativeLayout)currentView.findViewById(R.id.dayLayout32);
        RelativeLayout dayLayout33 = (RelativeLayout)currentView.findViewById(R.id.dayLayout33);
        RelativeLayout dayLayout34 = (RelativeLayout)currentView.findViewById(R.id.dayLayout34);
        RelativeLayout dayLayout35 = (RelativeLayout)currentView.findViewById(R.id.dayLayout35);
        RelativeLayout dayLayout36 = (RelativeLayout)currentView.findViewById(R.id.dayLayout36);
        RelativeLayout dayLayout37 = (RelativeLayout)currentView.findViewById(R.id.dayLayout37);
        RelativeLayout dayLayout38 = (RelativeLayout)currentView.findViewById(R.id.dayLayout38);
        RelativeLayout dayLayout39 = (RelativeLayout)currentView.findViewById(R.id.dayLayout39);
        RelativeLayout dayLayout40 = (RelativeLayout)currentView.findViewById(R.id.dayLayout40);
        RelativeLayout dayLayout41 = (RelativeLayout)currentView.findViewById(R.id.dayLayout41);
        RelativeLayout dayLayout42 = (RelativeLayout)currentView.findViewById(R.id.dayLayout42);
        
        // Reset step one: hide every description, so on a reused view only the days selected in
        // the current month show one again.
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        textView5.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);
        textView7.setVisibility(View.GONE);
        textView8.setVisibility(View.GONE);
        textView9.setVisibility(View.GONE);
        textView10.setVisibility(View.GONE);
        textView11.setVisibility(View.GONE);
        textView12.setVisibility(View.GONE);
        textView13.setVisibility(View.GONE);
        textView14.setVisibility(View.GONE);
        textView15.setVisibility(View.GONE);
        textView16.setVisibility(View.GONE);
        textView17.setVisibility(View.GONE);
        textView18.setVisibility(View.GONE);
        textView19.setVisibility(View.GONE);
        textView20.setVisibility(View.GONE);
        textView21.setVisibility(View.GONE);
        textView22.setVisibility(View.GONE);
        textView23.setVisibility(View.GONE);
        textView24.setVisibility(View.GONE);
        textView25.setVisibility(View.GONE);
        textView26.setVisibility(View.GONE);
        textView27.setVisibility(View.GONE);
        textView28.setVisibility(View.GONE);
        textView29.setVisibility(View.GONE);
        textView30.setVisibility(View.GONE);
        textView31.setVisibility(View.GONE);
        textView32.setVisibility(View.GONE);
        textView33.setVisibility(View.GONE);
        textView34.setVisibility(View.GONE);
        textView35.setVisibility(View.GONE);
        textView36.setVisibility(View.GONE);
        textView37.setVisibility(View.GONE);
        textView38.setVisibility(View.GONE);
        textView39.setVisibility(View.GONE);
        textView40.setVisibility(View.GONE);
        textView41.setVisibility(View.GONE);
        textView42.setVisibility(View.GONE);
        
        // Reset step two: clear description text as well, so a description made visible later
        // never shows stale text from another month.
        textView1.setText("");
        textView2.setText("");
        textView3.setText("");
        textView4.setText("");
        textView5.setText("");
        textView6.setText("");
        textView7.setText("");
        textView8.setText("");
        textView9.setText("");
        textView10.setText("");
        textView11.setText("");
        textView12.setText("");
        textView13.setText("");
        textView14.setText("");
        textView15.setText("");
        textView16.setText("");
        textView17.setText("");
        textView18.setText("");
        textView19.setText("");
        textView20.setText("");
        textView21.setText("");
        textView22.setText("");
        textView23.setText("");
        textView24.setText("");
        textView25.setText("");
        textView26.setText("");
        textView27.setText("");
        textView28.setText("");
        textView29.setText("");
        textView30.setText("");
        textView31.setText("");
        textView32.setText("");
        textView33.setText("");
        textView34.setText("");
        textView35.setText("");
        textView36.setText("");
        textView37.setText("");
        textView38.setText("");
        textView39.setText("");
        textView40.setText("");
        textView41.setText("");
        textView42.setText("");
        
        // Reset step three: disable every cell; only entries whose info reports enabled are
        // switched back on in the fill loop, so cells past the month's size stay inert.
        dayLayout1.setEnabled(false);
        dayLayout2.setEnabled(false);
        dayLayout3.setEnabled(false);
        dayLayout4.setEnabled(false);
        dayLayout5.setEnabled(false);
        dayLayout6.setEnabled(false);
        dayLayout7.setEnabled(false);
        dayLayout8.setEnabled(false);
        dayLayout9.setEnabled(false);
        dayLayout10.setEnabled(false);
        dayLayout11.setEnabled(false);
        dayLayout12.setEnabled(false);
        dayLayout13.setEnabled(false);
        dayLayout14.setEnabled(false);
        dayLayout15.setEnabled(false);
        dayLayout16.setEnabled(false);
        dayLayout17.setEnabled(false);
        dayLayout18.setEnabled(false);
        dayLayout19.setEnabled(false);
        dayLayout20.setEnabled(false);
        dayLayout21.setEnabled(false);
        dayLayout22.setEnabled(false);
        dayLayout23.setEnabled(false);
        dayLayout24.setEnabled(false);
        dayLayout25.setEnabled(false);
        dayLayout26.setEnabled(false);
        dayLayout27.setEnabled(false);
        dayLayout28.setEnabled(false);
        dayLayout29.setEnabled(false);
        dayLayout30.setEnabled(false);
        dayLayout31.setEnabled(false);
        dayLayout32.setEnabled(false);
        dayLayout33.setEnabled(false);
        dayLayout34.setEnabled(false);
        dayLayout35.setEnabled(false);
        dayLayout36.setEnabled(false);
        dayLayout37.setEnabled(false);
        dayLayout38.setEnabled(false);
        dayLayout39.setEnabled(false);
        dayLayout40.setEnabled(false);
        dayLayout41.setEnabled(false);
        dayLayout42.setEnabled(false);
        
        // Header is year value, localized year suffix, month value, localized month suffix, joined
        // with no separators; both suffixes come from the activity's string resources.
        dateView.setText(bean.getYear() + activity.getResources().getString(R.string.selsavan_itravel_year)
            + bean.getMonth() + activity.getResources().getString(R.string.selsavan_itravel_month));
        
        // Ordered day entries for this month; position in this list decides which of the 42 cells
        // an entry lands in.
        ArrayList<CalendarInfo> calendarList = bean.getCalendarList();
        // Entry count drives both how many grid rows are shown and how many cells the fill loop
        // touches.
        int size = calendarList.size();
        
        // 28 entries fill exactly 4 rows of 7, so both extra containers are hidden.
        if (size == 28) {
            linearLayout5.setVisibility(View.GONE);
            linearLayout6.setVisibility(View.GONE);
        }
        else if (size == 35) {
            // 35 entries are 5 full rows of 7, so linearLayout5 is shown and linearLayout6 stays
            // hidden.
            linearLayout5.setVisibility(View.VISIBLE);
            linearLayout6.setVisibility(View.GONE);
        }
        else {
            // Any other count takes this branch, so 42 entries and also counts such as 30 or 36
            // show both containers.
            linearLayout5.setVisibility(View.VISIBLE);
            linearLayout6.setVisibility(View.VISIBLE);
        }
        
        // Gathers the 42 number views into a list so the fill loop can address cell i by index;
        // the double-brace form creates an anonymous ArrayList subclass whose initializer adds
        // them in cell order.
        List<TextView> dayList = new ArrayList<TextView>()
        {
            {
                add(dayView1);
                add(dayView2);
                add(dayView3);
                add(dayView4);
                add(dayView5);
                add(dayView6);
                add(dayView7);
                add(dayView8);
                add(dayView9);
                add(dayView10);
                add(dayView11);
                add(dayView12);
                add(dayView13);
                add(dayView14);
                add(dayView15);
                add(dayView16);
                add(dayView17);
                add(dayView18);
                add(dayView19);
                add(dayView20);
                add(dayView21);
                add(dayView22);
                add(dayView23);
                add(dayView24);
                add(dayView25);
                add(dayView26);
                add(dayView27);
                add(dayView28);
                add(dayView29);
                add(dayView30);
                add(dayView31);
                add(dayView32);
                add(dayView33);
                add(dayView34);
                add(dayView35);
                add(dayView36);
                add(dayView37);
                add(dayView38);
                add(dayView39);
                add(dayView40);
                add(dayView41);
                add(dayView42);
            }
        };
        
        // Description views in the same cell order as dayList; final only so it could be used from
        // an inner class, though the loop reads it directly.
        final List<TextView> descList = new ArrayList<TextView>()
        {
            {
                add(textView1);
                add(textView2);
                add(textView3);
                add(textView4);
                add(textView5);
                add(textView6);
                add(textView7);
                add(textView8);
                add(textView9);
                add(textView10);
                add(textView11);
                add(textView12);
                add(textView13);
                add(textView14);
                add(textView15);
                add(textView16);
                add(textView17);
                add(textView18);
                add(textView19);
                add(textView20);
                add(textView21);
                add(textView22);
                add(textView23);
                add(textView24);
                add(textView25);
                add(textView26);
                add(textView27);
                add(textView28);
                add(textView29);
                add(textView30);
                add(textView31);
                add(textView32);
                add(textView33);
                add(textView34);
                add(textView35);
                add(textView36);
                add(textView37);
                add(textView38);
                add(textView39);
                add(textView40);
                add(textView41);
                add(textView42);
            }
        };
        // Cell containers in the same order again; a mismatch in order here would attach clicks
        // and backgrounds to the wrong cell.
        final List<RelativeLayout> layoutList = new ArrayList<RelativeLayout>()
        {
            {
                add(dayLayout1);
                add(dayLayout2);
                add(dayLayout3);
                add(dayLayout4);
                add(dayLayout5);
                add(dayLayout6);
                add(dayLayout7);
                add(dayLayout8);
                add(dayLayout9);
                add(dayLayout10);
                add(dayLayout11);
                add(dayLayout12);
                add(dayLayout13);
                add(dayLayout14);
                add(dayLayout15);
                add(dayLayout16);
                add(dayLayout17);
                add(dayLayout18);
                add(dayLayout19);
                add(dayLayout20);
                add(dayLayout21);
                add(dayLayout22);
                add(dayLayout23);
                add(dayLayout24);
                add(dayLayout25);
                add(dayLayout26);
                add(dayLayout27);
                add(dayLayout28);
                add(dayLayout29);
                add(dayLayout30);
                add(dayLayout31);
                add(dayLayout32);
                add(dayLayout33);
                add(dayLayout34);
                add(dayLayout35);
                add(dayLayout36);
                add(dayLayout37);
                add(dayLayout38);
                add(dayLayout39);
                add(dayLayout40);
                add(dayLayout41);
                add(dayLayout42);
            }
        };
        // Fills only the first size cells; for example with 35 entries i runs 0 to 34, writing
        // dayView1 through dayView35, while cells 36 to 42 keep their reset state and sit inside
        // the hidden linearLayout6.
        for (int i = 0; i < size; i++) {
            // Entry i, its number view, its container and its description view all share index i,
            // which is how one CalendarInfo maps onto one grid cell.
            CalendarInfo info = calendarList.get(i);
            TextView day = dayList.get(i);
            final RelativeLayout layout = layoutList.get(i);
            TextView desc = descList.get(i);
            // getColorID holds a colour resource id, not a colour value, so it is resolved through
            // the activity's resources before being applied.
            day.setTextColor(activity.getResources().getColor(info.getColorID()));
            // Day number is written first as the default label; the check below may overwrite it.
            day.setText(String.valueOf(info.getDay()));
            // getSelectedResId holds a drawable resource id; it is applied to every filled cell,
            // whatever its enabled or selected flags.
            layout.setBackgroundResource(info.getSelectedResId());
            
            if (!AppUtils.isEmpty(info.getDayDesc())) {
                // 有描述字符优先显示
                day.setText(info.getDayDesc());
            }
            // Reverses the earlier disable only for enabled entries; a disabled entry keeps
            // setEnabled(false) and gets no new listener from this pass.
            if (info.isEnable()) {
                layout.setEnabled(true);
                // Each click listener receives this adapter and its own CalendarInfo, so a tap is
                // tied to the exact day entry that built the cell.
                layout.setOnClickListener(new CalendarDayClickListener(this, info));
            }
            
            // Only entries flagged by isSelented reveal their description view, filled from
            // getText; all others stay hidden from the reset step.
            if (info.isSelented()) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(info.getText());
            }
        }
        // Returns the reused or newly inflated view, now fully filled, for the list widget to
        // display at this position.
        return currentView;
    }
    
}

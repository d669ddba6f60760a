/*
 * Shows the live status of one flight. The launching screen passes a FlightDynamicResponseBean and
 * a yyyyMMdd date through the intent, and initData reads them. buildItems turns the response's
 * entry list into depart, stop and arrive rows, while HeaderHolder fills a list header with
 * status, delay text and total duration from the first entry. The rows live in the shared items
 * list, which DetailAdapter renders with one layout and view holder per row type. initView must
 * run before initData, because initData uses the header holder and adapter that initView creates.
 */
package huawei.w3.smartcom.itravel.business.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.tourmet.R;
import com.tencent.bugly.crashreport.CrashReport;

import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynInfo;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicResponseBean;
import huawei.w3.smartcom.itravel.business.assist.bean.FlightDynamicArrive;
import huawei.w3.smartcom.itravel.business.assist.bean.FlightDynamicDepart;
import huawei.w3.smartcom.itravel.business.assist.bean.FlightDynamicStop;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.CommonUtils;

public class FlightDynamicResultActivity extends BaseActivity {
    /**
     * Read from the EXTRA_RESULT extra. Entry 0 supplies the header and the first and last rows;
     * later entries supply only the stop rows.
     */
    public FlightDynamicResponseBean response;
    /**
     * Rows in display order: one FlightDynamicDepart, then any FlightDynamicStop items, then one
     * FlightDynamicArrive. Only buildItems fills it, and DetailAdapter reads it.
     */
    public List items = new ArrayList();
    public DetailAdapter adapter;
    /**
     * Departure day as a yyyyMMdd string. buildItems parses it with that pattern, and
     * HeaderHolder.bind compares it to today's date in the same form.
     */
    public String date;

    @Override
    public void initData() {
        response = (FlightDynamicResponseBean) getIntent().getSerializableExtra("EXTRA_RESULT");
        date = getIntent().getStringExtra("EXTRA_DATE");

        // If building the rows throws, the exception is reported and the method returns before the
        // title, header and list refresh. HeaderHolder.info then stays null and the header buttons
        // do nothing.
        try {
            buildItems();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return;
        }
        // The title and the header both use entry 0, the same entry buildItems uses for the depart
        // and arrive rows.
        setTitleText(response.getFlightDynInfoList().get(0).FlightNo);

        headerHolder.bind(response.getFlightDynInfoList().get(0));

        // The rows were added after the adapter was set, so the list must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        // The list comes from the layout set in onCreate.
        ListView listView = findViewById(R.id.list_flight_dynamic);

        // The header is added as the list's first row, so the positions DetailAdapter sees do not
        // count it.
        headerHolder = new HeaderHolder(R.layout.selsavan_flight_dynamic_head_layout);
        listView.addHeaderView(headerHolder.view);
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public boolean isPageTracked() {
        return true;
    }

    @Override
    public String getPageName() {
        return "FlightDynamicDetailViewController";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selsavan_flight_dynamic_layout);
    }
    
    /**
     * Launches this screen. date must be yyyyMMdd, since buildItems parses it that way. A response
     * with no entries makes buildItems throw, so the screen stays empty.
     */
    public static void start(String date, FlightDynamicResponseBean response, Activity activity){
        Intent intent = new Intent(activity, FlightDynamicResultActivity.class);
        intent.putExtra("EXTRA_RESULT", response);
        intent.putExtra("EXTRA_DATE", date);
        activity.startActivity(intent);
    }
    
    /**
     * Builds the rows from the response. Any missing entry or unparsable time throws out to
     * initData, which reports it and stops.
     */
    public final void buildItems(){
        FlightDynInfo result = response.getFlightDynInfoList().get(0);
        // The planned departure prefers the ready time over the plan. Each time is cut to HH:mm,
        // and "- -" is shown when it is absent.
        String planDepart = result.DeptimeReady;
        if (AppUtils.isEmpty(planDepart)) {
            planDepart = result.DeptimePlan;
        }

        String realDepart = result.Deptime;

        FlightDynamicDepart item = new FlightDynamicDepart();
        item.setCityAirport(result.DepAirport);
        if (AppUtils.isEmpty(planDepart)) {
            item.setPlanDepart("- -");
        } else {
            item.setPlanDepart(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", planDepart)));
        }
        if (AppUtils.isEmpty(realDepart)) {
            item.setRealDepart("- -");
        } else {
            item.setRealDepart(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", realDepart)));
        }
        // This row's date comes from the passed-in day, not from the entry's own times.
        item.setDate(CommonUtils.formatDate("yyyy-MM-dd", AppUtils.parseDate("yyyyMMdd", date)));
        item.setBoardEntrance(result.BoardGate);
        items.add(item);

        // Each stop pairs the arrival of one entry with the departure of the next one
        for (int index = 1; index < response.getFlightDynInfoList().size() - 1; index++) {
            // The loop covers indexes 1 to size-2. With entries [journey, leg A, leg B] there is
            // one stop, pairing leg A's arrival with leg B's departure. With one or two entries
            // there are no stops.
            result = response.getFlightDynInfoList().get(index);
            FlightDynInfo next = response.getFlightDynInfoList().get(index + 1);
            FlightDynamicStop stop = new FlightDynamicStop();
            stop.setCityAirport(result.ArrAirport);
            // With no actual arrival, the ready time is shown if set, else the plan, under the
            // planned label. Otherwise the actual time is shown under the real label.
            if (AppUtils.isEmpty(result.Arrtime)) {
                String planArrive = AppUtils.isEmpty(result.ArrtimeReady) ? result.ArrtimePlan : result.ArrtimeReady;
                stop.setArriveTime(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", planArrive)));
                stop.setArriveTimeLabel(getString(R.string.selsavan_itravel_flight_plan_arrive));
            } else {
                String realArrive = result.Arrtime;
                stop.setArriveTime(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", realArrive)));
                stop.setArriveTimeLabel(getString(R.string.selsavan_itravel_flight_real_arrive));
            }

            // The departure side follows the same rule, using the next entry's actual, ready or
            // planned departure.
            if (AppUtils.isEmpty(next.Deptime)) {
                String nextPlanDepart = AppUtils.isEmpty(next.DeptimeReady) ? next.DeptimePlan : next.DeptimeReady;
                stop.setDepartTime(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", nextPlanDepart)));
                stop.setDepartTimeLabel(getString(R.string.selsavan_itravel_flight_plan_depart));
            } else {
                String nextRealDepart = next.Deptime;
                stop.setDepartTime(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", nextRealDepart)));
                stop.setDepartTimeLabel(getString(R.string.selsavan_itravel_flight_real_depart));
            }

            // For the stop length, each side takes the best known time: actual over ready over
            // plan.
            String departTime = next.DeptimePlan;
            if (!AppUtils.isEmpty(next.DeptimeReady)) {
                departTime = next.DeptimeReady;
            }
            if (!AppUtils.isEmpty(next.Deptime)) {
                departTime = next.Deptime;
            }

            String arrTime = result.ArrtimePlan;
            if (!AppUtils.isEmpty(result.ArrtimeReady)) {
                arrTime = result.ArrtimeReady;
            }
            if (!AppUtils.isEmpty(result.Arrtime)) {
                arrTime = result.Arrtime;
            }

            // Departure minus arrival. For example, arriving 10:30 and leaving 12:15 gives 105
            // minutes, which formatDuration renders as hour 1, minute 45.
            stop.setStopDuration(formatDuration(departTime, arrTime));
            items.add(stop);
        }

        // The final row goes back to entry 0 for the journey's end.
        result = response.getFlightDynInfoList().get(0);
        // Unlike the depart row, the planned arrival uses only ArrtimePlan. The ready time can
        // appear in the real-arrival slot instead.
        String planArrive = result.ArrtimePlan;
        String realArrive = result.Arrtime;

        FlightDynamicArrive arrive = new FlightDynamicArrive();
        arrive.setCityAirport(result.ArrAirport);
        if (AppUtils.isEmpty(planArrive)) {
            arrive.setPlanArrive("- -");
        } else {
            arrive.setPlanArrive(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", planArrive)));
        }

        // showReady tells ArriveViewHolder to label the real-time slot as expected rather than
        // actual. It is true only when the ready time fills that slot.
        arrive.showReady = false;
        if (AppUtils.isEmpty(realArrive)) {
            if (AppUtils.isEmpty(result.ArrtimeReady)) {
                arrive.setRealArrive("- -");
            } else {
                arrive.showReady = true;
                arrive.setRealArrive(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", result.ArrtimeReady)));
            }
        } else {
            arrive.setRealArrive(CommonUtils.formatDate("HH:mm", AppUtils.parseDate("yyyyMMddHHmmss", realArrive)));
        }
        // This date comes from the planned arrival itself, so an overnight flight shows the later
        // day here.
        arrive.setDate(CommonUtils.formatDate("yyyy-MM-dd", AppUtils.parseDate("yyyyMMddHHmmss", planArrive)));
        items.add(arrive);
    }
    
    /**
     * Created in initView and bound in initData.
     */
    public HeaderHolder headerHolder;
    
    /**
     * Holds the header's views and the entry it was last bound to, and handles clicks on both
     * header buttons.
     */
    public class HeaderHolder implements View.OnClickListener {
        public View view;
        public TextView statusText;
        public TextView departDelayText;
        public TextView statusTipText;
        public Button ontimeButton;
        public Button phoneButton;
        /**
         * Set at the very end of bind and null until then, which onClick checks.
         */
        public FlightDynInfo info;

        public HeaderHolder(int viewId) {
            // Inflated with a null parent because addHeaderView attaches it to the list.
            view = LayoutInflater.from(FlightDynamicResultActivity.this).inflate(viewId, null);
            statusText = view.findViewById(R.id.text_status);
            departDelayText = view.findViewById(R.id.text_depart_delay);
            statusTipText = view.findViewById(R.id.text_status_tip);
            ontimeButton = view.findViewById(R.id.button_ontime_analysis);
            ontimeButton.setOnClickListener(this);
            phoneButton = view.findViewById(R.id.button_airport_phone);
            phoneButton.setOnClickListener(this);
        }

        public void bind(FlightDynInfo result) {
        	// today uses the same yyyyMMdd pattern as date, so the two can be compared as plain
        	// strings.
        	String today = CommonUtils.formatDate("yyyyMMdd", Calendar.getInstance(Locale.getDefault()).getTime());
        	String status = result.FlightState;
        	String stateStr = "";
        	// FlightState is matched by substring against the cancelled, force_stop and back short
        	// strings, in that order. The first match becomes stateStr.
        	if (status.contains(FlightDynamicResultActivity.this.getString(R.string.selsavan_itravel_flight_cancelled_short))) {
            	stateStr = FlightDynamicResultActivity.this.getString(R.string.selsavan_itravel_flight_cancelled_short);
            } else if (status.contains(FlightDynamicResultActivity.this.getString(R.string.selsavan_itravel_flight_force_stop_short))) {
            	stateStr = FlightDynamicResultActivity.this.getString(R.string.selsavan_itravel_flight_force_stop_short);
            }else if (status.contains(FlightDynamicResultActivity.this.getString(R.string.selsavan_itravel_flight_back_short))) {
            	stateStr = FlightDynamicResultActivity.this.getString(R.string.selsavan_itravel_flight_back_short);
            }
        	// The coloured badge shows live state only when the flight date is today. Any other
        	// day gets the yellow planning badge.
        	if (today.equals(date)) {
        		if (!AppUtils.isEmpty(stateStr)) {
                    statusText.setBackgroundResource(R.drawable.selsavan_flight_dynamic_status_red); 
                    statusText.setText(stateStr);
                } else if (!AppUtils.isEmpty(result.Deptime)) {
                    statusText.setBackgroundResource(R.drawable.selsavan_flight_dynamic_status_green);
                    if (!AppUtils.isEmpty(result.Arrtime)) {
                        statusText.setText(R.string.selsavan_itravel_arrival);
                    } else {
                        statusText.setText(R.string.selsavan_itravel_take_off);
                    }
                } else if (AppUtils.isEmpty(result.DeptimeReady)) {
                    statusText.setBackgroundResource(R.drawable.selsavan_flight_dynamic_status_yellow);
                    statusText.setText(R.string.selsavan_itravel_flight_planing);
                } else if (result.DeptimeReady.compareTo(result.DeptimePlan) > 0) {
                    statusText.setBackgroundResource(R.drawable.selsavan_flight_dynamic_status_red);
                    statusText.setText(R.string.selsavan_itravel_flight_delay_short);
                } else {
                    statusText.setBackgroundResource(R.drawable.selsavan_flight_dynamic_status_yellow);
                    statusText.setText(R.string.selsavan_itravel_flight_planing);
                }
        	} else {
        		statusText.setBackgroundResource(R.drawable.selsavan_flight_dynamic_status_yellow);
                statusText.setText(R.string.selsavan_itravel_flight_planing);
        	}

        	// The delay line is chosen in this order: the special state, then the departure
        	// estimate while not yet departed, then arrival versus plan once landed, and otherwise
        	// actual departure versus plan.
        	if (!AppUtils.isEmpty(stateStr)) {
                departDelayText.setText(getString(R.string.selsavan_itravel_flight_status_format, stateStr));
            } else if (AppUtils.isEmpty(result.Deptime)) {
                if (AppUtils.isEmpty(result.DeptimeReady)) {
                    departDelayText.setText(R.string.selsavan_itravel_flight_planing);
                } else {
                    String dur;
                    int ret = result.DeptimeReady.compareTo(result.DeptimePlan);
                    if (ret == 0) {
                        departDelayText.setText(getString(R.string.selsavan_itravel_flight_take_off_on_time));
                    } else if (ret > 0) {
                        // formatDuration subtracts its second argument from its first, so the
                        // later time is always passed first to keep the result positive.
                        dur = FlightDynamicResultActivity.this.formatDuration(result.DeptimeReady, result.DeptimePlan);
                        departDelayText.setText(getString(R.string.selsavan_itravel_flight_take_off_later, dur));
                    } else {
                        dur = FlightDynamicResultActivity.this.formatDuration(result.DeptimePlan, result.DeptimeReady);
                        departDelayText.setText(getString(R.string.selsavan_itravel_flight_take_off_early, dur));
                    }
                }
            } else if (!AppUtils.isEmpty(result.Arrtime)) {
                String dur;
                int ret = result.Arrtime.compareTo(result.ArrtimePlan);
                if (ret == 0) {
                    departDelayText.setText(getString(R.string.selsavan_itravel_flight_arrive_on_time));
                } else if (ret > 0) {
                    dur = FlightDynamicResultActivity.this.formatDuration(result.Arrtime, result.ArrtimePlan);
                    departDelayText.setText(getString(R.string.selsavan_itravel_flight_arrive_later, dur));
                } else {
                    dur = FlightDynamicResultActivity.this.formatDuration(result.ArrtimePlan, result.Arrtime);
                    departDelayText.setText(getString(R.string.selsavan_itravel_flight_arrive_early, dur));
                }
            } else {
                String dur;
                int ret = result.Deptime.compareTo(result.DeptimePlan);
                if (ret == 0) {
                    departDelayText.setText(getString(R.string.selsavan_itravel_flight_take_off_on_time));
                } else if (ret > 0) {
                    dur = FlightDynamicResultActivity.this.formatDuration(result.Deptime, result.DeptimePlan);
                    departDelayText.setText(getString(R.string.selsavan_itravel_flight_take_off_later, dur));
                } else {
                    dur = FlightDynamicResultActivity.this.formatDuration(result.DeptimePlan, result.Deptime);
                    departDelayText.setText(getString(R.string.selsavan_itravel_flight_take_off_early, dur));
                }

            }
            
            // Total duration uses the best known arrival and departure (actual, then ready, then
            // plan). For example, leaving 08:00 and arriving 10:25 gives 145 minutes, shown as
            // hour 2, minute 25.
            String realArrive = result.ArrtimePlan;
            if (!AppUtils.isEmpty(result.ArrtimeReady)) {
            	realArrive = result.ArrtimeReady;
            }
            if (!AppUtils.isEmpty(result.Arrtime)) {
            	realArrive = result.Arrtime;
            }
            
            String realDepart = result.DeptimePlan;
            if (!AppUtils.isEmpty(result.DeptimeReady)) {
            	realDepart = result.DeptimeReady;
            }
            if (!AppUtils.isEmpty(result.Deptime)) {
            	realDepart = result.Deptime;
            }
            String duration = formatDuration(realArrive, realDepart);
            statusTipText.setText(getString(R.string.selsavan_itravel_flight_total_duration, duration));
            // info is stored last, so onClick acts only after a bind has finished.
            this.info = result;
        }

        @Override
        public void onClick(View v) {
            // Until bind has run (setup failed) there is no flight to act on.
            if (info == null) {
                return;
            }
            // The analysis button opens FlightAnalysisActivity with the arrival code, departure
            // code and flight number, then logs a click event.
            switch (v.getId()) {
                case R.id.button_ontime_analysis: {
                    FlightAnalysisActivity.start(info.FlightArrcode, info.FlightDepcode, info.FlightNo, FlightDynamicResultActivity.this);
                    HAUtils.trackEvent("Click", "flightdynamics_detail", null);
                    break;
                }
                case R.id.button_airport_phone: {
                    String phone = info.ArlineTel;
                    // The phone button opens a tel: URI only when the entry has a number in
                    // ArlineTel. Otherwise the tap does nothing.
                    if (!AppUtils.isEmpty(phone)) {
                        ActivityChecker.openUrl(FlightDynamicResultActivity.this, "tel:" + phone, null, false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The ordinals 0, 1 and 2 double as the adapter's view types. Reordering the constants
     * renumbers the types, and adding one raises getViewTypeCount.
     */
    public enum DYNAMIC_TYPE {
    	DYNAMIC_TYPE_DEPART, DYNAMIC_TYPE_STOP, DYNAMIC_TYPE_ARRIVE
	}
    
    /**
     * Returns time1 minus time2 as text. Both are parsed as yyyyMMddHHmmss, and the gap is
     * truncated to whole seconds. Days, remaining hours and remaining minutes are split out, and
     * the format follows the largest nonzero unit: 93900 s gives day 1, hour 2, min 5, while 5700
     * s gives hour 1, min 35. Leftover seconds are dropped. A negative gap leaves day and hour at
     * or below zero, so it falls to the minutes format.
     */
    public final String formatDuration(String time1, String time2) {
        long t1 = AppUtils.parseDate("yyyyMMddHHmmss", time1).getTime();
        long t2 = AppUtils.parseDate("yyyyMMddHHmmss", time2).getTime();
        int dur = (int) ((t1 - t2) / 1000);

        int day = dur / (60 * 60 * 24);
        int hour = (dur % (60 * 60 * 24)) / (60 * 60);
        int min = (dur % (60 * 60)) / 60;
        if (day > 0) {
            return getString(R.string.selsavan_itravel_flight_stop_format_dhm, day, hour, min);
        } else if (hour > 0) {
            return getString(R.string.selsavan_itravel_flight_stop_format_hm, hour, min);
        } else {
            return getString(R.string.selsavan_itravel_flight_stop_format_m, min);
        }
    }
    
    /**
     * Renders items, choosing each row's layout and holder from the row's class. Positions match
     * indexes in items.
     */
    public class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Three types, one per DYNAMIC_TYPE constant. ListView recycles a view only into rows
            // of the same type, which keeps the tag cast in getView matched to its holder.
            return DYNAMIC_TYPE.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            // A row of any other class is treated as the depart type.
            Object item = items.get(position);
            if (item instanceof FlightDynamicDepart) {
                return DYNAMIC_TYPE.DYNAMIC_TYPE_DEPART.ordinal();
            } else if (item instanceof FlightDynamicStop) {
                return DYNAMIC_TYPE.DYNAMIC_TYPE_STOP.ordinal();
            } else if (item instanceof FlightDynamicArrive) {
                return DYNAMIC_TYPE.DYNAMIC_TYPE_ARRIVE.ordinal();
            } else {
                return DYNAMIC_TYPE.DYNAMIC_TYPE_DEPART.ordinal();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            int layoutId = 0;
            if (viewType == DYNAMIC_TYPE.DYNAMIC_TYPE_DEPART.ordinal()) {
                layoutId = R.layout.selsavan_flight_dynamic_detail_item_depart;
            } else if (viewType == DYNAMIC_TYPE.DYNAMIC_TYPE_STOP.ordinal()) {
                layoutId = R.layout.selsavan_flight_dynamic_detail_item_stop;
            } else if (viewType == DYNAMIC_TYPE.DYNAMIC_TYPE_ARRIVE.ordinal()) {
                layoutId = R.layout.selsavan_flight_dynamic_detail_item_arrive;
            }
            if (layoutId == 0) {
                return null;
            }

            // A new view gets a holder matching its type, stored as its tag. A recycled view
            // already carries a holder for the same type.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(FlightDynamicResultActivity.this).inflate(layoutId, parent, false);
                if (viewType == DYNAMIC_TYPE.DYNAMIC_TYPE_DEPART.ordinal()) {
                    holder = new DepartViewHolder();
                } else if (viewType == DYNAMIC_TYPE.DYNAMIC_TYPE_STOP.ordinal()) {
                    holder = new StopViewHolder();
                } else if (viewType == DYNAMIC_TYPE.DYNAMIC_TYPE_ARRIVE.ordinal()) {
                    holder = new ArriveViewHolder();
                }
                holder.init(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs on every call, because a recycled view still shows the previous row's
            // text.
            holder.bind(items.get(position));
            return convertView;
        }

        /**
         * Shows a FlightDynamicDepart row: airport, planned and actual departure, date and
         * boarding gate.
         */
        public class DepartViewHolder implements ViewHolder {
            public TextView cityText, planTimeText, dateText, realTimeText, entranceText;

            @Override
            public void init(View view) {
                cityText = view.findViewById(R.id.text_city_airport);
                planTimeText = view.findViewById(R.id.text_plan_time);
                dateText = view.findViewById(R.id.text_date);
                realTimeText = view.findViewById(R.id.text_real_time);
                entranceText = view.findViewById(R.id.text_entrance);
            }

            @Override
            public void bind(Object object) {
                FlightDynamicDepart item = (FlightDynamicDepart) object;
                cityText.setText(item.getCityAirport());
                planTimeText.setText(item.getPlanDepart());
                dateText.setText(item.getDate());
                realTimeText.setText(item.getRealDepart());
                entranceText.setText(item.getBoardEntrance());
            }

        }

        /**
         * Shows the FlightDynamicArrive row: airport, planned and real or expected arrival, and
         * date.
         */
        public class ArriveViewHolder implements ViewHolder {
            public TextView cityText, planTimeText, dateText, realTimeText, arriveLabelText;

            @Override
            public void init(View view) {
                cityText = view.findViewById(R.id.text_city_airport);
                planTimeText = view.findViewById(R.id.text_plan_time);
                dateText = view.findViewById(R.id.text_date);
                realTimeText = view.findViewById(R.id.text_real_time);
                arriveLabelText = view.findViewById(R.id.text_arrive_time_label);
            }

            @Override
            public void bind(Object object) {
                FlightDynamicArrive item = (FlightDynamicArrive) object;
                cityText.setText(item.getCityAirport());
                planTimeText.setText(item.getPlanArrive());
                dateText.setText(item.getDate());
                realTimeText.setText(item.getRealArrive());
                // buildItems set showReady when the ready time stands in for a missing actual
                // arrival.
                if (item.showReady) {
                    arriveLabelText.setText(R.string.selsavan_itravel_expect_arr);
                } else {
                    arriveLabelText.setText(R.string.selsavan_itravel_flight_real_arrive);
                }
            }

        }

        /**
         * Shows a stop row. The labels were chosen in buildItems, which picked plan or real for
         * each side separately.
         */
        public class StopViewHolder implements ViewHolder {
            public TextView cityText, departTimeText, arriveTimeText, departLabelText, arriveLabelText, durationText;

            @Override
            public void init(View view) {
                cityText = view.findViewById(R.id.text_city_airport);
                departTimeText = view.findViewById(R.id.text_depart_value);
                arriveTimeText = view.findViewById(R.id.text_arrive_value);
                departLabelText = view.findViewById(R.id.text_depart_label);
                arriveLabelText = view.findViewById(R.id.text_arrive_label);
                durationText = view.findViewById(R.id.text_stop_duration);
            }

            @Override
            public void bind(Object object) {
                FlightDynamicStop item = (FlightDynamicStop) object;
                cityText.setText(item.getCityAirport());
                departTimeText.setText(item.getDepartTime());
                arriveTimeText.setText(item.getArriveTime());
                departLabelText.setText(item.getDepartTimeLabel());
                arriveLabelText.setText(item.getArriveTimeLabel());
                durationText.setText(item.getStopDuration());
            }
        }
    }
    
    /**
     * The three holders implement this raw and cast the Object they receive. init must run once on
     * a fresh view before any bind.
     */
    public interface ViewHolder<T> {
        void bind(T item);

        void init(View view);
    }
}

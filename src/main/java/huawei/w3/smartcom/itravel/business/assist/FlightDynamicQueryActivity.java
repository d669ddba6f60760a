/*
 * Flight status search: the user enters a flight number and picks a date, and searchFlight sends
 * both to FlightApiManager. callback arranges the returned legs into a chain and records the
 * search in a history of at most five entries under SHARED_FLIGHT_DYNAMIC_HISTORY. It then opens
 * FlightDynamicResultActivity. selectedDate is shared by the date button, the calendar result and
 * the query; flightNoEdit is shared by history taps and the search. initData writes to
 * flightNoEdit and dateButton, so initView's lookups must already have run.
 */
package huawei.w3.smartcom.itravel.business.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.tourmet.R;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.tencent.bugly.crashreport.CrashReport;

import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynInfo;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicResponseBean;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicRsp;
import huawei.w3.smartcom.itravel.business.assist.bean.FlightDynamicHistories;
import huawei.w3.smartcom.itravel.business.assist.bean.FlightDynamicHistory;
import huawei.w3.selsavan.itravel.common.activity.calendar.CalendarViewActivity;
import huawei.w3.selsavan.itravel.common.activity.calendar.bean.CalendarInfo;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.shared.core.module.api.flight.FlightApiManager;
import app.shared.core.module.base.util.CommonUtils;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;

@SuppressWarnings("ConstantConditions")
public class FlightDynamicQueryActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    /** 选择的航班列表 */
    public List<FlightDynInfo> selectedFlights = new ArrayList<>();
    /** 输入框【航班号】 */
    public EditText flightNoEdit;
    /** 按钮【日期】 */
    public Button dateButton;
    /** 选择的日期 */
    public CalendarInfo selectedDate;
    /** 按钮【查询】 */
    public Button searchButton;
    public LinearLayout historyLayout;
    /**
     * Holds the legs from the latest response; moveMatchingFlight removes legs from it while
     * building the chain, then refills it in chain order.
     */
    public List<FlightDynInfo> flightList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selsavan_itravel_flight_dynamic_query_layout);
    }

    @Override
    public void initData() {
        // 初始化日期
        selectedDate = new CalendarInfo();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        selectedDate.setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3.
        selectedDate.setMonth(calendar.get(Calendar.MONTH) + 1);
        selectedDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));

        String flightNum = getIntent().getStringExtra("flightNum");
        String flightDepDate = getIntent().getStringExtra("flightDepDate");
        // Both extras must be non-empty; otherwise the screen starts on today's date with no
        // search.
        if (!TextUtils.isEmpty(flightNum) && !TextUtils.isEmpty(flightDepDate)) {
            flightNoEdit.setText(flightNum.trim());

            try {
                // Only the year, month and day of the parsed date are kept, and searchFlight runs
                // after they are copied, so the query uses the intent's date.
                calendar.setTime(AppUtils.parseDate("yyyyMMdd", flightDepDate));

                selectedDate.setYear(calendar.get(Calendar.YEAR));
                selectedDate.setMonth(calendar.get(Calendar.MONTH) + 1);
                selectedDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                // 进行直接的查询
                searchFlight();
            } catch (Exception e) {
                // If the date fails to parse, the error is reported to Bugly. The flight number
                // stays filled in, the date stays today, and no search runs.
                CrashReport.postCatchedException(e);
            }
        }

        // Runs on every path, so the button shows either today or the date from the intent.
        updateDateButton();
    }

    @Override
    public void initView() {
        // 初始化 Title
        setTitleText(getString(R.string.selsavan_itravel_flight_dynamics));
        // 初始化航班号编辑框
        flightNoEdit = findViewById(R.id.m_edit_flight_no);

        // 初始化日期选择按钮
        dateButton = findViewById(R.id.m_button_date);
        dateButton.setOnClickListener(this);
        // 初始化查询按钮
        searchButton = findViewById(R.id.m_button_search);
        searchButton.setOnClickListener(this);

        // 初始化 History 集合
        historyLayout = findViewById(R.id.mLineHistory);
        // 添加一个默认的航班号
        FlightDynamicHistories histories = MyApplication.instance.storage.get("SHARED_FLIGHT_DYNAMIC_HISTORY", FlightDynamicHistories.class);
        List<FlightDynamicHistory> defaultHistories = histories != null ? histories.getHistorys() : new ArrayList<>();
        if (!AppUtils.isEmpty(defaultHistories)) {
            for (int i = 0; i < defaultHistories.size(); i++) {
                this.addHistoryItem(defaultHistories.get(i).toString(), defaultHistories.get(i).getFlightNo());
            }
            // This closing entry has an empty flight number, which the click handler in
            // addHistoryItem treats as clear all.
            this.addHistoryItem("清除全部", "");
            // Prefills the most recent search, since callback inserts each new entry at index 0.
            flightNoEdit.setText(defaultHistories.get(0).getFlightNo());
        }

        // The watcher is attached only after the prefill above, so the button's first enabled
        // state is set here by hand; input of only whitespace counts as empty.
        searchButton.setEnabled(!flightNoEdit.getText().toString().trim().isEmpty());
        flightNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(FlightDynamicQueryActivity.this.getClass().getSimpleName(), "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(FlightDynamicQueryActivity.this.getClass().getSimpleName(), "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchButton.setEnabled(!s.toString().trim().isEmpty());
            }
        });
    }

    public final void addHistoryItem(String titleText, String flightNo) {
        // Inflated without attaching so the history layout's parameters apply; addView attaches it
        // at the end.
        View view = this.getLayoutInflater().inflate(R.layout.selsavan_itravel_flight_dynamic_history_item, this.historyLayout, false);
        TextView textView = view.findViewById(R.id.text_flight_history);
        textView.setText(titleText);
        // The tag carries the flight number to the click handler; an empty tag marks the clear-all
        // item.
        textView.setTag(flightNo);
        textView.setOnClickListener(v -> {
            String no = (String) v.getTag();
            if (AppUtils.isEmpty(no)) {
                // Clear all removes every history row, including this one, and stores null under
                // the history key; initView and callback fall back to an empty history when
                // storage returns null.
                historyLayout.removeAllViews();
                MyApplication.instance.storage.put("SHARED_FLIGHT_DYNAMIC_HISTORY", null);
            } else {
                HAUtils.onEvent("Click", "flightdynamics_history", null);
                // A history tap only fills the input; the user still has to press search.
                flightNoEdit.setText(no);
            }
        });
        this.historyLayout.addView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The low 16 bits of the date button's id are the request code (FragmentActivity takes no
        // more), matching startActivityForResult in onClick.
        if (requestCode == (R.id.m_button_date & 0xffff)) {
            // 日期选择完成
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    // If the extra is absent, selectedDate becomes null. The button keeps its old
                    // text, but searchFlight refuses with the date tip until a date is picked
                    // again.
                    selectedDate = (CalendarInfo) data.getSerializableExtra("key_selected_calendar");
                    if (null != selectedDate) {
                        updateDateButton();
                    }
                }
            }
        }
    }

    /** 更新日期选择按钮内容 */
    public final void updateDateButton() {
        if (null == selectedDate) return;

        // Month and day are zero-padded, so month 3 and day 7 give a string ending in -03-07; this
        // string is parsed back only to find the weekday name.
        @SuppressLint("DefaultLocale")
        String dateString = String.format(Locale.getDefault(), "%d-%02d-%02d",
                selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(AppUtils.parseDate("yyyy-MM-dd", dateString));
        String weekString = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        dateButton.setText(String.format(Locale.getDefault(), "%s  %s", dateString, weekString));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_button_date) {
            HAUtils.onEvent("Click", "flightdynamics_date", null);
            Intent i = new Intent(getActivityContext(), CalendarViewActivity.class);
            i.putExtra("key_title", R.string.selsavan_itravel_flight_date);
            i.putExtra("key_calendar_type", "1");
            i.putExtra("key_is_check_end", true);

            CalendarInfo endInfo = new CalendarInfo();
            Calendar endCalendar = Calendar.getInstance(Locale.getDefault());
            // Six days is 6 × 24 × 3600 × 1000 = 518,400,000 ms before now; that date goes to the
            // calendar as key_check_end_calendar.
            endCalendar.setTimeInMillis(endCalendar.getTimeInMillis() - 6 * 24 * 3600 * 1000L);
            endInfo.setYear(endCalendar.get(Calendar.YEAR));
            endInfo.setMonth(endCalendar.get(Calendar.MONTH) + 1);
            endInfo.setDay(endCalendar.get(Calendar.DAY_OF_MONTH));
            i.putExtra("key_check_end_calendar", endInfo);
            // The calendar opens on the current selection, which may be today, the intent's date
            // or an earlier pick.
            i.putExtra("key_start_calendar", selectedDate);
            // Uses the same masked value that onActivityResult compares against.
            startActivityForResult(i, R.id.m_button_date & 0xffff);
        } else if (v.getId() == R.id.m_button_search) {
            searchFlight();
        }
    }

    @Override
    public String getTrackPageName() {
        return "FlightDynamicViewController";
    }

    @Override
    public boolean isTrackPage() {
        return true;
    }

    public final void searchFlight() {
        String flightNo = flightNoEdit.getText().toString().trim();
        // Checks run in this order, so an empty number gives the flight number tip before the date
        // is looked at.
        if (TextUtils.isEmpty(flightNo)) {
            ToastUtils.showToast(this, getString(R.string.selsavan_itravel_enter_flight_no_tip));
            return;
        }

        if (null == selectedDate) {
            ToastUtils.showToast(this, getString(R.string.selsavan_itravel_enter_flight_date_tip));
            return;
        }

        // Analytics get the flight number in upper case, but the query below sends it as typed
        // after trimming.
        HAUtils.onEvent("Click", "flightdynamics_flightnumber", HAUtils.buildParams(new String[]{"flightnumber"}, new String[]{flightNo.toUpperCase(Locale.getDefault())}));
        @SuppressLint("DefaultLocale")
        String dateString = String.format(Locale.getDefault(), "%d-%02d-%02d", selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        HAUtils.onEvent("Click", "flightdynamics_search", HAUtils.buildParams(new String[]{"date"}, new String[]{dateString})); showLoading();
        CommonUtils.hideKeyboard(this);
        // The query uses the compact yyyyMMdd form, so month 3 and day 7 end in 0307, unlike the
        // dashed form logged above.
        String date = String.format(Locale.getDefault(), "%d%02d%02d",
                selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        FlightApiManager.getInstance().queryFlightDynamic(flightNo, date, this);
    }

    @Override
    public void callback(YBBusinessResponse response) {
        // Once the page is destroyed the response is dropped, without touching views, loading or
        // storage.
        if (this.isPageDestroyed()) return;

        hideLoading();

        // A failed response only hides loading; no message is shown.
        if (response.success()) {
            FlightDynamicResponseBean dt = ((FlightDynamicRsp) response).dt;
            flightList = dt.getFlightDynInfoList();
            if (AppUtils.isEmpty(flightList)) {
                ToastUtils.showToast(this, getString(R.string.selsavan_itravel_flight_dynamic_nodata));
                return;
            }
            // 查询到了航班信息
            // 1. 只有一班
            if (flightList.size() == 1) {
                selectedFlights.clear();
                selectedFlights.add(flightList.get(0));
            } else {
                // 2. 有多班, 查找到第一班基础航班信息, 并且依次查找衔接的后续航班
                selectedFlights.clear();
                String nextDepFlag = null;
                for (int i = 0; i < flightList.size(); i++) {
                    // The first leg whose StopFlag is "1" is taken out of flightList and becomes
                    // the head, and its departure code seeds the chain search.
                    if ("1".equals(flightList.get(i).StopFlag)) { // 基础航班 idx = i
                        nextDepFlag = flightList.get(i).FlightDepcode;
                        selectedFlights.add(flightList.remove(i));
                        break;
                    }
                }
                // Without a leg marked "1", chaining starts from the first leg's departure code.
                if (selectedFlights.isEmpty()) {
                    nextDepFlag = flightList.get(0).FlightDepcode;
                }
                // Example: legs P (A to B) and Q (B to C), with no "1" flag. Seed A matches P,
                // next B matches Q, and the chain is P, Q.
                moveMatchingFlight(nextDepFlag);
            }

            // 保存信息, 并且进入详情
            FlightDynInfo firstFlight = selectedFlights.get(0);
            FlightDynamicHistory selectedFlightHistory = new FlightDynamicHistory();
            selectedFlightHistory.setFlightNo(firstFlight.FlightNo);
            selectedFlightHistory.setFromCity(firstFlight.FlightDep);
            selectedFlightHistory.setToCity(firstFlight.FlightArr);

            FlightDynamicHistories userHistories = MyApplication.instance.storage.get("SHARED_FLIGHT_DYNAMIC_HISTORY", FlightDynamicHistories.class);
            userHistories = userHistories != null ? userHistories : new FlightDynamicHistories();
            // Caps the stored history before the new entry is added: 7 entries are cut to the
            // first 4, so after inserting there are at most 5.
            while (userHistories.getHistorys().size() >= 5) {
                userHistories.getHistorys().subList(4, userHistories.getHistorys().size()).clear();
            }

            // 删除集合中重复的航班号
            for (int i = userHistories.getHistorys().size() - 1; i >= 0; i--) {
                if (userHistories.getHistorys().get(i).getFlightNo().equals(firstFlight.FlightNo)) {
                    userHistories.getHistorys().remove(i);
                }
            }

            // Newest first, which is the order initView lists and prefills from.
            userHistories.getHistorys().add(0, selectedFlightHistory);
            MyApplication.instance.storage.put("SHARED_FLIGHT_DYNAMIC_HISTORY", userHistories);

            // The response's list is replaced by the chain, so the result screen receives the legs
            // in travel order.
            dt.getFlightDynInfoList().clear();
            dt.getFlightDynInfoList().addAll(selectedFlights);
            FlightDynamicResultActivity.start(dt.FlightDate, dt, this);
        }
    }

    @Override
    public void callback(String s) {}

    /**
     * Recursively extends selectedFlights. It takes the first leg in flightList that departs from
     * nextDepFlag, moves it across, and continues from that leg's arrival code. When no leg
     * matches, all remaining legs are appended in their current order. Either way, flightList ends
     * up holding the same legs as selectedFlights, in chain order. Recursion depth grows by one
     * for each matched leg.
     */
    public final void moveMatchingFlight(String nextDepFlag) {
        boolean hasMatch = false;
        for (int i = 0; i < flightList.size(); i++) {
            if (nextDepFlag.equals(flightList.get(i).FlightDepcode)) {
                nextDepFlag = flightList.get(i).FlightArrcode;
                selectedFlights.add(flightList.remove(i));
                hasMatch = true;
                break;
            }
        }

        // Leftover legs keep their response order, so a broken chain still shows every leg.
        if (!hasMatch) {
            selectedFlights.addAll(flightList);
            flightList.clear();
            flightList.addAll(selectedFlights);
            return;
        }

        if (flightList.size() > 0) {
            moveMatchingFlight(nextDepFlag);
        } else {
            // Every leg matched, so flightList is empty here and is rebuilt from the chain.
            flightList.addAll(selectedFlights);
        }
    }

}

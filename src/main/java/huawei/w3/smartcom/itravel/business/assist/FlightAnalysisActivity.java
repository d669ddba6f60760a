/*
 * Shows on-time statistics for one flight. start packs the flight number and the departure and
 * arrival codes into the intent. initData reads them back and asks FlightApiManager for delay
 * history, with this activity as the callback. onDelayInfoLoaded copies the first returned record
 * into the nine text views that initView looked up. Those lookups must have run before the
 * callback arrives, or setText would hit null fields.
 */
package huawei.w3.smartcom.itravel.business.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.tourmet.R;

import huawei.w3.smartcom.itravel.api.cair.getdelayhistory.DelayInfo;

import java.util.ArrayList;

import app.shared.core.module.api.flight.FlightApiManager;
import unnamed.AppUtils;
import unnamed.BaseActivity;

public class FlightAnalysisActivity extends BaseActivity implements FlightApiManager.DelayHistoryCallback {



    /**
     * 准点率
     */
    public TextView ontimeRateText;
    /**
     * 误点30分钟内
     */
    public TextView inHalfHourText;
    /**
     * 误点30-60分钟
     */
    public TextView inHourText;
    /**
     * 误点60分钟以上
     */
    public TextView outHourText;
    /**
     * 起飞准点率
     */
    public TextView departRateText;
    /**
     * 起飞误点30分钟内
     */
    public TextView departInHalfHourText;
    /**
     * 起飞误点30-60分钟
     */
    public TextView departInHourText;
    /**
     * 起飞误点60分钟以上
     */
    public TextView departOutHourText;
    /**
     * 取消
     */
    public TextView cancelText;


    /**
     * Parameters arrive in arrival, departure, flight-number order but are stored under named
     * extras, so initData reads them correctly regardless of order; the intent is built from the
     * caller's base context.
     */
    public static void start(String arrCode, String depCode, String flightNo ,Activity activity ) {
        Intent intent = new Intent(activity.getBaseContext(), FlightAnalysisActivity.class);
        intent.putExtra("EXTRA_DEP_CODE",depCode);
        intent.putExtra("EXTRA_ARR_CODE",arrCode);
        intent.putExtra("EXTRA_FLIGHT_NO",flightNo);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        String flightNo = getIntent().getStringExtra("EXTRA_FLIGHT_NO");
        String depCode = getIntent().getStringExtra("EXTRA_DEP_CODE");
        String arrCode = getIntent().getStringExtra("EXTRA_ARR_CODE");
        // Passes the three values exactly as read, even when an extra was missing and came back
        // null.
        FlightApiManager.getInstance().queryDelayHistory(flightNo, depCode, arrCode, this);
    }

    @Override
    public void onDelayInfoLoaded(ArrayList<DelayInfo> aryInfo) {
        // An empty or absent list leaves every label untouched; only the first record is shown and
        // any later ones are ignored.
        if (!AppUtils.isEmpty(aryInfo)) {
            // Each record field goes straight to setText, so it is shown exactly as the server
            // formatted it.
            DelayInfo info=aryInfo.get(0);
            //到达正点率。
            ontimeRateText.setText(info.DelayNone);
            //误点半小时
            inHalfHourText.setText(info.DelayHalf);
            //误点一小时
            inHourText.setText(info.DelayHour);
            //误点一小时以上
            outHourText.setText(info.DelayHours);
            //起飞正点率
            departRateText.setText(info.DepDelayNone);
            //起飞误点半小时
            departInHalfHourText.setText(info.DepDelayHalf);
            //起飞误点一小时
            departInHourText.setText(info.DepDelayHour);
            //起飞误点一小时以上
            departOutHourText.setText(info.DepDelayHours);
            //航班取消
            cancelText.setText(info.DelayCancel);
        }

    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.selsavan_itravel_flight_ontime_analysis));
        // These lookups only resolve once onCreate has set selsavan_itravel_on_time_analysis as
        // the content view.
        ontimeRateText = findViewById(R.id.text_ontime_rate);
        inHalfHourText = findViewById(R.id.text_in_half_an_hour);
        inHourText = findViewById(R.id.text_in_an_hour);
        outHourText = findViewById(R.id.text_out_an_hour);
        departRateText = findViewById(R.id.text_depart_rate);
        departInHalfHourText = findViewById(R.id.text_depart_in_half_an_hour);
        departInHourText = findViewById(R.id.text_depart_in_an_hour);
        departOutHourText = findViewById(R.id.text_depart_out_an_hour);
        cancelText = findViewById(R.id.text_cancel);

    }

    @Override
    public String getTrackPageName() {
        // This is the page name reported to tracking; isTrackPage returning true opts the screen
        // in.
        return "FlightOnTheAirAnalyseViewController";
    }

    @Override
    public boolean isTrackPage() {
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the nine text ids that initView looks up.
        setContentView(R.layout.selsavan_itravel_on_time_analysis);
    }
}

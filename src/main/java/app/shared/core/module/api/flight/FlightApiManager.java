/*
 * Builds the flight status and delay history requests, serializes each to JSON and hands it to the
 * shared HTTP dispatcher through send. queryFlightDynamic passes the caller's ResponseCallback
 * straight on. queryDelayHistory wraps it and delivers only the delay list of a successful answer
 * of the expected type. The manager keeps no per-request state, and getInstance creates the single
 * instance lazily under the class lock.
 */
package app.shared.core.module.api.flight;

import com.google.gson.Gson;
import com.selsavan.hthotel.api.base.PATH;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.smartcom.itravel.api.cair.getdelayhistory.DelayInfo;
import huawei.w3.smartcom.itravel.api.cair.getdelayhistory.FlightAnalysisReq;
import huawei.w3.smartcom.itravel.api.cair.getdelayhistory.FlightAnalysisRsp;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicReq;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicRsp;

import java.util.ArrayList;

import unnamed.NetworkRequest;
import unnamed.ResponseCallback;

/**
 * Sends the flight status and delay history queries to the backend's flight paths.
 */
public class FlightApiManager {

    public static FlightApiManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FlightApiManager getInstance() {
        if (instance == null) {
            instance = new FlightApiManager();
        }
        return instance;
    }

    /**
     * Receives the delay history of a route; nothing is delivered when the query fails.
     */
    public interface DelayHistoryCallback {
        void onDelayInfoLoaded(ArrayList<DelayInfo> aryInfo);
    }

    /**
     * Looks up a flight number on a date (yyyyMMdd). The callback gets the FlightDynamicRsp itself.
     */
    public void queryFlightDynamic(String flightNo, String date, ResponseCallback callback) {
        FlightDynamicReq req = new FlightDynamicReq();
        req.FlightNo = flightNo;
        req.FlightDate = date;
        send(PATH.FLIGHT_DYN_INFO, req, FlightDynamicRsp.class, callback);
    }

    public void queryDelayHistory(String flightNo, String depCode, String arrCode, final DelayHistoryCallback callback) {
        FlightAnalysisReq req = new FlightAnalysisReq();
        req.FlightNo = flightNo;
        req.FlightDepcode = depCode;
        req.FlightArrcode = arrCode;
        send(PATH.DELAY_HISTORY, req, FlightAnalysisRsp.class, new ResponseCallback() {
            @Override
            public void callback(YBBusinessResponse response) {
                // Failures, and answers of any other type, are dropped without a callback, so the
                // callback is called only on success.
                if (response instanceof FlightAnalysisRsp && response.success()) {
                    callback.onDelayInfoLoaded(((FlightAnalysisRsp) response).dt);
                }
            }

            // The string form of the answer is ignored for this query.
            @Override
            public void callback(String response) {
            }
        });
    }

    public void send(PATH path, Object req, Class<? extends YBBusinessResponse> responseClass, ResponseCallback callback) {
        NetworkRequest request = new NetworkRequest(path.toString());
        // A new Gson serializes the bean's public fields under their own names, such as FlightNo
        // and FlightDate.
        request.body = new Gson().toJson(req);
        request.responseClass = responseClass;
        YBHttpDispatcher.instance.dispatch(request, callback, true, true);
    }
}

/*
 * Hotel-module API singleton that maps request types to endpoint URLs and response URLs back to
 * response classes. url derives a flight or crm endpoint by rewriting SC_BASE_URL,
 * convertClassByUrl picks the response class by URL suffix, and convertDataImpl unwraps flight
 * dynamic responses. The two mappings stay paired because both use the same path constants at the
 * end of each URL.
 */
package huawei.w3.smartcom.itravel.api.chotel;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.selsavan.scbusiness.node.HTHotelBaseReq;
import com.selsavan.scbusiness.node.HTHotelBaseRsp;
import com.selsavan.scbusiness.node.SCBaseApi;

import huawei.w3.smartcom.itravel.api.cair.getdelayhistory.FlightAnalysisReq;
import huawei.w3.smartcom.itravel.api.cair.getdelayhistory.FlightAnalysisRsp;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicReq;
import huawei.w3.smartcom.itravel.api.cair.getflightdyninfo.FlightDynamicRsp;
import huawei.w3.smartcom.itravel.business.common.CNPCHealthReq;
import huawei.w3.smartcom.itravel.business.common.CNPCHealthRsp;

public class HTCHotelApi extends SCBaseApi {

    public static final String MODULE_HOTEL = "hotel/";

    public static final String DELAY_HISTORY = "/storage/getdelayhistory";

    public static final String FLIGHT_DYN_INFO = "/storage/getflightdyninfo";

    public static final String CNPC_HEALTH = "/cnpc/medical_service/url";

    @SuppressLint("StaticFieldLeak")
    public static HTCHotelApi api;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HTCHotelApi sharedInstance() {
        if (api == null) {
            api = new HTCHotelApi();
        }
        return api;
    }

    @Override
    public String url(HTHotelBaseReq req) {
        if (req instanceof FlightAnalysisReq) {
            // Swaps the hotel module segment for the flight one: a base containing "hotel/v1"
            // would become "flight/v1" before the delay-history path is appended.
            return SC_BASE_URL.replace(MODULE_HOTEL, "flight/") + DELAY_HISTORY;
        } else if (req instanceof FlightDynamicReq) {
            return SC_BASE_URL.replace(MODULE_HOTEL, "flight/") + FLIGHT_DYN_INFO;
        } else if (req instanceof CNPCHealthReq) {
            return SC_BASE_URL.replace("hotel/v1", "crm") + CNPC_HEALTH;
        }
        // Request types not listed above get no URL.
        return null;
    }

    @Override
    public String module() {
        return "hotel";
    }

    @Override
    public Class convertClassByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.endsWith(DELAY_HISTORY)) {
            return FlightAnalysisRsp.class;
        } else if (url.endsWith(FLIGHT_DYN_INFO)) {
            return FlightDynamicRsp.class;
        } else if (url.endsWith(CNPC_HEALTH)) {
            return CNPCHealthRsp.class;
        }
        return null;
    }

    @Override
    public Object convertDataImpl(HTHotelBaseRsp rsp, HTHotelBaseReq req) {
        if (rsp instanceof FlightAnalysisRsp) {
            return rsp;
        } else if (rsp instanceof FlightDynamicRsp) {
            // Flight dynamic responses are unwrapped to their dt payload; every other response,
            // including FlightAnalysisRsp, is returned unchanged.
            return ((FlightDynamicRsp) rsp).dt;
        }
        return rsp;
    }

}

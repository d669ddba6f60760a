/*
 * Flash-advert reply. getFlashAdvertList returns an empty list rather than null when data or its
 * list is missing, so callers can test emptiness directly.
 */
package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import java.util.ArrayList;
import java.util.List;

public class FlashAdvertResponseBean extends YBBusinessResponse {
    /**
     * Data
     */
    public Data data;

    public class Data {
        public List<FlashAdvert> screenAdList;
    }

    public List<FlashAdvert> getFlashAdvertList() {
         return data != null && data.screenAdList != null ? data.screenAdList : new ArrayList<>();
    }
}

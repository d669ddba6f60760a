/*
 * Flash-advert query body that fetchFlashAdvert serialises with Gson; the constructor asks for
 * published adverts with any title, first page, ten per page, on top of the base request fields.
 */
package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import android.content.Context;

import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

public class FlashAdvertRequestBean extends YBBusinessRequest {
    /**
     * status
     */
    public String status;
    /**
     * title
     */
    public String title;
    /**
     * pageIndex
     */
    public int pageIndex;
    /**
     * pageSize
     */
    public int pageSize;

    public FlashAdvertRequestBean(Context context) {
        super(context);
        this.status = "PUBLISHED";
        this.title = "";
        this.pageIndex = 1;
        this.pageSize = 10;
    }
}

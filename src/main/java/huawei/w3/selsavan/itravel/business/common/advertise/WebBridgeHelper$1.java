package huawei.w3.selsavan.itravel.business.common.advertise;

import androidx.core.util.Pair;

import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import java.util.ArrayList;

import unnamed.WebBridgeHelper;

/**
 * List that starts with the dispatcher's API-type header pair; owner keeps the creating helper.
 */
public class WebBridgeHelper$1 extends ArrayList<Pair<String, String>>
{
    public final WebBridgeHelper owner;

    public WebBridgeHelper$1(WebBridgeHelper helper)
    {
        super();
        this.owner = helper;
        this.add(YBHttpDispatcher.apiTypeHeader);
    }
}

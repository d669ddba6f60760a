/*
 * Checks that KHelper fetches the secret key list from the replacement server once and answers
 * later requests from its cached keyRsp. keyRsp lives on the shared singleton, so it is reset
 * before and after each test to keep a cached answer from passing into another test.
 */
package huawei.w3.smartcom.itravel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsavan.hthotel.api.base.PATH;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.NetTestSupport;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class KHelperTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = NetTestSupport.startServer();
        KHelper.instance.keyRsp = null;
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
        KHelper.instance.keyRsp = null;
    }

    @Test
    public void secretKeysAreFetchedOnceThenServedFromCache() throws Exception {
        List<String> keys = new ArrayList<>();

        KHelper.instance.requestKey("BAIDU_MAP", keys::add);
        // The first answer is awaited so the second request finds the cache filled.
        NetTestSupport.await(() -> keys.size() == 1);
        KHelper.instance.requestKey("WE_LINK_KEY", keys::add);

        // keys.get(1) is read without waiting, so the cached key is expected to be delivered
        // synchronously.
        assertEquals(server.keys.secretKeys.get("BAIDU_MAP"), keys.get(0));
        assertEquals(server.keys.secretKeys.get("WE_LINK_KEY"), keys.get(1));
        // A single request on the key list path proves the second key came from the cache. It was
        // sent with api-type "service" and no Authorization header.
        List<ReplacementServer.Recorded> sent = server.requests(PATH.KEY_LIST.toString());
        assertEquals(1, sent.size());
        assertEquals("service", sent.get(0).header("api-type"));
        assertNull(sent.get(0).header("Authorization"));
    }
}

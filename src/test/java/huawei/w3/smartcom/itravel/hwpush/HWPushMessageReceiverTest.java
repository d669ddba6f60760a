/*
 * Starts the replacement server and signs in a new account. It then hands the push service two
 * tokens, one through each onNewToken overload. Each wait runs the main looper until the account's
 * token map on the server holds the new value. The server is stopped after each test.
 */
package huawei.w3.smartcom.itravel.hwpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Accounts;
import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The HMS push token: a new token reaches the server for the signed-in member on this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class HWPushMessageReceiverTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void newTokenIsKeptOnTheServerAsTheMembersLatestOnThisDevice() throws Exception {
        ReplacementServer server = NetTestSupport.startServer();
        Accounts.Account account = NetTestSupport.signIn(server, "pushed").account;
        // setupService creates the service and runs its onCreate.
        HWPushMessageReceiver receiver = Robolectric.setupService(HWPushMessageReceiver.class);

        receiver.onNewToken("push-token-1");
        NetTestSupport.await(() -> account.pushTokens.containsValue("push-token-1"));
        receiver.onNewToken("push-token-2", new Bundle());
        NetTestSupport.await(() -> account.pushTokens.containsValue("push-token-2"));

        // One entry after both tokens means the second replaced the first under the same key,
        // rather than being added beside it.
        assertEquals(1, account.pushTokens.size());
        // The key the token is stored under is not empty.
        assertFalse(account.pushTokens.keySet().iterator().next().isEmpty());
    }
}

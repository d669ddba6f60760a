/*
 * Drives the home screen's jump handling. Each test opens TrainActivity on the "main" module, then
 * sends broadcasts, replays stored start data, or passes H5 URLs to HomeDecorator.jump. Each time
 * it reads the next started activity to see which module and route opened. setUp clears RNManager,
 * the loaded module set and StartDataManager's handler left by earlier tests. It then waits for
 * RNService init against the replacement server. send clears the started-activity queue before
 * broadcasting, so a null result means nothing was opened.
 */
package huawei.w3.selsavan.itravel.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selsavan.scbusiness.node.SCBaseApi;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.base.RNBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The home page's jumps: broadcast actions, the push jump table, start data replay and H5 URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class HomeDecoratorTest {
    /**
     * Kept so that tearDown can take the home screen down through pause, stop and destroy.
     */
    private ActivityController<TrainActivity> home;

    @Before
    public void setUp() throws Exception {
        NetTestSupport.startServer();
        // Static state from an earlier test is reset before init runs.
        RNManager.mInstance = null;
        RNBaseActivity.loadedModules.clear();
        StartDataManager.instance.mHandler = null;
        AtomicReference<RNService.RNSTATAUS> done = new AtomicReference<>();
        RNService.getInstance().init(done::set);
        // Any status counts; the tests need init to have finished, not a particular outcome.
        NetTestSupport.await(() -> done.get() != null);
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        ReplacementServer.stop();
    }

    @Test
    public void broadcastActionsOpenTheirPages() {
        openHome();
        // A hotel order broadcast opens the hotel "order" route with the id under "orderId" and
        // "push" set to true.
        Intent order = send(new Intent(HomeDecorator.HOTEL_ORDER_INFO).putExtra(HomeDecorator.HOTEL_EXTRA_ID, "H1"));
        assertPage(order, "hotel", "order");
        assertEquals("H1", order.getStringExtra("orderId"));
        assertTrue(order.getBooleanExtra("push", false));

        Intent feedback = send(new Intent(HomeDecorator.IHOTEL_CONFIRM_LEAVE).putExtra(HomeDecorator.EXTRA_ORDERID, "I9"));
        assertPage(feedback, "ihotel", "hFeedback");
        // The IHOTEL action opens the shared "ihotel" feedback route with "inter" set to "1".
        assertEquals("1", feedback.getStringExtra("inter"));

        assertPage(send(new Intent(HomeDecorator.ACTION_JUMP_CNPC_TM_LIST)), "travelManager", "approvalList");
        // The CNPC actions act only for this app's own package.
        assertNull(send(new Intent(HomeDecorator.ACTION_JUMP_CNPC_HC).putExtra("packName", "other.app")
                .putExtra("orderId", "C1")));

        // An invalid token leads to the login module with an empty route, "logout" set to true and
        // a toast.
        Intent login = send(new Intent(SCBaseApi.ACTION_TOKEN_INVALID));
        assertPage(login, TrainActivity.Module.loginModule(), "");
        assertTrue(login.getBooleanExtra("logout", false));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryCodesFollowPushJumpTable() {
        openHome();
        // Each row holds a query type, the expected module and route, and the "data_isbusi" value
        // the jump should leave, or null where it is not checked. Type 9 is left out because it
        // opens nothing.
        String[][] table = {
            {"1", "flight", "Search", "true"}, {"2", "flight", "Search", "false"},
            {"3", "iflight", "Home", "true"}, {"4", "iflight", "Home", "false"},
            {"5", "hotel", "home", "true"}, {"6", "hotel", "home", "false"},
            {"7", "ihotel", "home", "true"}, {"8", "ihotel", "home", "false"},
            {"10", "train", "Home", "false"}, {"11", "travelManager", "approvalList", "true"},
            {"12", "voice", "Voice", null}, {"13", "invoice", "invoiceHome", null}, {"14", "userCenter", "ECard", null},
        };
        for (String[] row : table) {
            // The flag is first set to the opposite of the expected value, so the later read shows
            // that the jump itself set it.
            MyApplication.instance.preferences.putBoolean("data_isbusi", !Boolean.parseBoolean(row[3]));
            Intent page = send(new Intent(HomeDecorator.ACTION_JUMP_QUERY).putExtra(HomeDecorator.EXTRA_QUERY_TYPE, row[0]));
            assertPage(page, row[1], row[2]);
            if (row[3] != null) {
                // The query type is the failure message, so a failing assertion names its row.
                assertEquals(row[0], Boolean.parseBoolean(row[3]), MyApplication.instance.piwikTracker.getBoolean("data_isbusi", false));
            }
        }
        // Type 5 also passes "business" as "1", on top of the route the table checks.
        assertEquals("1", send(new Intent(HomeDecorator.ACTION_JUMP_QUERY).putExtra(HomeDecorator.EXTRA_QUERY_TYPE, "5"))
                .getStringExtra("business"));
        assertNull(send(new Intent(HomeDecorator.ACTION_JUMP_QUERY).putExtra(HomeDecorator.EXTRA_QUERY_TYPE, "9")));
    }

    @Test
    public void startDataIsReplayedWhenHomeOpens() {
        Bundle data = new Bundle();
        data.putString("flightNo", "CA1234");
        // Start data is stored before the home screen exists. Opening home should replay it as a
        // flight dynamics jump and then clear it, so getDataName returns null.
        StartDataManager.instance.putData(app(), HomeDecorator.ACTION_JUMP_FLIGHT_DYNA, data);

        openHome();

        Intent page = shadowOf(app()).getNextStartedActivity();
        assertPage(page, "flight", "FlightDynamicDetail");
        assertEquals("CA1234", page.getStringExtra("flightNo"));
        assertNull(StartDataManager.instance.getDataName(app()));
    }

    @Test
    public void h5UrlsJumpToNativePages() {
        TrainActivity activity = openHome();
        // Type 5 with a departure date in the past opens the train list, and the search params
        // carry tomorrow's date instead.
        assertTrue(HomeDecorator.jump("https://h5.example/act?Type=5&From=北京&To=上海&FromDate=20000101", activity));
        Intent train = shadowOf(app()).getNextStartedActivity();
        assertPage(train, "train", "List");
        assertTrue(train.getStringExtra("searchParams").contains("\"FromDate\":\"" + tomorrow() + "\""));

        // Type 1 opens the flight ticket list, and a future date is passed through unchanged as
        // "depDate".
        assertTrue(HomeDecorator.jump("https://h5.example/act?Type=1&FromCode=BJS&ToCode=SHA&FromDate=20990101", activity));
        Intent flight = shadowOf(app()).getNextStartedActivity();
        assertPage(flight, "flight", "TicketList");
        assertEquals("SHA", flight.getStringExtra("arrCityCode"));
        assertEquals("20990101", flight.getStringExtra("depDate"));

        assertTrue(HomeDecorator.jump("https://h5.example/act?Type=4000", activity));
        assertEquals("3", shadowOf(app()).getNextStartedActivity().getStringExtra("waitType"));

        // Type 3 with a HotelID opens the hotel "detail" route. Without one but with FromCode, it
        // opens the "hotels" list. Type 30 opens a page given only the city.
        assertTrue(HomeDecorator.jump("https://h5.example/act?Type=3&HotelID=77&FromDate=20991230&ToDate=20991231", activity));
        Intent hotel = shadowOf(app()).getNextStartedActivity();
        assertPage(hotel, "hotel", "detail");
        assertEquals("20991231", hotel.getStringExtra("dateTo"));

        assertTrue(HomeDecorator.jump("https://h5.example/act?Type=3&FromCode=SZX&FromDate=20991230", activity));
        Intent hotels = shadowOf(app()).getNextStartedActivity();
        assertPage(hotels, "hotel", "hotels");
        assertEquals("20991230", hotels.getStringExtra("checkin"));
        assertTrue(HomeDecorator.jump("https://h5.example/act?Type=30&FromCode=SZX", activity));
        assertEquals("SZX", shadowOf(app()).getNextStartedActivity().getStringExtra("hotelCityId"));

        // An unknown type, a URL without a query, and an empty string all return false and start
        // nothing.
        assertFalse(HomeDecorator.jump("https://h5.example/act?Type=99", activity));
        assertFalse(HomeDecorator.jump("https://h5.example/act", activity));
        assertFalse(HomeDecorator.jump("", activity));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private TrainActivity openHome() {
        Intent intent = new Intent(app(), TrainActivity.class).putExtra(TrainActivity.KEY_NAV_NAME, "main");
        home = Robolectric.buildActivity(TrainActivity.class, intent).setup();
        // setup posts work to the main looper; idling runs it so any replayed jump has already
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    /** Sends the broadcast as the app's senders do; the page it opened, or null. */
    private static Intent send(Intent intent) {
        shadowOf(app()).clearNextStartedActivities();
        // The second argument restricts delivery to receivers holding that permission. "packName"
        // defaults to this app's package unless the test gave one, which the CNPC actions check.
        app().sendBroadcast(intent.putExtra("packName", intent.hasExtra("packName")
                ? intent.getStringExtra("packName") : app().getPackageName()), "com.huawei.tourmet.recv_bd");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertPage(Intent intent, String module, String route) {
        assertEquals(TrainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(module, intent.getStringExtra(TrainActivity.KEY_NAV_NAME));
        assertEquals(route, intent.getStringExtra(TrainActivity.KEY_ROUTE_NAME));
    }

    /**
     * Today plus one day in yyyyMMdd, computed at run time. For example, a run on the last day of
     * a month gives the first of the next, because Calendar.add rolls the month.
     */
    private static String tomorrow() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

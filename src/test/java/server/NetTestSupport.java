/*
 * Provides the shared network setup for tests. It starts the replacement server and resets the
 * HTTP dispatcher, signs accounts in through the server's real login route, and brings up the
 * React Native host. It also fakes a GPS fix and clears FileProvider's cached roots. await() is
 * the common wait: it runs the main looper until a condition holds, and Captured records what a
 * request's callback received.
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNManager;
import huawei.w3.selsavan.itravel.rn.RNService;
import huawei.w3.smartcom.itravel.bean.loginformobile.LoginForMobileResponseBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.NetworkRequest;
import unnamed.ResponseCallback;

/**
 * Test support for the network jobs: the replacement server in-process, a signed-in session the
 * way the app installs one, and waiting for answers on the main looper.
 */
public final class NetTestSupport {

    private NetTestSupport() {
    }

    /**
     * Starts the server and sets up the dispatcher the way MyApplication.onCreate does.
     */
    public static ReplacementServer startServer() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        // The dispatcher is a static singleton, so its token-refresh flag and session listener are
        // reset by hand to drop state left by an earlier test.
        YBHttpDispatcher.instance.init(MyApplication.instance, 1);
        YBHttpDispatcher.instance.refreshingToken = false;
        YBHttpDispatcher.sessionListener = null;
        // setupApiContext runs after init, so the API context is set on the freshly initialised
        // dispatcher.
        LoginLogic.getInstance().setupApiContext();
        return server;
    }

    /**
     * A new account signed in through the server's login answer, its data handed to LoginLogic as
     * the JS command saveAccountInfo does.
     */
    @SuppressWarnings("unchecked")
    public static Accounts.Session signIn(ReplacementServer server, String loginName) throws InterruptedException {
        // The account must exist on the server before logging in, and its password is always "pw-"
        // followed by the login name.
        Accounts.Account account = server.accounts.create(loginName, "pw-" + loginName);
        NetworkRequest request = new NetworkRequest("/userprofile/user/front_login");
        request.body = new Gson().toJson(Map.of("loginName", loginName, "pwdOrToken", "pw-" + loginName));
        Captured login = new Captured();
        YBHttpDispatcher.instance.dispatch(request, login, false, true);
        // The login answer arrives through the text callback. Its "data" object is converted back
        // to JSON so Gson can map it onto LoginForMobileResponseBean.
        Map<String, Object> data = (Map<String, Object>) new Gson().fromJson(login.await().text, Map.class).get("data");
        LoginLogic.getInstance().onLoginSuccess(new Gson().fromJson(new Gson().toJson(data), LoginForMobileResponseBean.class));
        return new Accounts.Session(account, (String) data.get("accessToken"), (String) data.get("refreshToken"),
                (String) data.get("rmmToken"));
    }

    /**
     * Loads the shipped React Native bundle the way the app does and starts the RN host screen on
     * the train module.
     */
    public static ActivityController<TrainActivity> startRnHost() throws InterruptedException {
        // Clearing mInstance makes RNManager.instance() build a fresh manager instead of reusing
        // one from an earlier test.
        RNManager.mInstance = null;
        boolean[] ready = {false, false};
        RNService.getInstance().init(status -> ready[0] = true);
        // The bundle is loaded only after service init has reported. ready[1] becomes true only on
        // a successful load, so a failed load ends in await's timeout.
        await(() -> ready[0]);
        RNManager.instance().loadRNBase(success -> ready[1] = success);
        await(() -> ready[1]);
        Intent intent = new Intent(MyApplication.instance, TrainActivity.class)
                .putExtra(TrainActivity.KEY_NAV_NAME, TrainActivity.Module.TRAIN);
        ActivityController<TrainActivity> controller = Robolectric.buildActivity(TrainActivity.class, intent).setup();
        // Idling after setup runs the work the host screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Grants the location permission and gives the GPS provider a last known fix.
     */
    public static void fixLocation(Context context, double latitude, double longitude) {
        // The permission is granted on the application. The provider is enabled and given a fix
        // stamped with the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Forgets FileProvider's roots: it keeps them in a static cache, while each test has its own
     * data directory.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static field of FileProvider, so it is reached through reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds (30 s at most).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 rounds of idle and check, each followed by a 10 ms sleep, gives roughly 30 s.
        // The condition is checked right after each idle, so a condition that already holds
        // returns without sleeping.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer from the replacement server");
    }

    /**
     * Keeps what a request's callback got.
     */
    public static class Captured implements ResponseCallback {
        /**
         * Set by the object callback; text is set by the string callback. calls counts both kinds,
         * so await() ends on whichever arrives first.
         */
        public YBBusinessResponse response;
        public String text;
        public int calls;

        @Override
        public void callback(YBBusinessResponse response) {
            this.response = response;
            calls++;
        }

        @Override
        public void callback(String response) {
            this.text = response;
            calls++;
        }

        /**
         * Returns this so a caller can wait and read in one expression, as signIn does with
         * login.await().text.
         */
        public Captured await() throws InterruptedException {
            NetTestSupport.await(() -> calls > 0);
            return this;
        }
    }
}

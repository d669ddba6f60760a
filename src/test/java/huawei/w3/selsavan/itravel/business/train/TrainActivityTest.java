/*
 * Exercises TrainActivity, the React Native host screen, through Robolectric. setUp starts the
 * local server and clears the RNManager singleton, the loaded-module list and the pending upgrade
 * flag. It then waits for RNService to unpack the bundles and registers Seen on the default
 * EventBus. open() builds each screen from an intent carrying module, route and extras, and
 * records its controller so tearDown can pause, stop and destroy every screen. It also idles the
 * main looper so posted work is done before assertions. What the screen sent to JS is read from
 * the calls recorded on the current CatalystInstance, through catalyst() and emitted().
 */
package huawei.w3.selsavan.itravel.business.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.tourmet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;

import huawei.w3.selsavan.itravel.business.train.bridge.LoginHWHelper;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.base.RNBaseActivity;
import huawei.w3.selsavan.itravel.purebusi.common.CommonService;
import huawei.w3.selsavan.itravel.rn.RNManager;
import huawei.w3.selsavan.itravel.rn.RNService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import server.NetTestSupport;
import server.ReplacementServer;
import unnamed.PermissionEvents;
import unnamed.UpgradeDialogController;
import unnamed.VersionChecker;

/**
 * The React Native host screen: opening a module, back and exit, broadcasts, back-to-home, and the
 * native results it relays to JS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TrainActivityTest {
    /**
     * Every controller open() built; tearDown walks them so no screen outlives its test.
     */
    private final List<ActivityController<TrainActivity>> opened = new ArrayList<>();
    private final Seen seen = new Seen();

    /** Keeps the bus events the screen posts. */
    public static class Seen {
        /**
         * A copy-on-write list lets subscribers add events while the test thread reads the list
         * without a ConcurrentModificationException.
         */
        public final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLogin(LoginHWHelper.LoginHWEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onLocation(PermissionEvents.LocationGranted event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        NetTestSupport.startServer();
        // Drops the singleton left by an earlier test so no React instance or attached root views
        // carry over.
        RNManager.mInstance = null;
        RNBaseActivity.loadedModules.clear();
        // Starting from false means the forced-upgrade test's check proves its own post set the
        // flag.
        UpgradeDialogController.pending = false;
        // The bundles are unzipped the way the app's start does it.
        AtomicReference<RNService.RNSTATAUS> done = new AtomicReference<>();
        // init reports its outcome through the callback; the AtomicReference lets the await see a
        // value set from another thread.
        RNService.getInstance().init(done::set);
        NetTestSupport.await(() -> done.get() != null);
        // Registered after init, so only events caused by the test itself are collected.
        EventBus.getDefault().register(seen);
    }

    @After
    public void tearDown() {
        // Unregistered before the screens are torn down, so teardown events and later tests never
        // reach this Seen.
        EventBus.getDefault().unregister(seen);
        for (ActivityController<TrainActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Resets the pay plugin's global state, which payResultIsRelayedOnResume sets.
        CPGlobalInfo.init();
        ReplacementServer.stop();
    }

    @Test
    public void opensModuleWithItsPropsAndBundle() {
        Bundle extras = new Bundle();
        extras.putString("orderId", "A1");
        TrainActivity page = open("flight", "Search", extras).get();

        assertEquals("flight", page.mReactRootView.jsModuleName);
        Bundle props = page.mReactRootView.appProperties;
        assertEquals("A1", props.getString("orderId"));
        assertEquals("Search", props.getString(TrainActivity.KEY_ROUTE_NAME));
        assertEquals("0", props.getString("isBusiness"));
        assertTrue(props.getString("env").contains("127.0.0.1"));
        assertEquals("flight_Search", page.screenName());
        assertTrue(catalyst().loadedScripts.contains(RNService.getInstance().modulePath("flight")));
    }

    @Test
    public void defaultRouteAndErrorPage() {
        assertEquals("train_Home", open("train", null, null).get().screenName());

        TrainActivity missing = open("nosuchmodule", null, null).get();
        assertEquals("other", missing.mReactRootView.jsModuleName);
        assertEquals("other_error", missing.screenName());
        assertEquals("other_error", open(null, null, null).get().screenName());
    }

    @Test
    public void backTwiceOnHomeExits() {
        TrainActivity home = open("main", null, null).get();
        assertTrue(home.handleBackEvent());
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(home.handleBackEvent());
        assertTrue(home.isFinishing());

        TrainActivity page = open("hotel", "home", null).get();
        assertFalse(page.handleBackEvent());
        // No JS takes the back press, so the page's own handling closes it.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void logoutClosesOtherPagesAndFinishLoginViewClosesLogin() {
        TrainActivity flight = open("flight", "Search", null).get();
        Bundle extras = new Bundle();
        extras.putBoolean("logout", true);
        TrainActivity login = open("login", null, extras).get();
        // Idle is needed because the screens close only once the main looper delivers what the
        // logout extra triggered; the login screen that carried the flag stays open.
        idle();
        assertTrue(flight.isFinishing());
        assertFalse(login.isFinishing());

        // Sent with the receiver permission; the login screen closes only after idle runs the
        // delivery.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("finishLoginView"), "com.huawei.tourmet.recv_bd");
        idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void backHomeClosesPagesAndTellsHomeJs() {
        TrainActivity home = open("main", null, null).get();
        TrainActivity hotel = open("hotel", "home", null).get();

        // No idle follows, so both the finishing of pages above main and the popToHome emit, with
        // searchEntryType "AIR", happen within this call.
        RNBaseActivity.jumpTourmetMain("AIR");

        assertTrue(hotel.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals("AIR", ((WritableNativeMap) emitted("popToHome")).getString("searchEntryType"));
    }

    @Test
    public void leavingBeforeBundleLoadsStartsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainActivity.class)
                .putExtra(TrainActivity.KEY_NAV_NAME, "hotel");
        // Created and destroyed without start or resume; idling afterwards shows the bundle load
        // that was still pending attached no root view.
        Robolectric.buildActivity(TrainActivity.class, intent).create().destroy();
        idle();

        assertTrue(RNManager.instance().getReactInstanceManager().attachedRootViews.isEmpty());
    }

    @Test
    public void pickedPhotoResolvesJsPromiseAsBase64() throws Exception {
        TrainActivity page = open("userCenter", "ECard", null).get();
        Promise promise = new Promise();
        // getPicture starts ImageGridActivity for a result; the test then writes a 40x30 JPEG and
        // answers with it in the "extra_result_items" list.
        page.getPicture(promise);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());

        File jpeg = new File(page.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = jpeg.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(page).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        // The promise is resolved only after the result arrives, so the test waits, then expects a
        // non-empty data.imageBase64 and a positive picLen.
        NetTestSupport.await(() -> promise.resolved);

        WritableNativeMap value = (WritableNativeMap) promise.value;
        assertFalse(value.getMap("data").getString("imageBase64").isEmpty());
        assertTrue(value.getInt("picLen") > 0);
    }

    @Test
    public void permissionAnswersAreRelayed() {
        TrainActivity page = open("voice", "Voice", null).get();
        page.onRequestPermissionsResult(1000, new String[] {"android.permission.RECORD_AUDIO"},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denied microphone request emits RecordResult with code "1" and shows a toast.
        assertEquals("1", ((WritableNativeMap) emitted("RecordResult")).getString("code"));
        assertEquals("用户没有同意录音权限", ShadowToast.getTextOfLatestToast());

        page.onRequestPermissionsResult(TrainActivity.LOCATION_RN, new String[] {"android.permission.ACCESS_FINE_LOCATION"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // A granted LOCATION_RN request is posted on the bus as LocationGranted, the first event
        // Seen records.
        assertTrue(seen.events.get(0) instanceof PermissionEvents.LocationGranted);
    }

    @Test
    public void payResultIsRelayedOnResume() {
        ActivityController<TrainActivity> controller = open("train", "Home", null);
        CPGlobalInfo.resultInfo = new ResultInfo("00", "支付成功");
        // The pay result placed in CPGlobalInfo is relayed only on resume and then cleared, so
        // Utils.getResultInfo() returns null afterwards.
        controller.pause().resume();

        WritableNativeMap result = (WritableNativeMap) emitted("RNPayCPPayResult");
        assertEquals("00", result.getString("code"));
        assertEquals("支付成功", result.getString("message"));
        assertNull(Utils.getResultInfo());
    }

    @Test
    public void signInResultIsPosted() {
        TrainActivity login = open("login", null, null).get();
        // An OK result for this request code with an empty intent still posts a LoginHWEvent, one
        // with success false and code "2001".
        login.onActivityResult(8888, Activity.RESULT_OK, new Intent());

        LoginHWHelper.LoginHWEvent event = (LoginHWHelper.LoginHWEvent) seen.events.get(0);
        assertFalse(event.success);
        assertEquals("2001", event.code);
    }

    @Test
    public void screenWidthChangeIsRelayed() {
        ActivityController<TrainActivity> controller = open("hotel", "home", null);
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.screenWidthDp = 480;
        // Changing screenWidthDp to 480 emits onScreenSizeChanged with the width itself as data.
        controller.configurationChange(config);

        assertEquals(480, emitted("onScreenSizeChanged"));
    }

    @Test
    public void forcedUpgradeShowsDialogWithoutWayToPostpone() {
        ActivityController<TrainActivity> home = open("main", null, null);
        VersionChecker.UpgradeInfo info = new VersionChecker.UpgradeInfo(
                CommonService.UPGRADE_TYPE.UPGRADE_TYPE_FORCE, "修复问题;优化体验", true);
        info.newVersion = "7.1.0";
        EventBus.getDefault().post(info);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A forced upgrade hides the close button and the Wi-Fi upgrade text, leaving no way to
        // postpone, and shows the version as "V" plus newVersion, e.g. "V7.1.0".
        assertEquals(View.GONE, dialog.findViewById(R.id.mButtonClose).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.mTextWifiUpgrade).getVisibility());
        assertEquals("V7.1.0", ((TextView) dialog.findViewById(R.id.mTextVersionNo)).getText().toString());
        assertTrue(UpgradeDialogController.pending);

        // Back from the background, the pending dialog is shown afresh in place of the first one.
        MyApplication.instance.piwikTracker.put("KEY_SETTING_VERSION_INFO", "{\"data\":{\"updateType\":\"FORCED_UPGRADE\"}}");
        // The stored info marks the update as forced, so coming back after stop and restart
        // dismisses the first dialog and shows a new one.
        home.pause().stop().restart().start().resume();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private ActivityController<TrainActivity> open(String module, String route, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainActivity.class);
        // Each argument is added only when non-null; a null module leaves the intent without
        // KEY_NAV_NAME, which defaultRouteAndErrorPage uses to reach the error page.
        if (module != null) {
            intent.putExtra(TrainActivity.KEY_NAV_NAME, module);
        }
        if (route != null) {
            intent.putExtra(TrainActivity.KEY_ROUTE_NAME, route);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<TrainActivity> controller = Robolectric.buildActivity(TrainActivity.class, intent).setup();
        opened.add(controller);
        // Idling runs the work setup posted, so the screen is settled when open returns.
        idle();
        return controller;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including ones they post, until it is empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CatalystInstance catalyst() {
        // The context of the current React instance, which every open screen shares; its recorded
        // jsCalls are what emitted reads.
        return RNManager.instance().getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
    }

    /** The data of the newest event of this name emitted to JS. */
    private static Object emitted(String name) {
        Object data = null;
        boolean found = false;
        // Later matches overwrite earlier ones, so the last matching call wins; found is tracked
        // apart from data because an emitted value can itself be null.
        for (CatalystInstance.JSCall call : catalyst().jsCalls) {
            if ("emit".equals(call.method) && name.equals(call.args[0])) {
                data = call.args[1];
                found = true;
            }
        }
        assertTrue("no " + name + " emitted", found);
        return data;
    }
}

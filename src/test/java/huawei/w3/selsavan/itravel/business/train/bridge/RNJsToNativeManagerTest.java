/*
 * Drives each bridge command, either by name through exec and call or as a direct module method,
 * against a Robolectric activity and a local replacement server, and asserts what reaches the
 * promise, callback, preferences, started intents or analytics records. Asynchronous answers are
 * awaited by polling a flag, while main-thread work is flushed with idle before results are read.
 * Several tests change static state such as signed-in accounts, EventBus subscribers or analytics
 * records, and reset or clear it so later tests start from a known point.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.contrarywind.view.WheelView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.tourmet.R;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.business.common.advertise.WebviewActivity;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.welcome.GuideActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import server.NetTestSupport;
import server.ReplacementServer;
import unnamed.AppPreferences;
import unnamed.AppSignatureUtil;
import unnamed.BackHomeEvent;
import unnamed.CommonDialog;
import unnamed.DateTimePicker;
import unnamed.TimePickerUtils;
import unnamed.WelinkAuth;

/**
 * The JS bridge: login and session, navigation, dialogs and pickers, cache and
 * version, city and location, HTTP proxy, analytics and keys.
 */
public class RNJsToNativeManagerTest extends BridgeTestBase {

    /**
     * Collects every BackHomeEvent posted on the default EventBus; the class and its subscriber
     * method are public so EventBus can find and call them by reflection.
     */
    public static class HomeEvents {
        public final List<BackHomeEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BackHomeEvent event) {
            events.add(event);
        }
    }

    /**
     * Login is two-step: the password check returns a session cookie and a suid, and that suid is
     * then used to request and confirm a second-factor code, which yields a second cookie.
     */
    @Test
    public void w3LoginChecksPasswordAndSecondFactorOnTheServer() throws Exception {
        server.accounts.create("w3user", "Secret-1");
        Promise wrong = new Promise();
        module.w3Login("w3user", "bad", wrong);
        await(() -> wrong.resolved);
        assertEquals("用户名或密码错误", result(wrong).getString("error"));

        Promise login = new Promise();
        module.w3Login("w3user", "Secret-1", login);
        await(() -> login.resolved);
        assertEquals("w3user", result(login).getString("data"));
        assertTrue(result(login).getString("cookie").startsWith("magsession="));
        // The recorded body of the login call must contain neither the plain password nor the
        // plain user name.
        String sent = server.lastRequest("/mcloud/mag/LoginWithSF").body;
        assertFalse(sent.contains("Secret-1") || sent.contains("w3user"));
        String suid = result(login).getMap("userInfo").getString("suid");

        Promise code = new Promise();
        module.w3GetSF(suid, "sms", code);
        await(() -> code.resolved);
        assertFalse(result(code).hasKey("error"));
        Promise bad = new Promise();
        module.w3ConfirmSF(suid, "sms", "x", bad);
        await(() -> bad.resolved);
        assertEquals("验证码错误", result(bad).getString("error"));
        Promise confirmed = new Promise();
        // The code the server route generated for this suid is the only one that confirms.
        module.w3ConfirmSF(suid, "sms", routes.sentCode(suid), confirmed);
        await(() -> confirmed.resolved);
        assertTrue(result(confirmed).getString("cookie").startsWith("w3session="));
    }

    /**
     * A sign-in result of OK with an empty intent and no signed-in account must reject with code
     * 2001; once an account is set, the auth code comes back.
     */
    @Test
    public void hmsSignInRejectsUntilAnAccountIsSignedIn() {
        Promise refused = new Promise();
        module.loginHWAccount(refused);
        idle();
        // Request code 8888 is the one the sign-in launch uses, so the result sent back below is
        // matched to it.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8888, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(refused.rejected);
        assertEquals("2001", refused.code);
        assertEquals("授权失败。", refused.message);

        AccountAuthManager.setSignedInAccount(new AuthAccount("auth-code-1"));
        try {
            // A second call made before any result arrives rejects the earlier promise, and only
            // the later one receives the auth code.
            Promise tapped = new Promise();
            module.loginHWAccount(tapped);
            Promise signedIn = new Promise();
            module.loginHWAccount(signedIn);
            idle();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent());
            idle();
            assertEquals("auth-code-1", result(signedIn).getString("code"));
            assertTrue(tapped.rejected);
        } finally {
            // The signed-in account is static, so it is cleared even when an assertion fails, to
            // keep other tests signed out.
            AccountAuthManager.setSignedInAccount(null);
        }
    }

    @Test
    public void welinkAnswersItsCallbackOnceAndCanOpenUrlChecksThePackage() throws Exception {
        exec("initWelink", null, null);
        // Wait until the key fetched from the server has been stored, since the fetch finishes off
        // the calling thread.
        await(() -> AppSignatureUtil.welinkKey != null);
        assertEquals(server.keys.secretKeys.get("WE_LINK_KEY"), AppSignatureUtil.welinkKey);
        Callback auth = new Callback();
        exec("authWelink", null, auth);
        // A notification posted after authWelink has already answered must not invoke the callback
        // again, so the count stays at one.
        EventBus.getDefault().post(new WelinkNotify(null, "late", null));
        assertEquals(1, auth.invocations.size());
        assertEquals(activity.getString(R.string.helper_welink_not_signed_in),
                ((WritableNativeMap) arg(auth, 0, 0)).getString("error"));
        WelinkAuth.setSignedInAccount("welink-user", "wlsession=1");
        exec("authWelink", null, auth);
        assertEquals("welink-user", ((WritableNativeMap) arg(auth, 1, 0)).getString("data"));
        assertEquals("wlsession=1", ((WritableNativeMap) arg(auth, 1, 0)).getString("cookie"));

        // The welink scheme only reports true once the package is installed; any other string
        // stays false.
        Callback open = new Callback();
        exec("canOpenURL", "{\"url\":\"welink://works.huawei.com\"}", open);
        PackageInfo works = new PackageInfo();
        works.packageName = "com.huawei.works";
        shadowOf(activity.getPackageManager()).installPackage(works);
        exec("canOpenURL", "{\"url\":\"welink://works.huawei.com\"}", open);
        exec("canOpenURL", "{\"url\":\"com.other.app\"}", open);
        assertEquals(false, arg(open, 0, 0));
        assertEquals(true, arg(open, 1, 0));
        assertEquals(false, arg(open, 2, 0));
    }

    @Test
    public void sessionCommandsKeepTokensAndSettings() {
        AppPreferences kv = MyApplication.instance.piwikTracker;
        // The env object is stored as its JSON text, isBusiness "1" becomes true, and the access
        // token goes to the dispatcher.
        module.saveAccountInfo("{\"env\":{\"cur\":\"9\"},\"isBusiness\":\"1\","
                + "\"loginResp\":{\"access_token\":\"a1\",\"refresh_token\":\"r1\",\"memberId\":\"m1\"}}");
        assertEquals("{\"cur\":\"9\"}", kv.getString("rn_env"));
        assertTrue(kv.getBoolean("data_isbusi", false));
        assertEquals("a1", YBHttpDispatcher.instance.getToken());
        // A reset with an empty refresh token is ignored and leaves a1 in place; only a pair with
        // both tokens replaces it.
        exec("resetToken", "{\"access_token\":\"a2\",\"refresh_token\":\"\"}", null);
        assertEquals("a1", YBHttpDispatcher.instance.getToken());
        exec("resetToken", "{\"access_token\":\"a2\",\"refresh_token\":\"r2\"}", null);
        assertEquals("a2", YBHttpDispatcher.instance.getToken());
        exec("switchBusi", "false", null);
        assertFalse(kv.getBoolean("data_isbusi", true));
        module.saveUserConfig("{\"theme\":\"dark\"}");
        assertEquals("{\"theme\":\"dark\"}", kv.getString("RNUserConfig"));

        // Before any record is saved the lookup answers with error "error" rather than an empty
        // map.
        Promise none = new Promise();
        module.getAgreeProtocolRecordInfo(none);
        assertEquals("error", result(none).getString("error"));
        WritableNativeMap record = new WritableNativeMap();
        record.putBoolean("hasAgree", true);
        record.putString("memberID", "m1");
        module.saveAgreeProtocolRecordInfo(record);
        Promise saved = new Promise();
        module.getAgreeProtocolRecordInfo(saved);
        assertEquals("m1", result(saved).getMap("data").getString("memberID"));
        Promise base = new Promise();
        module.baseRequestInfo(base);
        assertEquals("android", result(base).getMap("data").getString("Hplatform"));

        // Logout starts TrainActivity with the logout flag instead of finishing the current
        // screen.
        exec("logout", null, null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        module.saveAccountInfo("{\"env\":{},\"isBusiness\":\"0\",\"loginResp\":{\"access_token\":\"a3\",\"refresh_token\":\"r3\"}}");
        // Removing account info clears the dispatcher token, which may then read as null or empty.
        module.removeAccountInfo("");
        assertTrue(YBHttpDispatcher.instance.getToken() == null || YBHttpDispatcher.instance.getToken().isEmpty());
    }

    /**
     * Props become intent extras, and a JSON number arrives as a double, so count 2 is read as
     * 2.0.
     */
    @Test
    public void pageOpensTheNamedScreenForAResultOnlyWithAPositiveRequestCode() {
        // The trailing underscore in the name still resolves to GuideActivity, and request code
        // "3" makes this a start for result with code 3.
        exec("page", "{\"name\":\"GuideActivity_\",\"props\":{\"requestCode\":\"3\",\"from\":\"rn\",\"count\":2}}", null);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, forResult.requestCode);
        assertEquals(GuideActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("rn", forResult.intent.getStringExtra("from"));
        assertEquals(2.0, forResult.intent.getDoubleExtra("count", 0), 0);
        // Drains the same start from the plain started list so the null check at the end sees only
        // new starts.
        shadowOf(activity).getNextStartedActivity();

        exec("page", "{\"name\":\"GuideActivity\",\"props\":{\"requestCode\":\"0\"}}", null);
        // Request code "0" gives a plain start, recorded with request code -1.
        assertEquals(-1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).getNextStartedActivity();
        // Malformed JSON and an empty name both start nothing.
        exec("page", "{\"name\":", null);
        exec("page", "{\"name\":\"\"}", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backNotificationsAndLinksReachTheirTargets() throws Exception {
        // The subscriber is unregistered in finally so it never outlives this test; delivery is
        // synchronous, so the event is already collected when exec returns.
        HomeEvents home = new HomeEvents();
        EventBus.getDefault().register(home);
        try {
            exec("back", "{\"page\":\"home\"}", null);
        } finally {
            EventBus.getDefault().unregister(home);
        }
        assertTrue(home.events.get(0).extras.getBoolean("rn"));

        // A custom name is sent as a broadcast with that action and the payload under "data".
        call("postNotification", "CustomNotice", "payload");
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("CustomNotice", broadcast.getAction());
        assertEquals("payload", broadcast.getStringExtra("data"));
        // "forResult" sets RESULT_OK on the host activity instead of broadcasting.
        call("postNotification", "forResult", null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HiAnalyticsInstance.RECORDS.clear();
        // The home-mount notice records the app_start_to_home event and resets the stored open
        // time to an empty string.
        call("postNotification", RNJsToNativeManager.RN_HOME_MOUNT, null);
        assertEquals("app_start_to_home", HiAnalyticsInstance.RECORDS.get(0).name);
        assertEquals("", MyApplication.instance.piwikTracker.getString("PIWIK_OPEN_TIME"));

        // Non-digits are stripped before building the tel URI, so "010-8888" dials tel:0108888.
        module.dial("010-8888");
        assertEquals("tel:0108888", shadowOf(activity).getNextStartedActivity().getDataString());
        // The next started intent is expected to be the URL view, so an empty number starts
        // nothing.
        module.dial("");
        exec("openURL", "{\"url\":\"https://example.com/help\"}", null);
        assertEquals("https://example.com/help", shadowOf(activity).getNextStartedActivity().getDataString());
        // The URL already has a query, so the extra parameter is appended with "&topH=", and the
        // title bar is hidden.
        exec("openSmartService", "{\"url\":\"https://example.com/service?a=1\"}", null);
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("key_advertisement_url").startsWith("https://example.com/service?a=1&topH="));
        assertTrue(service.getBooleanExtra("HIDE_TITLE_BAR", false));
    }

    /**
     * With three options only the last two become buttons: the second option is the cancel label
     * and the third is confirm, whose click answers with its index "2".
     */
    @Test
    public void alertMapsOneOptionToOneButtonAndMoreToTheLastTwo() {
        Callback choice = new Callback();
        exec("alert", "{\"title\":\"提示\",\"message\":\"删除？\",\"cancelable\":false,\"options\":[\"a\",\"稍后\",\"删除\"]}", choice);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", dialog.titleView.getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        Button cancel = (Button) dialog.buttonLayout.getChildAt(0);
        Button confirm = (Button) dialog.buttonLayout.getChildAt(1);
        assertEquals("稍后", cancel.getText().toString());
        confirm.performClick();
        assertEquals("2", arg(choice, 0, 0));

        // A single option gives one button answering "0", and here the cancelable flag is applied
        // as sent.
        exec("alert", "{\"message\":\"好\",\"cancelable\":false,\"options\":[\"知道了\"]}", choice);
        CommonDialog single = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, single.buttonLayout.getChildCount());
        assertFalse(shadowOf(single).isCancelable());
        single.buttonLayout.getChildAt(0).performClick();
        assertEquals("0", arg(choice, 1, 0));
        // An empty option list shows no dialog, so the latest dialog is still the single-button
        // one.
        exec("alert", "{\"message\":\"空\",\"cancelable\":true,\"options\":[]}", choice);
        assertSame(single, ShadowDialog.getLatestDialog());
    }

    @Test
    public void selectDateReturnsThePickedDay() {
        // A bare date string opens a date-only picker: the first wheel is shown and the hour wheel
        // is hidden.
        Callback picked = new Callback();
        exec("selectDate", "20240315", picked);
        DateTimePicker picker = TimePickerUtils.pickerDialog;
        // The picker is attached to the activity's content view rather than shown as a window;
        // confirming answers the day with an empty second argument, then clears the static picker
        // and detaches the view.
        assertSame(activity.findViewById(android.R.id.content), picker.rootView.getParent());
        assertEquals(View.VISIBLE, picker.wheels[0].getVisibility());
        assertEquals(View.GONE, picker.wheels[3].getVisibility());
        picker.rootView.findViewById(R.id.button_confirm).performClick();
        assertEquals("20240315", arg(picked, 0, 0));
        assertEquals("", arg(picked, 0, 1));
        assertNull(TimePickerUtils.pickerDialog);
        assertNull(picker.rootView.getParent());
    }

    /**
     * The range lies within one month, so the month wheel has one item, and the 15-minute step
     * gives four minute items 0, 15, 30, 45.
     */
    @Test
    public void selectDateKeepsToTheRangeAndTheMinuteStep() {
        Callback picked = new Callback();
        String range = "\"min\":\"20240310083000\",\"max\":\"20240320180000\",\"m\":\"dt\",\"i\":15";
        // A requested date beyond the maximum is clamped to the maximum day, so the day wheel
        // opens on the 20th.
        exec("selectDate", "{\"date\":\"20250101\"," + range + "}", picked);
        DateTimePicker picker = TimePickerUtils.pickerDialog;
        assertEquals(View.GONE, picker.wheels[0].getVisibility());
        assertEquals(View.VISIBLE, picker.wheels[4].getVisibility());
        assertEquals(1, picker.wheels[1].getAdapter().getItemsCount());
        assertEquals("20日", picker.wheels[2].getAdapter().getItem(picker.wheels[2].getCurrentItem()));
        assertEquals(4, picker.wheels[4].getAdapter().getItemsCount());
        assertEquals("45", picker.wheels[4].getAdapter().getItem(3));
        assertEquals(View.INVISIBLE, picker.rootView.findViewById(R.id.button_now).getVisibility());
        // These calls move the wheels without a selection event, so no re-clamping runs: day index
        // 5 from the 10th gives the 15th, minute index 2 gives 30, and the hour stays at the
        // clamped 18, giving 183000.
        picker.wheels[2].setCurrentItem(5);
        picker.wheels[4].setCurrentItem(2);
        picker.rootView.findViewById(R.id.button_confirm).performClick();
        assertEquals("20240315183000", arg(picked, 0, 0));

        // "sn" shows the now button, which answers a 14-character time with "now" as the second
        // argument.
        exec("selectDate", "{\"date\":\"20240315\",\"sn\":\"1\"," + range + "}", picked);
        TimePickerUtils.pickerDialog.rootView.findViewById(R.id.button_now).performClick();
        assertEquals(14, ((String) arg(picked, 1, 0)).length());
        assertEquals("now", arg(picked, 1, 1));
    }

    /**
     * On the minimum day the wheels open at hour 8, minute 0, and confirm returns that shown time,
     * 080000, without raising it to the 08:30 minimum.
     */
    @Test
    public void selectDateConfirmsTheShownTimeAndTurnedWheelsKeepToTheRange() {
        Callback picked = new Callback();
        String args = "{\"date\":\"20240310\",\"min\":\"20240310083000\",\"max\":\"20240320180000\",\"m\":\"dt\",\"i\":15}";
        exec("selectDate", args, picked);
        DateTimePicker picker = TimePickerUtils.pickerDialog;
        assertEquals("8时", picker.wheels[3].getAdapter().getItem(picker.wheels[3].getCurrentItem()));
        assertEquals("0", picker.wheels[4].getAdapter().getItem(picker.wheels[4].getCurrentItem()));
        picker.rootView.findViewById(R.id.button_confirm).performClick();
        assertEquals("20240310080000", arg(picked, 0, 0));

        exec("selectDate", args, picked);
        picker = TimePickerUtils.pickerDialog;
        // Minute index 3 with the 15-minute step is 45, so the answer ends 084500.
        turn(picker.wheels[4], 3);
        picker.rootView.findViewById(R.id.button_confirm).performClick();
        assertEquals("20240310084500", arg(picked, 1, 0));

        exec("selectDate", args, picked);
        picker = TimePickerUtils.pickerDialog;
        // The hour is turned first, then the day is turned 10 from the 10th to the 20th; the hour
        // wheel comes back to 18 there, so confirm gives 180000 on the last day.
        turn(picker.wheels[3], 12);
        turn(picker.wheels[2], 10);
        assertEquals("18时", picker.wheels[3].getAdapter().getItem(picker.wheels[3].getCurrentItem()));
        picker.rootView.findViewById(R.id.button_confirm).performClick();
        assertEquals("20240320180000", arg(picked, 2, 0));
    }

    /**
     * Turns a wheel to index the way a user's scroll ends.
     */
    private static void turn(WheelView wheel, int index) {
        // Setting the item alone fires no listener; onItemSelected is called as the end of a
        // scroll would, so the picker re-applies its range.
        wheel.setCurrentItem(index);
        wheel.onItemSelected();
    }

    @Test
    public void cacheAndVersionInfoComeFromTheFilesAndThePackage() throws Exception {
        // A 100-byte file under files/audio gives the cache size a known lower bound and a file
        // that clearing must delete.
        File audio = new File(activity.getFilesDir(), "audio/a.pcm");
        audio.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[100]);
        }
        Promise info = new Promise();
        module.getCacheInfo(info);
        await(() -> info.resolved);
        // The size comes back as a decimal string, so it is parsed before the comparison.
        assertTrue(Long.parseLong(result(info).getMap("data").getString("cacheSize")) >= 100);
        assertEquals("7.0.0", result(info).getMap("data").getString("version"));
        Promise cleared = new Promise();
        module.cacheClear(cleared);
        await(() -> cleared.resolved);
        assertFalse(audio.exists());

        Promise version = new Promise();
        module.getVersionInfo(version);
        assertTrue(result(version).getMap("data").getString("info").contains("显示版本号：7.0.0"));
        assertTrue(result(version).getMap("data").getString("info")
                .contains("预置包：\n{\"v\":\"1.0.0\",\"date\":\"20261201000000\"}\n"));
        Promise launch = new Promise();
        // An empty path asks for the defaults: a resource URI for the launch image and the icon
        // width.
        module.localFilePath("", launch);
        WritableNativeMap data = (WritableNativeMap) result(launch).getMap("data");
        assertEquals("android.resource://com.huawei.tourmet/drawable/icon_qidong", data.getString("defaultLaunchPath"));
        assertEquals(90, data.getInt("iconw"));
        Promise foreground = new Promise();
        module.isForeground(foreground);
        assertTrue(result(foreground).getMap("data").getBoolean("value"));
        Callback device = new Callback();
        exec("getDeviceInfo", null, device);
        assertEquals(Build.MODEL, ((WritableNativeMap) arg(device, 0, 0)).getString("deviceType"));
        // The device ID only has to be non-empty here.
        assertFalse(((WritableNativeMap) arg(device, 0, 0)).getString("deviceId").isEmpty());
    }

    @Test
    public void citiesMatchExactlyElseTheFirstContainingName() {
        // An exact name is matched first, else the first city whose name contains the text; no
        // match answers the string "null", not a null value.
        Callback inland = new Callback();
        exec("getInlandCity", "{\"depCity\":\"北京\",\"arrCity\":\"纽约\"}", inland);
        assertTrue(((String) arg(inland, 0, 0)).contains("\"code\":\"BJS\""));
        assertEquals("null", arg(inland, 0, 1));
        Callback hotel = new Callback();
        // "州" has no exact match and resolves to the first containing city, CAN, while the full
        // name "杭州" matches exactly as HGH.
        module.getHotelCity("州", hotel);
        module.getHotelCity("杭州", hotel);
        exec("getHotelCity", "纽约", hotel);
        assertTrue(((String) arg(hotel, 0, 0)).contains("\"code\":\"CAN\""));
        assertTrue(((String) arg(hotel, 1, 0)).contains("\"code\":\"HGH\""));
        assertEquals("null", arg(hotel, 2, 0));
        // The global city is kept in MyApplication's pageName.
        exec("setGlobalCity", "上海", null);
        assertEquals("上海", MyApplication.instance.pageName);
    }

    @Test
    public void locationWaitsForTheGrantTheHostScreenPosts() throws Exception {
        // The first call requests the location permission and stays pending; a second call made
        // while it waits resolves at once with a null value.
        Promise first = new Promise();
        module.ayncGetLocationCity(null, first);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Promise second = new Promise();
        module.ayncGetLocationCity(null, second);
        assertTrue(second.resolved);
        assertNull(second.value);

        NetTestSupport.fixLocation(activity, 39.9, 116.4);
        // The grant is delivered through the host activity under LOCATION_RN, which is what lets
        // the pending first call read the fixed location and resolve.
        activity.onRequestPermissionsResult(TrainActivity.LOCATION_RN,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> first.resolved);
        assertEquals(39.9, result(first).getMap("data").getDouble("latitude"), 0.001);
    }

    @Test
    public void httpPostGoesThroughTheDispatcherAndAnswersWithTheRawText() throws Exception {
        Callback answer = new Callback();
        // The callback receives the raw response text, and the dispatcher adds an x-device-id
        // header to what it sends.
        module.httpPost("/mobile-bff/sdk/secret_key/query", 7, "{\"from\":\"js\"}", 2,
                "{\"api-type\":\"service\"}", answer);
        await(() -> !answer.invocations.isEmpty());
        assertTrue(((String) arg(answer, 0, 0)).contains("secretKeyList"));
        ReplacementServer.Recorded sent = server.lastRequest("/mobile-bff/sdk/secret_key/query");
        assertTrue(sent.body.contains("\"from\":\"js\""));
        assertNotNull(sent.header("x-device-id"));

        // A post to the front_login path clears the saved tokens, checked right after the call
        // returns.
        YBHttpDispatcher.instance.saveTokens("t1", "r1");
        module.httpPost("userprofile/user/front_login", 8, "{}", 2, "{}", new Callback());
        assertTrue(YBHttpDispatcher.instance.getToken() == null || YBHttpDispatcher.instance.getToken().isEmpty());
        // The request is cancelled by the same ID it was sent with, 8.
        module.cancelHttpRequest(8);
    }

    @Test
    public void traceIdAndPiwikEventsReachAnalytics() throws Exception {
        // The trace ID is attached as the TraceID parameter to each event the piwik command
        // records; setting null stores an empty string.
        call("setTraceID", "trace-1");
        assertEquals("trace-1", HAUtils.traceId);
        HiAnalyticsInstance.RECORDS.clear();
        exec("piwik", "{\"action\":\"Click\",\"eventId\":\"home_banner\",\"params\":{\"pos\":\"1\"}}", null);
        assertEquals("home_banner", HiAnalyticsInstance.RECORDS.get(0).name);
        assertEquals("trace-1", HiAnalyticsInstance.RECORDS.get(0).params.get("TraceID"));
        call("setTraceID", (Object) null);
        assertEquals("", HAUtils.traceId);
    }

    @Test
    public void initHWPushTokenLeavesTheTokenOnTheServerForTheSignedInMember() throws Exception {
        // Signs in a member on the server, then sets up a device that reports the expected
        // manufacturer and has the package installed, and gives a fixed push token.
        Accounts.Account account = NetTestSupport.signIn(server, "pusher").account;
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        HmsInstanceId.setToken("push-token-js");

        exec("initHWPushToken", null, null);
        // Success is the token appearing among the member's push tokens on the server, awaited
        // because the upload is asynchronous.
        await(() -> account.pushTokens.containsValue("push-token-js"));
    }
}

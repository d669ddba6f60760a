/*
 * Sets up a JS bridge host for subclasses and tears it down after each test. Before each test it
 * starts the local server, installs BridgeRoutes and starts the RN host screen. It then takes the
 * RNJsToNativeManager from the React instance's native modules. After each test it destroys the
 * screen, removes bus subscribers and resets many static singletons, so each test starts from the
 * same state. Helpers send commands the way JS does, either as an exec URI or as a reflective call
 * of a @ReactMethod. Other helpers idle the main looper and read answers from promises, callbacks
 * and emitted events.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.hms.aaid.HmsInstanceId;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.train.manager.UploadManager;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.rn.RNManager;
import huawei.w3.smartcom.itravel.business.train.manager.VoiceManager;
import huawei.w3.smartcom.itravel.common.utils.KHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BridgeRoutes;
import server.NetTestSupport;
import server.ReplacementServer;
import unnamed.AppSignatureUtil;
import unnamed.IflightAttachmentView;
import unnamed.TimePickerUtils;
import unnamed.WelinkAuth;

/**
 * The JS bridge as the app joins it: the replacement server, the React instance loaded from the
 * shipped bundle, the RN host screen TrainActivity, and the RNJsToNativeManager module the
 * instance created, which the tests call the way JS does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public abstract class BridgeTestBase {
    protected ReplacementServer server;
    protected BridgeRoutes routes;
    protected ActivityController<TrainActivity> controller;
    protected TrainActivity activity;
    protected RNJsToNativeManager module;

    @Before
    public void startHost() throws Exception {
        server = NetTestSupport.startServer();
        NetTestSupport.forgetFileProviderRoots();
        routes = new BridgeRoutes();
        routes.install(server);
        controller = NetTestSupport.startRnHost();
        activity = controller.get();
        // If several modules matched, the last would be kept; if none does, module stays null and
        // exec and call fail with NullPointerException.
        for (NativeModule nativeModule : RNManager.instance().getReactInstanceManager().nativeModules) {
            if (nativeModule instanceof RNJsToNativeManager) {
                module = (RNJsToNativeManager) nativeModule;
            }
        }
    }

    @After
    public void stopHost() {
        // The screen is destroyed first, then the module comes off the bus, so a later test's
        // posts never reach a module of a dead React instance.
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(module);
        // The helper is on the bus only in some tests, so it is checked first.
        if (EventBus.getDefault().isRegistered(LoginHWHelper.helper)) {
            EventBus.getDefault().unregister(LoginHWHelper.helper);
        }
        // Static state left set by one test would leak into the next: the RN manager, keys,
        // signed-in account, pickers, managers, push token and the three attachment lists.
        RNManager.mInstance = null;
        ReplacementServer.stop();
        KHelper.instance.keyRsp = null;
        AppSignatureUtil.welinkKey = null;
        WelinkAuth.setSignedInAccount(null, null);
        TimePickerUtils.pickerDialog = null;
        UploadManager.manager = null;
        VoiceManager.manager = null;
        HmsInstanceId.setToken(null);
        IflightAttachmentView.approveItems.clear();
        IflightAttachmentView.passportItems.clear();
        IflightAttachmentView.examItems.clear();
    }

    /**
     * exec as JS sends it: a URI with the command c and the raw data d.
     */
    protected void exec(String command, String data, Callback callback) {
        module.exec("hwht://bridge?c=" + command + (data == null ? "" : "&d=" + Uri.encode(data)), callback);
        // Idles so main-thread work the command posted is done before the caller asserts.
        idle();
    }

    /**
     * Calls a @ReactMethod by name the way the React bridge does, private ones included.
     */
    protected void call(String name, Object... args) throws Exception {
        for (Method method : RNJsToNativeManager.class.getDeclaredMethods()) {
            // The first declared method with this name and @ReactMethod is used; overloads are not
            // told apart, wrong arguments make invoke throw IllegalArgumentException, and an
            // exception from the method arrives wrapped in InvocationTargetException.
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.setAccessible(true);
                method.invoke(module, args);
                idle();
                return;
            }
        }
        // Fails the test when no such method exists, e.g. after a rename.
        throw new AssertionError("no @ReactMethod " + name);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        NetTestSupport.await(condition);
    }

    protected static WritableNativeMap result(Promise promise) {
        return (WritableNativeMap) promise.value;
    }

    protected static Object arg(Callback callback, int call, int index) {
        // invocations holds one argument array per call, oldest first; arg(cb, 1, 0) is the first
        // argument of the second call.
        return callback.invocations.get(call)[index];
    }

    /**
     * The data of each event with this name emitted to JS, oldest first.
     */
    protected static List<Object> emitted(String event) {
        // Read from the application's RN instance manager, the same one the host screen uses.
        CatalystInstance catalyst = MyApplication.instance.getRnInstanceManager().getReactContext().getCatalystInstance();
        List<Object> data = new ArrayList<>();
        for (CatalystInstance.JSCall call : catalyst.jsCalls) {
            if ("emit".equals(call.method) && event.equals(call.args[0])) {
                data.add(call.args[1]);
            }
        }
        return data;
    }
}

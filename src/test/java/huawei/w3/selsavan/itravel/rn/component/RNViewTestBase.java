/*
 * Provides the shared setup for tests of the app's custom React Native views. Before each test it
 * starts the server and the RN host screen, and after each test it tears both down and resets the
 * React singleton so the next test starts fresh. Subclasses look up a view manager by JS name,
 * create views in a themed context bound to the host screen, attach them, and pass props as JS
 * would. Events the views send to JS are recovered from the recorded JS calls of the current
 * catalyst instance, in the order they were made.
 */
package huawei.w3.selsavan.itravel.rn.component;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.rn.RNManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The custom RN views as the app joins them: the replacement server, the React instance loaded
 * from the shipped bundle with the app's packages, the RN host screen TrainActivity, and the view
 * managers that instance registered, whose views JS creates in a ThemedReactContext.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public abstract class RNViewTestBase {
    protected ReplacementServer server;
    protected ActivityController<TrainActivity> controller;
    protected TrainActivity activity;

    @Before
    public void startHost() throws Exception {
        // The server is started before the host screen, which is started next.
        server = NetTestSupport.startServer();
        controller = NetTestSupport.startRnHost();
        activity = controller.get();
    }

    @After
    public void stopHost() {
        // A test may already have destroyed the screen; otherwise it is taken through pause, stop
        // and destroy in order.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Native modules subscribed to the default EventBus would survive into the next test, so
        // each one still registered is removed.
        for (NativeModule module : RNManager.instance().getReactInstanceManager().nativeModules) {
            if (EventBus.getDefault().isRegistered(module)) {
                EventBus.getDefault().unregister(module);
            }
        }
        // Clearing the singleton makes the next test build a new React instance instead of reusing
        // this one.
        RNManager.mInstance = null;
        ReplacementServer.stop();
    }

    /**
     * The manager the React instance registered under this JS name.
     */
    @SuppressWarnings("unchecked")
    protected <M extends ViewManager<?>> M manager(String name) {
        // A linear search over the registered managers; the unchecked cast means a caller asking
        // for the wrong type fails where the result is assigned.
        for (ViewManager<?> manager : RNManager.instance().getReactInstanceManager().viewManagers) {
            if (manager.getName().equals(name)) {
                return (M) manager;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    /**
     * The context React Native creates views in: themed on the host screen.
     */
    protected ThemedReactContext themedContext() {
        ReactApplicationContext appContext =
                (ReactApplicationContext) RNManager.instance().getReactInstanceManager().getCurrentReactContext();
        return new ThemedReactContext(appContext, activity);
    }

    /**
     * Puts the view on the host screen, as the RN root view would hold it.
     */
    protected <V extends View> V attach(V view) {
        // Full width and a fixed height of 800, then an idle so layout has run before the view is
        // used.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        idle();
        return view;
    }

    /**
     * The props JS gives a view: one prop named key.
     */
    protected static WritableNativeMap props(String key, Object value) {
        WritableNativeMap props = new WritableNativeMap();
        // Writes straight into the map's values, so the value can be any object, such as a nested
        // WritableNativeMap.
        props.values.put(key, value);
        return props;
    }

    /**
     * The data of each event of this name the views sent to JS, oldest first.
     */
    protected static List<WritableNativeMap> events(String name) {
        CatalystInstance catalyst = RNManager.instance().getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance();
        List<WritableNativeMap> found = new ArrayList<>();
        for (CatalystInstance.JSCall call : catalyst.jsCalls) {
            // Only event-emitter calls count; the event name is the second argument and its data
            // the third.
            if (call.module.equals("RCTEventEmitter") && name.equals(call.args[1])) {
                found.add((WritableNativeMap) call.args[2]);
            }
        }
        return found;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits on the condition through NetTestSupport, which handles the polling and the time
        // limit.
        NetTestSupport.await(condition);
    }
}

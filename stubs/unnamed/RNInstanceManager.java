// Stand-in for React Native's ReactInstanceManager: no JS engine; loading checks and records the bundle file, builds the context with the packages' modules and view managers, and tells the listeners.
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RNInstanceManager {
    public interface InstanceListener {
        void onReactContextInitialized(ReactContext context);
    }

    public final List<InstanceListener> instanceListeners = new CopyOnWriteArrayList<>();

    public final Application application;
    public final String mainModuleName;
    public final List<ReactPackage> packages;
    public final boolean useDeveloperSupport;
    public final String jsBundleFile;
    public LifecycleState lifecycleState;

    public final List<NativeModule> nativeModules = new ArrayList<>();
    public final List<ViewManager> viewManagers = new ArrayList<>();
    public final List<ReactRootView> attachedRootViews = new CopyOnWriteArrayList<>();
    public boolean devOptionsDialogShown;

    private volatile ReactContext currentReactContext;
    private Activity currentActivity;
    private BackBtnHandler backBtnHandler;

    RNInstanceManager(RNInstanceBuilder builder) {
        application = builder.application;
        mainModuleName = builder.mainModuleName;
        packages = new ArrayList<>(builder.packages);
        useDeveloperSupport = builder.useDeveloperSupport;
        jsBundleFile = builder.jsBundleFile;
        lifecycleState = builder.initialLifecycleState == null ? LifecycleState.BEFORE_CREATE : builder.initialLifecycleState;
    }

    public static RNInstanceBuilder builder() {
        return new RNInstanceBuilder();
    }

    /**
     * Creates the React context: loads the bundle file (a missing file throws, as a failed load
     * would), tears down the modules of the context it replaces, asks every package for its
     * modules and view managers, then tells each listener.
     */
    public void startLoading() {
        // The whole load runs on the calling thread, and the listeners hear of the new context
        // before this returns, whereas React Native builds the context on a background thread.
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        CatalystInstance catalystInstance = new CatalystInstance();
        catalystInstance.loadScriptFromFile(jsBundleFile, jsBundleFile, false);
        reactContext.initializeWithInstance(catalystInstance);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            managers.addAll(reactPackage.createViewManagers(reactContext));
        }
        for (NativeModule module : nativeModules) {
            module.onCatalystInstanceDestroy();
        }
        nativeModules.clear();
        nativeModules.addAll(modules);
        viewManagers.clear();
        viewManagers.addAll(managers);
        if (lifecycleState == LifecycleState.RESUMED) {
            reactContext.setCurrentActivity(currentActivity);
        }
        currentReactContext = reactContext;
        for (InstanceListener listener : instanceListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public ReactContext getReactContext() {
        return getCurrentReactContext();
    }

    public void attachRootView(ReactRootView rootView) {
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    /**
     * The activity becomes the context's current activity; its handler takes back presses JS
     * does not take.
     */
    public void onHostResume(Activity activity, BackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
            if (currentReactContext != null) {
                currentReactContext.setCurrentActivity(null);
            }
        }
    }

    /**
     * With no JS engine to take the press, it goes straight to the host's default handling.
     */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /**
     * The developer menu exists only with developer support.
     */
    public void showDevOptionsDialog() {
        // Only records that the menu was asked for and shows nothing, whereas React Native opens
        // its developer menu here.
        if (useDeveloperSupport) {
            devOptionsDialogShown = true;
        }
    }
}

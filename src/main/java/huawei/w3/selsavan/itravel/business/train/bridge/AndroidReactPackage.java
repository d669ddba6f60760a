/*
 * React Native calls createNativeModules to collect the native modules JavaScript can reach; this
 * package supplies a new RNJsToNativeManager on each call and no view managers.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's native bridge module, RNJsToNativeManager, with the React instance.
 */
public class AndroidReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNJsToNativeManager(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, never null, since the package adds no native views.
        return new ArrayList<>();
    }
}

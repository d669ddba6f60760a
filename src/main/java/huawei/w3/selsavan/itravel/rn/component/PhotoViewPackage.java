/*
 * Contributes a single PhotoViewManager, created anew on each call, as this package's only native
 * view; it exports no native modules.
 */
package huawei.w3.selsavan.itravel.rn.component;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the photo view manager, PhotoViewManager, with the React instance.
 */
public class PhotoViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Returns an empty list rather than null, since React Native iterates the result.
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new PhotoViewManager());
        return managers;
    }
}

/*
 * Exposes the native RNPicturesView to JavaScript as "RNPhotoSelectView". The "data" prop arrives
 * as a ReadableMap and is handed to updateProp. When React drops a view, the view is cleared
 * before the base class releases it. Two direct events report selected photos and frame changes.
 */
package huawei.w3.selsavan.itravel.rn.component;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class PhotoViewManager extends SimpleViewManager<RNPicturesView> {

    @Override
    public String getName() {
        return "RNPhotoSelectView";
    }

    @ReactProp(name = "data")
    public void setData(RNPicturesView view, ReadableMap map) {
        view.updateProp(map);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }

    @Override
    public RNPicturesView createViewInstance(ThemedReactContext viewContext) {
        return new RNPicturesView(viewContext);
    }

    @Override
    public void onDropViewInstance(RNPicturesView view) {
        // Clears the view first, while it is still the live instance, and only then passes it to
        // the base class to drop.
        view.clear();
        super.onDropViewInstance(view);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("onSelectedPhotos", MapBuilder.of("registrationName", "onSelectedPhotos"));
        objectMap.put("onFrameChange", MapBuilder.of("registrationName",
                "onFrameChange"));
        return objectMap;
    }
}

/*
 * Exposes the native RNMapView to JavaScript as the component "RNMapView". The "data" prop is a
 * string passed straight to the view. Three direct events are registered so the view can report
 * poi clicks, long-press searches and marker clicks to matching JavaScript props.
 */
package huawei.w3.selsavan.itravel.rn.component;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class MapViewManager extends SimpleViewManager<RNMapView> {

    public static final String REG_NAME = "registrationName";

    @Override
    public String getName() {
        return "RNMapView";
    }

    @ReactProp(name = "data")
    public void setData(RNMapView view, String data) {
        view.setData(data);
    }

    @Override
    public RNMapView createViewInstance(ThemedReactContext viewContext) {
        return new RNMapView(viewContext);
    }

    /**
     * Each event is registered under its own name, so JavaScript receives it through a prop of the
     * same name, such as onClickMarker.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("onClickPoi", MapBuilder.of(REG_NAME, "onClickPoi"));
        objectMap.put("onLongPressSearch", MapBuilder.of(REG_NAME, "onLongPressSearch"));
        objectMap.put("onClickMarker", MapBuilder.of(REG_NAME, "onClickMarker"));
        return objectMap;
    }
}

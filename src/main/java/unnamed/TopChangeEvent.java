/*
 * React Native view event that sends a boolean value to JavaScript as "topChange", with the view
 * tag as target.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class TopChangeEvent extends ViewEvent<TopChangeEvent> {
    public final boolean value;

    public TopChangeEvent(int viewId, boolean value) {
        super(viewId);
        this.value = value;
    }
    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putInt("target", viewTag);
        event.putBoolean("value", value);
        rctEventEmitter.receiveEvent(viewTag, "topChange", event);
    }
    @Override
    public String getEventName() {
        return "topChange";
    }

    @Override
    public short getEventCoalescingKey() {
        // Every event of this kind shares coalescing key 0, so events for the same view coalesce
        // with one another.
        return 0;
    }
}

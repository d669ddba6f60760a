/*
 * Forwards the platform's trim-memory callbacks to a set of MemoryPressureListeners. The
 * constructor registers the dispatcher on the application context, not on the context passed in.
 * Listeners sit in a synchronized, insertion-ordered set without duplicates, and onTrimMemory
 * hands each of them the level in that order. Configuration changes and onLowMemory are not
 * forwarded.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.react.bridge.MemoryPressureListener;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Responsible for dispatching memory pressure events to {@link MemoryPressureListener}s.
 */
public class MemoryPressureDispatcher implements ComponentCallbacks2 {

  public final Set<MemoryPressureListener> listeners = Collections
      .synchronizedSet(new LinkedHashSet<MemoryPressureListener>());

  public MemoryPressureDispatcher(Context context) {
    Context application = context.getApplicationContext();
    application.registerComponentCallbacks(this);
  }

  @Override
  public void onTrimMemory(final int level) {
    // Dispatch runs over an array copy, so a listener that adds or removes listeners while it
    // handles the level doesn't disturb the loop.
    MemoryPressureListener[] listenersArray = listeners.toArray(
        new MemoryPressureListener[listeners.size()]
    );
    for (MemoryPressureListener listener : listenersArray) {
      listener.handleMemoryPressure(level);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
  }

  @Override
  public void onLowMemory() {
  }
}

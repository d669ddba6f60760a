/*
 * Callback with no arguments, invoked once per chosen share item.
 */
package unnamed;

/**
 * Receives a report each time a share item is chosen.
 */
public interface ShareEventReporter {
    void onShareItemClicked();
}

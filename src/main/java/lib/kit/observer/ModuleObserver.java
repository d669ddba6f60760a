/*
 * Single-method callback for ModuleEvent, so a lambda can serve as an observer.
 */
package lib.kit.observer;

public interface ModuleObserver {
    void onEvent(ModuleEvent event);
}

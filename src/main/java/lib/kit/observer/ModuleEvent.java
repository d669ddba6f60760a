/*
 * id and data are final; only message can be changed after the event is built.
 */
package lib.kit.observer;

/**
 * What a module tells its observers: an event id, optional data and a message (empty on success).
 */
public class ModuleEvent {
    public final String id;
    public final Object data;
    public String message;

    public ModuleEvent(String id, Object data, String message) {
        this.id = id;
        this.data = data;
        this.message = message;
    }
}

package unnamed;

import rx.functions.Action1;

/**
 * Receives one value (a result or an error) from an Rx stream.
 */
public interface ValueCallback<T> extends Action1<T> {
}

package unnamed;

import rx.functions.Function;

/**
 * Marker interface; declares nothing beyond RxJava's Function.
 */
public interface Function4Base<T1, T2, T3, T4> extends Function {
}

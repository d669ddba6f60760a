package unnamed;

/**
 * Marker interface; declares nothing beyond RxFunction.
 */
public interface Function4Base<T1, T2, T3, T4> extends RxFunction {
}

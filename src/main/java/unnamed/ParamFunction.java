package unnamed;

import kotlin.Function;

/**
 * A one-argument function: P1 is the parameter type and R the result type.
 */
public interface ParamFunction<P1, R> extends Function<R> {
    /**
     * Invokes this function with the specified parameter [p1] and returns its result.
     */
    R invoke(P1 p1);
}

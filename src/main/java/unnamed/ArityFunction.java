package unnamed;

import kotlin.Function;

/**
 * Represents a function that has the specified [arity].
 */
public interface ArityFunction<R> extends Function<R> {
  /** The arity of the function. */
  int getArity();
}

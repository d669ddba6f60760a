package unnamed;

/**
 * Represents a function that has the specified [arity].
 */
public interface ArityFunction<R> extends BaseFunction<R> {
  /** The arity of the function. */
  int getArity();
}

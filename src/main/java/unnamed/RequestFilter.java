package unnamed;

/**
 * A producer that can tell whether it accepts the given input.
 */
public interface RequestFilter<T> extends ContentProducer<T> {
  /**
   * Lets a caller pick a producer by whether it takes the given spec.
   */
  boolean accepts(ResizeSpec input);
}

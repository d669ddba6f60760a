/*
 * Compares any two values by their own compareTo through one shared instance. A null argument
 * throws NullPointerException with message a or b for the first or second argument, and a
 * non-Comparable argument fails the cast with ClassCastException.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public final class NaturalOrderComparator implements Comparator {
    public static final NaturalOrderComparator instance = new NaturalOrderComparator();

    @Override
    public int compare(Object first, Object second) {
        Comparable left = (Comparable) first;
        Comparable right = (Comparable) second;
        Objects.requireNonNull(left, "a");
        Objects.requireNonNull(right, "b");
        return left.compareTo(right);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Returns the shared reverse natural-order comparator instead of wrapping this
        // comparator.
        return (Comparator<Comparable<Object>>) (Comparator) Collections.reverseOrder();
    }
}

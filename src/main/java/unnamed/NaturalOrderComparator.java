package unnamed;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {
    public static final NaturalOrderComparator instance = new NaturalOrderComparator();

    @Override
    public int compare(Object first, Object second) {
        Comparable left = (Comparable) first;
        Comparable right = (Comparable) second;
        // A non-Comparable argument fails the cast above with ClassCastException.
        Intrinsics.b(left, "a");
        Intrinsics.b(right, "b");
        return left.compareTo(right);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Returns the shared ReverseOrderComparator.a instance instead of wrapping this
        // comparator.
        return (Comparator<Comparable<Object>>) (Comparator) ReverseOrderComparator.a;
    }
}

/*
 * Holds two optional items; the tag argument is accepted but not stored.
 */
package unnamed;

import androidx.annotation.Nullable;

public class NullablePair {
    @Nullable
    public final PairItem first;
    @Nullable
    public final PairItem second;

    public NullablePair(@Nullable PairItem first, @Nullable PairItem second, PairTag tag) {
        this.first = first;
        this.second = second;
    }
}

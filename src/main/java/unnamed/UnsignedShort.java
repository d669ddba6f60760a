/*
 * Compares and prints 16-bit values as unsigned by masking with 0xffff, so a stored -1 prints as
 * 65535 and sorts above 1.
 */
package unnamed;

// Wraps a short whose bits are read as an unsigned 16-bit value.
public final class UnsignedShort implements Comparable {
    public final short value;

    @Override
    public int compareTo(Object other) {
        short otherValue = ((UnsignedShort)other).getValue();
        return Integer.compare(this.value & 0xffff, otherValue & 0xffff);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value & 0xffff);
    }

    @Override
    public int hashCode() {
        // Hashes the signed raw value; equal objects hold the same raw short, so this stays
        // consistent with equals.
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UnsignedShort && this.value == ((UnsignedShort)other).getValue();
    }

    public UnsignedShort(short value) {
        this.value = value;
    }

    // Returns the raw value unchanged
    public static short fromShort(short value) {
        return value;
    }

    public final short getValue() {
        return this.value;
    }
}

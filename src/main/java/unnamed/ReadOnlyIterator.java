/*
 * Read-only iterator whose next() wraps the shorts of an UnsignedShortArray.ArrayIterator as
 * UnsignedShort values, and whose remove() always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class ReadOnlyIterator implements Iterator, ReadOnlyMarker {
    @Override
    public Object next() {
        // Because of this cast, next() only works when this object is an
        // UnsignedShortArray.ArrayIterator; any other subclass gets ClassCastException.
        UnsignedShortArray.ArrayIterator iterator = (UnsignedShortArray.ArrayIterator) this;
        int index = iterator.index;
        short[] array = iterator.array;
        if (index >= array.length) {
            // Once index reaches array.length, each further call throws, with that index as the
            // message.
            throw new NoSuchElementException(String.valueOf(index));
        }
        iterator.index = index + 1;
        short value = array[index];
        UnsignedShort.checkValue(value);
        return new UnsignedShort(value);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

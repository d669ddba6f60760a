/*
 * Adapts byte arrays to ArrayPool: an array's size is its length, each new array is freshly
 * allocated, and the pool size is fixed at one.
 */
package unnamed;

public final class ByteArrayPoolAdapter implements ArrayPool<byte[]> {
    @Override
    public int sizeOf(byte[] data) {
        return data.length;
    }

    @Override
    public byte[] newArray(int length) {
        return new byte[length];
    }

    @Override
    public int getPoolSize() {
        return 1;
    }

    @Override
    public String getName() {
        return "ByteArrayPool";
    }
}

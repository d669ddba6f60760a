/*
 * Cache key built from a source key, a signature, a target size, an optional transformation, a
 * decoded class and options. equals and hashCode compare all of these, and updateDigest feeds them
 * into a MessageDigest in a fixed order. Width and height are written as raw bytes, and the class
 * name bytes are cached per class.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A cache key that uniquely identifies a resource.
 */
public final class ResourceCacheKey implements CacheKey {
    /**
     * Caches each decoded class's name bytes so updateDigest does not encode the name again for a
     * class already seen.
     */
    public static final SizedLruCache<Class<?>, byte[]> classBytesCache = new SizedLruCache<>(50L);
    public final CacheKey sourceKey;
    public final CacheKey signature;
    public final int width;
    public final int height;
    public final ResourceTransform<?> transformation;
    public final Class<?> decodedResourceClass;
    public final CacheOptions options;
    public final ArrayStore arrayPool;

    public ResourceCacheKey(ArrayStore arrayPool, CacheKey sourceKey,
            CacheKey signature, int width, int height,
            ResourceTransform<?> appliedTransformation, Class<?> decodedResourceClass,
            CacheOptions options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.decodedResourceClass = decodedResourceClass;
        this.transformation = appliedTransformation;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceCacheKey) {
            ResourceCacheKey other = (ResourceCacheKey) o;
            // transformation may be null and is compared with bothNullOrEqual; every other field
            // must be non-null.
            return height == other.height
                    && width == other.width
                    && ObjectUtils.bothNullOrEqual(transformation, other.transformation)
                    && decodedResourceClass.equals(other.decodedResourceClass)
                    && sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature)
                    && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // A null transformation adds nothing to the hash, which matches equals treating two nulls
        // as equal.
        if (transformation != null) {
            result = 31 * result + transformation.hashCode();
        }
        result = 31 * result + decodedResourceClass.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // An 8-byte pooled array holds width and height as big-endian ints; width 100 and height
        // 50 give 00 00 00 64 00 00 00 32.
        byte[] dimensions = ((LruArrayStore) arrayPool).obtain(8, byte[].class);
        ByteBuffer buffer =
                ByteBuffer.wrap(dimensions).putInt(width).putInt(height);
        buffer.array();
        // The digest order is signature, source, dimensions, transformation, options and then
        // class name; changing this order changes every digest.
        signature.updateDigest(messageDigest);
        sourceKey.updateDigest(messageDigest);
        messageDigest.update(dimensions);
        if (transformation != null) {
            transformation.updateDigest(messageDigest);
        }
        options.updateDigest(messageDigest);

        byte[] resourceClassBytes = classBytesCache.get(decodedResourceClass);
        // On a miss the class name is encoded with CHARSET and stored for later calls.
        if (resourceClassBytes == null) {
            resourceClassBytes = decodedResourceClass.getName().getBytes(CHARSET);
            classBytesCache.put(decodedResourceClass, resourceClassBytes);
        }
        messageDigest.update(resourceClassBytes);

        ((LruArrayStore) arrayPool).release(dimensions);
    }

    @Override
    public String toString() {
        return "ResourceCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + ", width=" + width
                + ", height=" + height
                + ", decodedResourceClass=" + decodedResourceClass
                + ", transformation='" + transformation + '\''
                + ", options=" + options
                + '}';
    }
}

/*
 * Immutable cache key for an image request, built from its uri and its resize, rotation, decode,
 * base key and variant values. The hash is computed once in the constructor and reused by
 * hashCode, equals and toString. Two keys are equal when their hashes, their uri strings and each
 * of those five values match.
 */
package unnamed;

import android.net.Uri;

import com.facebook.common.time.RealtimeSinceBootClock;

import java.util.Locale;

public class ImageCacheKey implements CacheKey {

    public final String uri;
    public final ResizeOptions resizeOptions;
    public final RotationOptions rotationOptions;
    public final ImageDecodeOptions decodeOptions;
    public final CacheKey baseKey;
    public final String variant;

    public final int hash;

    public ImageCacheKey(
        String uri,
        ResizeOptions resizeOptions,
        RotationOptions rotationOptions,
        ImageDecodeOptions imageDecodeOptions,
        CacheKey postprocessorCacheKey,
        String variant,
                         Object callerContext
    )
    {
        if (uri == null) {
            throw new NullPointerException();
        }
        this.uri = uri;
        this.resizeOptions = resizeOptions;
        this.rotationOptions = rotationOptions;
        this.decodeOptions = imageDecodeOptions;
        this.baseKey = postprocessorCacheKey;
        this.variant = variant;
        // the caller context is not part of the key
        final Integer resizeOptionsHashCode;
        // rotationOptions must be non-null, because its hash is taken without a check, unlike the
        // other options.
        final Integer rotationOptionsHash = this.rotationOptions.hashCode();
        final Integer uriHashCode = uri.hashCode();
        if (resizeOptions != null) {
            resizeOptionsHashCode = resizeOptions.hashCode();
        } else {
            resizeOptionsHashCode = null;
        }
        // Integer.hashCode returns the wrapped int, so each of these is just the component's hash,
        // with 0 for a null component.
        final int uriHashCodeInt = uriHashCode == null ? 0 : uriHashCode.hashCode();
        final int resizeOptionsHashCodeInt = resizeOptionsHashCode == null ? 0 : resizeOptionsHashCode.hashCode();
        final int rotationOptionsHashInt = rotationOptionsHash == null ? 0 : rotationOptionsHash.hashCode();
        int imageDecodeOptionsHashInt = imageDecodeOptions == null ? 0 : imageDecodeOptions.hashCode();
        int postprocessorCacheKeyHashCode = postprocessorCacheKey == null ? 0 : postprocessorCacheKey.hashCode();
        int variantHashInt = variant == null ? 0 : variant.hashCode();
        // Combines the six parts in a fixed order, multiplying by 31 at each step and wrapping on
        // int overflow. Example: a uri hash of 1, a rotation hash of 2 and all else null give 32,
        // 992, 30754, 953374, 29554594, then 916192414.
        hash = ((((((31 + uriHashCodeInt) * 31 + resizeOptionsHashCodeInt) * 31 + rotationOptionsHashInt) * 31 + imageDecodeOptionsHashInt) * 31 + postprocessorCacheKeyHashCode) * 31 + variantHashInt);
        RealtimeSinceBootClock.get().now();
    }

    @Override
    public boolean matchesUri(Uri uri) {
        // True when this key's uri text contains the given Uri's text anywhere, so a key for
        // abc123 also matches abc.
        return this.uri.contains(uri.toString());
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageCacheKey)) {
            return false;
        }
        ImageCacheKey that = (ImageCacheKey) o;
        // Checking the cached hash first rejects most unequal keys before the string and option
        // comparisons run.
        return hash == that.hash &&
                uri.equals(that.uri) &&
                CommonUtils.equal(resizeOptions, that.resizeOptions) &&
                CommonUtils.equal(rotationOptions, that.rotationOptions) &&
                CommonUtils.equal(decodeOptions, that.decodeOptions) &&
                CommonUtils.equal(baseKey, that.baseKey) &&
                CommonUtils.equal(variant, that.variant);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        // A null Locale makes String.format apply no localization, so the hash prints as plain
        // digits.
        return String.format(
                (Locale) null,
                "%s_%s_%s_%s_%s_%s_%d",
                uri,
                resizeOptions,
                rotationOptions,
                decodeOptions,
                baseKey,
                variant,
                hash);
    }
}

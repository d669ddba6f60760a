/*
 * Immutable target width and height for a resize, plus two fixed limits that take no part in
 * equality or hashing.
 */
package unnamed;

import java.util.Locale;

public class ResizeOptions
{
    public final int width;
    public final int height;

    public final float maxBitmapSize;

    public final float compressionRatio;

    public ResizeOptions(int width, int height)
    {
        // Both dimensions must be positive; each test goes to CommonUtils.checkArgument before any
        // field is set.
        CommonUtils.checkArgument(width > 0);
        CommonUtils.checkArgument(height > 0);
        this.width = width;
        this.height = height;
        this.maxBitmapSize = 2048.0f;
        this.compressionRatio = 0.6666667f;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ResizeOptions)) {
            return false;
        }

        ResizeOptions that = (ResizeOptions) o;
        // Only width and height are compared, so any two instances built with the same size are
        // equal.
        return this.width == that.width && this.height == that.height;
    }

    @Override
    public int hashCode()
    {
        return CommonUtils.hashCodeOf(width, height);
    }

    @Override
    public String toString()
    {
        return String.format((Locale) null, "%dx%d", width, height);
    }
}

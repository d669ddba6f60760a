/*
 * Pools Bitmaps by size and keeps a running total in currentSize against a maxSize budget. get()
 * first trims back to maxSize if the pool has grown past it, then reuses a stored bitmap of the
 * asked size or allocates one. release() stores only bitmaps no larger than maxItemSize, and
 * trimToSize() evicts from the end of the store's buckets. Each step reports to the tracker, which
 * must be a CountingPoolTracker or the cast throws.
 */
package unnamed;

import android.graphics.Bitmap;

public class LruBitmapPool implements BitmapReusePool {
  public final PoolTracker tracker;
  public final int maxSize;
  public final BucketStore<Bitmap> store;

  public int currentSize;
  public int maxItemSize;

  public LruBitmapPool(int maxSize, int maxItemSize, PoolTracker tracker, PoolOptions poolParams) {
    this.store = new BitmapBucketStore();

    this.maxSize = maxSize;
    this.maxItemSize = maxItemSize;
    this.tracker = tracker;

    // A non-null poolParams that isn't a DefaultPoolOptions fails here with ClassCastException.
    if (poolParams != null) {
      // only checks the type of the options
      DefaultPoolOptions options = (DefaultPoolOptions) poolParams;
    }
  }

  @Override
  public Bitmap get(int size) {
    Bitmap result;

    synchronized(this) {
      if (currentSize > maxSize) {
        trimToSize(maxSize);
      }

      if ((result = store.get(size)) != null) {
        final int bitmapSize = store.getSize(result);

        // The reused bitmap leaves the pool, so its size stops counting toward currentSize.
        currentSize -= bitmapSize;
        ((CountingPoolTracker) tracker).onReuse(bitmapSize);
      } else {
        ((CountingPoolTracker) tracker).onAlloc(size);
        final int width = 1, height = size;
        // A new bitmap is 1 pixel wide and size pixels tall, and it adds nothing to currentSize
        // until it is released.
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
      }
    }

    return result;
  }

  @Override
  public void release(Bitmap bitmap) {
    int size = store.getSize(bitmap);

    // Larger bitmaps are neither stored nor counted.
    if (size <= maxItemSize) {
      ((CountingPoolTracker) tracker).onRelease(size);
      store.put(bitmap);
      synchronized(this) {
        currentSize += size;
      }
    }
  }

  public final void trimToSize(int size) {
    synchronized(this) {
      // Example: with currentSize 120, size 100 and bitmaps of 30, one eviction leaves 90 and the
      // loop ends.
      while (currentSize > size) {
        Bitmap bitmapRemove = (Bitmap) store.buckets.removeLast();
        store.untrack(bitmapRemove);
        if (bitmapRemove == null) {
          break;
        }
        final int bitmapSize = store.getSize(bitmapRemove);
        currentSize -= bitmapSize;

        ((CountingPoolTracker) tracker).onEvict(bitmapSize);
      }
    }
  }
}

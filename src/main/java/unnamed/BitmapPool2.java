/*
 * Hands out RGB_565 bitmaps sized from a byte count and keeps each one, by reference, until it is
 * released and recycled.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class BitmapPool2 implements ResourcePool {

    public final Set<Bitmap> bitmaps;

    public BitmapPool2() {
        bitmaps = Collections.newSetFromMap(new IdentityHashMap<Bitmap, Boolean>());
    }

    @Override
    public Object get(int size) {
        // RGB_565 uses 2 bytes per pixel, so a column 1 pixel wide and ceil(size/2) rows tall
        // holds at least size bytes: size 5 gives 3 rows, which is 6 bytes.
        Bitmap bitmap = Bitmap.createBitmap(1,(int)Math.ceil(size/2.0), Bitmap.Config.RGB_565);
        bitmaps.add(bitmap);
        return bitmap;
    }

    @Override
    public void release(Object value) {
        Bitmap bitmap = (Bitmap) value;
        if (bitmap == null) {
            throw new NullPointerException();
        }


        bitmaps.remove(bitmap);
        bitmap.recycle();
    }

}

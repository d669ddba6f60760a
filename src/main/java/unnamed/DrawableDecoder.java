/*
 * canDecode reports whether decode can turn the given ImageData into a Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableDecoder {
  boolean canDecode(ImageData source);

  Drawable decode(ImageData source);
}

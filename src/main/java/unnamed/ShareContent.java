/*
 * Holds the four parts of a shared page in public mutable fields; getThumbBitmap returns the
 * thumbImage field itself, so any change to that field shows there too.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A web page to share: title, description, url and thumbnail.
 */
public class ShareContent {
    public String title;
    public String description;
    public String url;
    public Bitmap thumbImage;

    public ShareContent(String title, String description, String url, Bitmap thumbImage) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.thumbImage = thumbImage;
    }

    public Bitmap getThumbBitmap() {
        return thumbImage;
    }
}

/*
 * Subtype of ShareContent that adds nothing: its constructor passes all four values straight to
 * the parent.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A web page to share: title, description, url and thumbnail.
 */
public class ShareWebpage extends ShareContent {

    public ShareWebpage(String title, String description, String url, Bitmap thumb) {
        super(title, description, url, thumb);
    }
}

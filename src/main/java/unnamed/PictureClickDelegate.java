/*
 * Callback for picture taps; position indexes into urls.
 */
package unnamed;

import java.util.List;

/**
 * A tap on one of a row of pictures: its position and the display URLs or paths of all of them,
 * for a preview.
 */
public interface PictureClickDelegate {
    void previewPictures(int position, List<String> urls);
}

/*
 * Callback for removing one attached file, passed as its file entity.
 */
package unnamed;

import com.selsavan.scnetwork.file.SCFileEntity;

/**
 * A tap on the delete button of an attached picture or audio clip.
 */
public interface PictureDeleteDelegate {
    void onDeleteClicked(SCFileEntity entity);
}

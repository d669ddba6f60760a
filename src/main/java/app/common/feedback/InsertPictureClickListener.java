/*
 * Keeps the submit activity it was built with and passes each click to checkAlbumPermission; the
 * listener holds no other state or logic.
 */
package app.common.feedback;

import android.view.View;

import com.selsavan.scfblibrary.SCFBSubmitActivity;

/**
 * "Insert picture" button of the submit screen: checks album consent, then opens the picker.
 */
public class InsertPictureClickListener implements View.OnClickListener {
    private final SCFBSubmitActivity activity;

    public InsertPictureClickListener(SCFBSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkAlbumPermission();
    }
}

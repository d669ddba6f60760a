/*
 * Keeps the submit activity it was built with and hands every click to its toggleAudioPanel,
 * holding no state of its own.
 */
package app.common.feedback;

import android.view.View;

import com.selsavan.scfblibrary.SCFBSubmitActivity;

/**
 * "Insert audio" button of the submit screen: opens or closes the record panel.
 */
public class InsertAudioClickListener implements View.OnClickListener {
    private final SCFBSubmitActivity activity;

    public InsertAudioClickListener(SCFBSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleAudioPanel();
    }
}

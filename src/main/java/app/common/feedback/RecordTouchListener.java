/*
 * Hands every touch event of the record button, unchanged, to the submit activity's onRecordTouch.
 */
package app.common.feedback;

import android.view.MotionEvent;
import android.view.View;

import com.selsavan.scfblibrary.SCFBSubmitActivity;

/**
 * Hold-to-record button of the submit screen: press starts, release or cancel stops.
 */
public class RecordTouchListener implements View.OnTouchListener {
    private final SCFBSubmitActivity activity;

    public RecordTouchListener(SCFBSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.onRecordTouch(event);
        // Consuming the down event keeps the rest of the gesture, including the release, coming to
        // this listener.
        return true;
    }
}

/*
 * Passes every finished edit of the feedback text to the submit activity so it can recount the
 * remaining characters; the two earlier hooks do nothing.
 */
package app.common.feedback;

import android.text.Editable;
import android.text.TextWatcher;

import com.selsavan.scfblibrary.SCFBSubmitActivity;

/**
 * Refreshes the remaining-characters label of the submit screen after each edit.
 */
public class ContentTextWatcher implements TextWatcher {
    private final SCFBSubmitActivity activity;

    public ContentTextWatcher(SCFBSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the change is applied, so updateTextLimit counts the new text and not the old
        // one.
        activity.updateTextLimit();
    }
}

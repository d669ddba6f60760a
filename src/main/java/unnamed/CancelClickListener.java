/*
 * A stateless shared instance; each click forwards to TimePickerUtils.dismiss, so one object
 * serves every picker.
 */
package unnamed;

import android.view.View;

/**
 * The cancel button of the date picker: closes the open picker without a result.
 */
public final class CancelClickListener implements View.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public void onClick(View v) {
        TimePickerUtils.dismiss();
    }
}

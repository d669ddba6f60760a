/*
 * One callback for a confirmed picker, with the chosen date and the picker's view.
 */
package unnamed;

import android.view.View;

import java.util.Date;

/**
 * Receives the date a picker was confirmed with.
 */
public interface ConfirmListener {
    void onTimeSelect(Date date, View view);
}

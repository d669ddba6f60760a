/*
 * Finishes the picker its parent set up; the first child of contentContainer is the inflated
 * layout it works on.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.huawei.tourmet.R;

/**
 * The date picker built from a TimePickerBuilder: binds its layout through the builder's
 * ViewBinder, puts the builder's texts on the confirm and cancel buttons and lays out the wheels.
 */
public class TimePickerDialog extends DateTimePicker {

    public TimePickerDialog(TimePickerBuilder builder) {
        super(builder);
        View content = contentContainer.getChildAt(0);
        // The binder runs before the button texts are set, so a non-null okText or cancelText
        // replaces any text the binder put there, while a null one keeps the layout's text.
        if (builder.viewBinder != null) {
            builder.viewBinder.bind(content);
        }
        setText(content.findViewById(R.id.button_confirm), builder.okText);
        setText(content.findViewById(R.id.button_cancel), builder.cancelText);
        refresh();
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }
}

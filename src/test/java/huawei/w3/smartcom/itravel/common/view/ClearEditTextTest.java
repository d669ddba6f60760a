/*
 * Checks ClearEditText's clear icon. The field is measured and laid out at 400×100 so touch
 * positions are known. It gets text, and then focus, and taps are synthesised at the left edge and
 * inside the icon at the right.
 */
package huawei.w3.smartcom.itravel.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP at x, half-way down the view, is sent, so the view's touch handling
        // must act on the up event alone.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0);
        view.onTouchEvent(up);
        up.recycle();
    }

    @Test
    public void clearIconShowsWhileFocusedWithTextAndATapOnItClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 100);

        edit.setText("CA1501");
        // Index 2 of the compound drawables is the right-hand one; it stays absent while the field
        // is unfocused, even with text.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);

        // A tap 10 px from the left is outside the icon and leaves the text unchanged.
        tap(edit, 10);
        assertEquals("CA1501", edit.getText().toString());
        // 400 minus the right padding minus 2 lands just inside the icon area at the right edge.
        // That clears the text, and the icon disappears with it.
        tap(edit, 400 - edit.getPaddingRight() - 2);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}

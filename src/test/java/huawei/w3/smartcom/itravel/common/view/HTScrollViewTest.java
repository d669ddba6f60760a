/*
 * Checks that HTScrollView reads a maxHeight attribute and uses it to cap its measured height. The
 * view is measured with a fixed 200 px width and an unconstrained height around a single child
 * with a 500 px minimum height, so only the cap can limit the result.
 */
package huawei.w3.smartcom.itravel.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.tourmet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTScrollViewTest {

    private HTScrollView measure(AttributeSet attributes, int childHeight) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTScrollView scrollView = attributes == null ? new HTScrollView(activity) : new HTScrollView(activity, attributes);
        TextView child = new TextView(activity);
        child.setMinimumHeight(childHeight);
        scrollView.addView(child);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return scrollView;
    }

    @Test
    public void maxHeightFromTheAppResourcesCapsTheHeight() {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxHeight, "100px").build();
        HTScrollView scrollView = measure(attributes, 500);
        assertEquals(100, scrollView.maxHeight);
        assertEquals(100, scrollView.getMeasuredHeight());
    }

    @Test
    public void withoutMaxHeightTheContentDecides() {
        HTScrollView scrollView = measure(Robolectric.buildAttributeSet().build(), 500);
        // Without the attribute the cap stays at Integer.MAX_VALUE, and the height follows the 500
        // px child.
        assertEquals(Integer.MAX_VALUE, scrollView.maxHeight);
        assertEquals(500, scrollView.getMeasuredHeight());
    }
}

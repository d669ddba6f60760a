/*
 * A single-method hook called with a View, so a picker's layout binding can be passed as a lambda.
 */
package unnamed;

import android.view.View;

/**
 * Binds the views of a picker's layout.
 */
public interface ViewBinder {
    void bind(View view);
}

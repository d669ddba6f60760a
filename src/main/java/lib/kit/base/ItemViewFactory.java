/*
 * Rows are built once and rebound many times, so bind must reset every part of the row it may
 * change.
 */
package lib.kit.base;

import android.view.View;

/**
 * One row of a {@link BaseListAdapter}: the view it shows and how an item is drawn into it.
 */
public interface ItemViewFactory<T> {
    View getView();

    void bind(T item, int position);
}

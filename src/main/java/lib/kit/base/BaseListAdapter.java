/*
 * Subclasses say only which ItemViewFactory builds each view type. Counting, item lookup and row
 * reuse happen here, and every getView ends by binding the item to its row.
 */
package lib.kit.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a caller-owned list: rows come from {@link #createView(int)} per view type and
 * are reused through the view's tag.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public final List<T> dataSource;

    public BaseListAdapter(List<T> dataSource) {
        this.dataSource = dataSource;
    }

    public abstract ItemViewFactory<T> createView(int viewType);

    @Override
    public int getCount() {
        // A null list shows as empty. getItem has no such guard, since the list asks only for
        // positions below the count.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewFactory<T> factory;
        // A recycled view without a factory tag gets a new row. BaseAdapter reports a single view
        // type by default, so a subclass with several types overrides getViewTypeCount as well as
        // getItemViewType.
        if (convertView == null || !(convertView.getTag() instanceof ItemViewFactory)) {
            factory = createView(getItemViewType(position));
            convertView = factory.getView();
            convertView.setTag(factory);
        } else {
            factory = (ItemViewFactory<T>) convertView.getTag();
        }
        factory.bind(getItem(position), position);
        return convertView;
    }
}

/*
 * Adapts a list of strings to a wheel view; the list is held as given, not copied.
 */
package unnamed;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * The texts a wheel lists.
 */
public class ListWheelAdapter implements WheelAdapter<String> {
    public final List<String> items;

    public ListWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give an empty string rather than an exception.
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    @Override
    public int indexOf(String item) {
        return items.indexOf(item);
    }
}

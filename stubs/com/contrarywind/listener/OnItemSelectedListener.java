// Stand-in for the PickerView wheel's com.contrarywind.listener.OnItemSelectedListener: told the position a turned wheel stopped at.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

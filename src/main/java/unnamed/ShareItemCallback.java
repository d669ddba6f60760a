/*
 * Callback handed the chosen entry's label text as a plain string.
 */
package unnamed;

/**
 * Receives the label text of the entry picked in a share dialog.
 */
public interface ShareItemCallback {
    void onItemSelected(String value);
}

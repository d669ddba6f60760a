/*
 * The path passed to onOpened is the cached local file, not the URL.
 */
package lib.kit.views.file.open;

/**
 * Result of {@link FileOpener#open}.
 */
public interface OpenCallback {
    void onOpened(String path);

    void onFailed(String error);
}

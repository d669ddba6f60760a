/*
 * Callback reporting a current amount against a total, with a flag for completion.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long current, long total, boolean finished);
}

/*
 * onPlayFinished also arrives, without onPlayStarted, when AudioPlayer cannot prepare a clip.
 */
package app.common.feedback.media.player;

/**
 * Start and end of a clip played by {@link AudioPlayer}; both pass the clip's key.
 */
public interface PlayStateCallback {
    void onPlayStarted(String audioPath);

    void onPlayFinished(String audioPath);
}

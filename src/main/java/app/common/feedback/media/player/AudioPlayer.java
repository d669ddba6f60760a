/*
 * Keeps at most one clip playing through static fields shared by all callers, and each clip is
 * known by a key that isPlaying compares. play always stops whatever is current first. It then
 * starts the new clip unless its key matched, so a second play of the same key acts as a stop.
 * Every end, whether finished, failed or stopped, reaches the clip's callback through stop.
 */
package app.common.feedback.media.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import unnamed.SessionManager;

/**
 * The app's one audio player: one clip at a time, keyed by a path or URL. Playing the clip that
 * is playing stops it.
 */
public class AudioPlayer {
    private static MediaPlayer player;
    private static String playingKey;
    private static PlayStateCallback playCallback;

    public static void play(String path, PlayStateCallback callback, Context context) {
        play(path, path, callback, context);
    }

    /**
     * Plays the local file source; isPlaying answers for key (e.g. the URL the file came from).
     */
    public static void play(String key, String source, PlayStateCallback callback, Context context) {
        // The key is compared before stop clears playingKey; a null key never matches, so it
        // always starts a clip.
        boolean same = key != null && key.equals(playingKey);
        stop();
        if (same) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // A clip that cannot be prepared still ends with onPlayFinished, though onPlayStarted
            // never ran.
            mediaPlayer.release();
            SessionManager.instance.report(e);
            if (callback != null) {
                callback.onPlayFinished(key);
            }
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Events from a player that has already been replaced or released are ignored, so
                // they cannot stop the newer clip.
                if (mp == player) {
                    stop();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    stop();
                }
                // Returning true marks the error as handled, so no completion event follows it.
                return true;
            }
        });
        player = mediaPlayer;
        playingKey = key;
        playCallback = callback;
        mediaPlayer.start();
        if (callback != null) {
            callback.onPlayStarted(key);
        }
    }

    /**
     * Stops and releases the playing clip, if any, and tells its callback.
     */
    public static void stop() {
        if (player == null) {
            return;
        }
        MediaPlayer mediaPlayer = player;
        String key = playingKey;
        PlayStateCallback callback = playCallback;
        // The fields are cleared before the callback runs, so a callback that calls play or
        // isPlaying sees nothing playing.
        player = null;
        playingKey = null;
        playCallback = null;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // not started
        }
        mediaPlayer.release();
        if (callback != null) {
            callback.onPlayFinished(key);
        }
    }

    public static boolean isPlaying(String key) {
        return key != null && key.equals(playingKey);
    }
}

/*
 * Callback that receives the tapped SCFileEntity itself, not a path to it.
 */
package lib.core.media.listener;

import com.selsavan.scnetwork.file.SCFileEntity;

/**
 * A tap on an audio (or other file) attachment.
 */
public interface OnAudioClickListener {
    void onAudioClick(SCFileEntity entity);
}

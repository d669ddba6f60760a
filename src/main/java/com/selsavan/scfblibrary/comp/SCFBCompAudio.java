/*
 * Shows one audio attachment as a tappable row with a duration label and a play indicator. bind
 * stores the file entity and click listener, writes the duration, then syncs the indicator. Each
 * tap on the display container passes the entity to the listener and syncs the indicator again.
 * The indicator animates only while AudioPlayer reports the entity's local path or its remote URL
 * as playing.
 */
package com.selsavan.scfblibrary.comp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.scfblibrary.R;
import com.selsavan.scnetwork.file.SCFileEntity;

import app.common.feedback.media.player.AudioPlayer;
import lib.core.media.listener.OnAudioClickListener;

import java.util.Locale;

public class SCFBCompAudio extends LinearLayout implements View.OnClickListener {
    public SCFileEntity entity;
    public OnAudioClickListener listener;
    public TextView durationText;
    public ImageView indicatorImage;

    public SCFBCompAudio(Context context) {
        super(context);
        this.initViews();
    }

    public SCFBCompAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public SCFBCompAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    public final void initViews() {
        // Every constructor calls this, so getLayoutId runs while a subclass is still being
        // constructed; an override must return a constant and must not read its own fields.
        LinearLayout.inflate(this.getContext(), this.getLayoutId(), this);
        this.indicatorImage = this.findViewById(R.id.mImageIndicator);
        this.durationText = this.findViewById(R.id.mTextDuration);
        this.findViewById(R.id.mContainerAudioDisplay).setOnClickListener(this);
    }

    public int getLayoutId() {
        return R.layout.scfb_comp_audio;
    }

    public void bind(SCFileEntity entity, OnAudioClickListener listener) {
        this.entity = entity;
        this.listener = listener;
        // A null entity is still stored, which turns later clicks into no-ops, but the duration
        // text and indicator keep whatever they showed before.
        if (this.entity == null) {
            return;
        }

        // The duration is printed as an integer followed by a double quote, so a value of 12 shows
        // as 12".
        this.durationText.setText(String.format(Locale.getDefault(), "%d\"", this.entity.getDuration()));

        this.refreshPlayState();
    }

    @Override
    public void onClick(View v) {
        if (this.entity == null) {
            return;
        }

        if (v.getId() == R.id.mContainerAudioDisplay) {
            if (this.listener != null) {
                this.listener.onAudioClick(this.entity);
            }
            // Refreshing after the listener runs lets the indicator show any change in playback
            // the listener made.
            this.refreshPlayState();
        }
    }

    /**
     * 根据播放状态刷新 UI 显示
     */
    public void refreshPlayState() {
        if (this.entity == null) {
            this.indicatorImage.setImageResource(R.drawable.scfb_ic_audio_play_three);
            return;
        }

        // The animated drawable is loaded first because the cast below needs it; the resource must
        // be an animation list or the cast fails.
        this.indicatorImage.setImageResource(R.drawable.scfb_audio_play_anim);
        AnimationDrawable anim = ((AnimationDrawable) this.indicatorImage.getDrawable());

        if ((AudioPlayer.isPlaying(entity.getFilePath())) ||
                (AudioPlayer.isPlaying(entity.getFileRemoteUrl()))) {
            if (!anim.isRunning()) {
                anim.start();
            }
        } else {
            if (anim.isRunning()) {
                anim.stop();
            }
            // When neither source is playing, the frame animation is replaced by the static play
            // icon.
            this.indicatorImage.setImageResource(R.drawable.scfb_ic_audio_play_three);
        }
    }
}

/*
 * Extends the audio row with a delete button. It inflates an edit layout, sends delete taps to a
 * delete delegate with the bound entity, and passes every other click to the parent's play
 * handling.
 */
package com.selsavan.scfblibrary.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selsavan.scfblibrary.R;
import com.selsavan.scnetwork.file.SCFileEntity;

import lib.core.media.listener.OnAudioClickListener;
import unnamed.PictureDeleteDelegate;

public class SCFBCompAudioEdit extends SCFBCompAudio {
    public PictureDeleteDelegate deleteListener;

    public SCFBCompAudioEdit(Context context) {
        super(context);
        this.initDeleteButton();
    }

    public SCFBCompAudioEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initDeleteButton();
    }

    public SCFBCompAudioEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initDeleteButton();
    }

    public final void initDeleteButton() {
        // This works because the parent constructor already inflated scfb_comp_audio_edit through
        // the overridden getLayoutId, so that layout must contain mButtonEditDelete.
        this.findViewById(R.id.mButtonEditDelete).setOnClickListener(this);
    }

    public void bindWithDeleteListener(SCFileEntity entity, OnAudioClickListener listener, PictureDeleteDelegate deleteListener) {
        super.bind(entity, listener);
        // The delegate is set after bind, so it is replaced even when the entity is null; with a
        // null entity, taps are ignored anyway.
        this.deleteListener = deleteListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scfb_comp_audio_edit;
    }

    @Override
    public void onClick(View v) {
        if (this.entity == null) {
            return;
        }

        if (v.getId() == R.id.mButtonEditDelete) {
            if (this.deleteListener != null) {
                this.deleteListener.onDeleteClicked(entity);
            }
        } else {
            super.onClick(v);
        }
    }
}

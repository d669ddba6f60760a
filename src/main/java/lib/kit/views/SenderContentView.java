/*
 * Row for the user's own message in a feedback thread. bind shows the formatted time and the text,
 * then splits the attachments into one picture strip and one audio player, hiding each part that
 * has nothing to show.
 */
package lib.kit.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.scfbbusiness.SCFBContent;
import com.selsavan.scfblibrary.R;
import com.selsavan.scfblibrary.comp.SCFBCompAudio;
import com.selsavan.scfblibrary.comp.SCFBCompPictures;
import com.selsavan.scnetwork.file.SCFileEntity;

import java.util.ArrayList;
import java.util.List;

import lib.core.media.listener.OnAudioClickListener;
import lib.kit.base.ItemViewFactory;
import unnamed.PictureClickDelegate;

/**
 * The user's message in a feedback thread: time, text, pictures and audio, right-aligned.
 */
public class SenderContentView extends LinearLayout implements ItemViewFactory<SCFBContent> {
    /**
     * Both click listeners are public fields read at bind time, so set them before rows are bound.
     */
    public OnAudioClickListener onFileClickListener;
    public PictureClickDelegate onImageClickListener;

    public TextView textTime;
    public TextView textContent;
    public SCFBCompPictures pictures;
    public SCFBCompAudio audio;

    public SenderContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // Mirror of the receiver row: the left padding is four times the rest, pushing sent
        // messages toward the right.
        setPadding(padding * 4, padding, padding, padding);
        inflate(context, R.layout.scfb_item_sender, this);
        textTime = findViewById(R.id.mTextTime);
        textContent = findViewById(R.id.mTextContent);
        pictures = findViewById(R.id.mContainerPictures);
        audio = findViewById(R.id.mContainerAudio);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(SCFBContent item, int position) {
        // Unlike the receiver row, the time view stays visible even when there is no time.
        textTime.setText(EntityView.formatTime(item.getContentSubmitTime()));
        textContent.setText(item.getContentText());
        textContent.setVisibility(TextUtils.isEmpty(item.getContentText()) ? GONE : VISIBLE);

        List<SCFileEntity> pictureFiles = new ArrayList<>();
        SCFileEntity audioFile = null;
        // Every attachment that is not AUDIO counts as a picture. With several audio files, only
        // the last one is shown.
        for (SCFileEntity file : item.getContentAttaches()) {
            if (file.getType() == SCFileEntity.TYPE.AUDIO) {
                audioFile = file;
            } else {
                pictureFiles.add(file);
            }
        }
        // Visibility is set on every bind, so a reused row that showed pictures or audio before
        // hides them for a message without any.
        pictures.setVisibility(pictureFiles.isEmpty() ? GONE : VISIBLE);
        if (!pictureFiles.isEmpty()) {
            pictures.bindPictures(pictureFiles, onImageClickListener, null, false);
        }
        audio.setVisibility(audioFile == null ? GONE : VISIBLE);
        if (audioFile != null) {
            audio.bind(audioFile, onFileClickListener);
        }
    }
}

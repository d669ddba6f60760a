/*
 * Feedback list row built in code. The constructor lays out a horizontal, vertically centred row
 * and inflates the item layout into it; bind then fills the three views from an SCFBEntity.
 * formatTime is also used by the thread message rows.
 */
package lib.kit.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.scfbbusiness.SCFBEntity;
import com.selsavan.scfblibrary.R;

import lib.kit.base.ItemViewFactory;

/**
 * Row of the feedback list: first words, last change time and the new-reply mark.
 */
public class EntityView extends LinearLayout implements ItemViewFactory<SCFBEntity> {
    public TextView textFirstWord;
    public TextView textTime;
    public View newReplyMark;

    public EntityView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, for example 36 px at density 3; the cast drops any fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.scfb_item_entity, this);
        textFirstWord = findViewById(R.id.mTextFirstWord);
        textTime = findViewById(R.id.mTextTime);
        newReplyMark = findViewById(R.id.mTextNewReply);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(SCFBEntity item, int position) {
        textFirstWord.setText(item.getFirstWord());
        String time = item.getFeedbackModifyTime();
        // The modify time wins. A null or empty one falls back to the submit time, and either one
        // goes through formatTime.
        textTime.setText(formatTime(time == null || time.isEmpty() ? item.getFeedbackSubmitTime() : time));
        newReplyMark.setVisibility(item.isFeedbackHasNewReply() ? VISIBLE : GONE);
    }

    /**
     * "20240102030405" becomes "2024-01-02 03:04"; other text is shown as it is.
     */
    public static String formatTime(String time) {
        // Exactly fourteen digits are needed. A 12-digit value or one with separators is returned
        // unchanged, and null stays null.
        if (time == null || !time.matches("\\d{14}")) {
            return time;
        }
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12);
    }
}

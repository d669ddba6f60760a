/*
 * Row for a message from the other side of a feedback thread, built in code: vertical,
 * start-aligned, with the receiver layout inflated into it. bind shows the formatted time and the
 * text.
 */
package lib.kit.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.scfbbusiness.SCFBContent;
import com.selsavan.scfblibrary.R;

import lib.kit.base.ItemViewFactory;

/**
 * The service's message in a feedback thread (or the local "waiting for reply" line): time and
 * text, left-aligned.
 */
public class ReceiverContentView extends LinearLayout implements ItemViewFactory<SCFBContent> {
    public TextView textTime;
    public TextView textContent;

    public ReceiverContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.START);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // The right padding is four times the rest (48 dp against 12 dp), keeping these rows clear
        // of the right side, where sent rows sit.
        setPadding(padding, padding, padding * 4, padding);
        inflate(context, R.layout.scfb_item_receiver, this);
        textTime = findViewById(R.id.mTextTime);
        textContent = findViewById(R.id.mTextContent);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(SCFBContent item, int position) {
        String time = EntityView.formatTime(item.getContentSubmitTime());
        textTime.setText(time);
        // formatTime returns null and empty input as it is, so a missing time hides the time view
        // instead of leaving a blank line.
        textTime.setVisibility(time == null || time.isEmpty() ? GONE : VISIBLE);
        textContent.setText(item.getContentText());
    }
}

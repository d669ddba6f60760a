// Stand-in for the lzy ImagePicker's preview-and-delete screen (com.lzy.imagepicker.ui.ImagePreviewDelActivity) with the app's static starter.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import java.util.ArrayList;

/**
 * The preview with a delete button. Leaving it returns result 1005 with the images kept in
 * "extra_image_items"; deleting the last one leaves at once.
 */
public class ImagePreviewDelActivity extends ImagePreviewActivity {
    public static final int RESULT_CODE_BACK = 1005;

    /** Opens the preview of the given paths at position, for a result under requestCode. */
    public static void start(Activity activity, ArrayList<String> paths, int position, int requestCode) {
        activity.startActivityForResult(intentFor(activity, ImagePreviewDelActivity.class, paths, position), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> deleteCurrent());
        root.addView(delete);
    }

    private void deleteCurrent() {
        if (items.isEmpty()) {
            return;
        }
        items.remove(pager.getCurrentItem());
        if (items.isEmpty()) {
            onBackPressed();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_ITEMS, new ArrayList<>(items));
        setResult(RESULT_CODE_BACK, data);
        finish();
    }
}

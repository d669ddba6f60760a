// Stand-in for the lzy ImagePicker's grid screen (com.lzy.imagepicker.ui.ImageGridActivity): a plain list of the device's images.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImagePickerHelper;

/**
 * Lists the images MediaStore knows, newest first; "完成" returns the selection with result 1004
 * and extra "extra_result_items". With EXTRA_REMAIN the selection the caller seeded is kept,
 * otherwise it starts empty. The selection never grows past ImagePickerHelper.selectLimit.
 */
public class ImageGridActivity extends Activity {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_REMAIN = "EXTRA_REMAIN";

    private static final List<ImageItem> queuedImages = new ArrayList<>();

    private final List<ImageItem> images = new ArrayList<>();
    private ImagePickerHelper picker;
    private Button doneButton;

    /** Test hook: the next start picks these images at once instead of listing the device's. */
    public static void queueImages(List<ImageItem> items) {
        synchronized (queuedImages) {
            queuedImages.addAll(items);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePickerHelper.instance;
        if (!getIntent().getBooleanExtra(EXTRA_REMAIN, false)) {
            picker.clearSelectedImages();
        }
        synchronized (queuedImages) {
            if (!queuedImages.isEmpty()) {
                for (ImageItem item : queuedImages) {
                    if (picker.selectedImages.size() < picker.selectLimit) {
                        picker.selectedImages.add(item);
                    }
                }
                queuedImages.clear();
                returnSelection();
                return;
            }
        }
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> returnSelection());
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list shows only each image's display name, with no thumbnails, unlike the library's
        // grid screen, which shows thumbnails.
        ListView list = new ListView(this);
        List<String> names = new ArrayList<>();
        for (ImageItem item : images) {
            names.add(item.name);
        }
        list.setChoiceMode(picker.multiMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, picker.multiMode ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < images.size(); i++) {
            list.setItemChecked(i, indexOfSelected(images.get(i).path) >= 0);
        }
        list.setOnItemClickListener((parent, view, position, id) -> toggle(list, position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();
    }

    private void toggle(ListView list, int position) {
        ImageItem item = images.get(position);
        int index = indexOfSelected(item.path);
        if (!picker.multiMode) {
            picker.selectedImages.clear();
            picker.selectedImages.add(item);
        } else if (index >= 0) {
            picker.selectedImages.remove(index);
        } else if (picker.selectedImages.size() >= picker.selectLimit) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + picker.selectLimit + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            picker.selectedImages.add(item);
        }
        updateDoneButton();
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < picker.selectedImages.size(); i++) {
            if (path != null && path.equals(picker.selectedImages.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + picker.selectedImages.size() + "/" + picker.selectLimit + ")");
    }

    private void returnSelection() {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_ITEMS, new ArrayList<>(picker.selectedImages));
        setResult(RESULT_CODE_ITEMS, data);
        finish();
    }

    /** The images MediaStore holds, newest first; none when it can't be read. */
    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                images.add(item);
            }
        } catch (SecurityException e) {
            // Without the storage permission the list stays empty.
        }
    }
}

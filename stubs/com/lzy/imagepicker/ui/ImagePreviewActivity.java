// Stand-in for the lzy ImagePicker's preview screen (com.lzy.imagepicker.ui.ImagePreviewActivity) with the app's static starter.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images (local paths or URLs) from "extra_image_items", starting at
 * "selected_image_position".
 */
public class ImagePreviewActivity extends Activity {
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    protected List<ImageItem> items = new ArrayList<>();
    protected ViewPager pager;
    protected TextView title;
    protected LinearLayout root;

    /** Opens the preview of the given paths or URLs at position. */
    public static void start(Activity activity, ArrayList<String> paths, int position) {
        activity.startActivity(intentFor(activity, ImagePreviewActivity.class, paths, position));
    }

    static Intent intentFor(Activity activity, Class<?> screen, ArrayList<String> paths, int position) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.path = path;
            items.add(item);
        }
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_IMAGE_ITEMS, items);
        intent.putExtra(EXTRA_SELECTED_IMAGE_POSITION, position);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageItem> given = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        if (given != null) {
            items.addAll(given);
        }
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        root.addView(title);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                // Images load straight through Glide into a plain ImageView, unlike the library's
                // preview, which loads them through the image loader set on ImagePicker into a
                // zoomable PhotoView.
                Glide.with(ImagePreviewActivity.this).load(items.get(position).path).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        int position = getIntent().getIntExtra(EXTRA_SELECTED_IMAGE_POSITION, 0);
        if (position >= 0 && position < items.size()) {
            pager.setCurrentItem(position, false);
        }
        updateTitle();
    }

    protected void updateTitle() {
        title.setText(items.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + items.size());
    }
}

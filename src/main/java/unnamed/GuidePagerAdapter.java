/*
 * A ViewPager adapter over a fixed list of prebuilt page views. Each view is its own page key. It
 * is added to the container when instantiated, removed when destroyed, and stays in the list so it
 * can be added again.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.tourmet.R;

import java.util.List;

/**
 * Pages of the guide screen. A page's start button, where the page has one, reports to the
 * listener.
 */
public class GuidePagerAdapter extends PagerAdapter {

    @FunctionalInterface
    public interface OnStartClickListener {
        void onStartClick();
    }

    public final List<View> views;
    public final OnStartClickListener listener;

    public GuidePagerAdapter(List<View> views, OnStartClickListener listener) {
        this.views = views;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list means no pages rather than a crash.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = views.get(position);
        // The click handler is set again on every instantiation, replacing the old one; pages
        // without a startButton get none, and a null listener makes the button do nothing.
        View startButton = page.findViewById(R.id.startButton);
        if (startButton != null) {
            startButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStartClick();
                }
            });
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

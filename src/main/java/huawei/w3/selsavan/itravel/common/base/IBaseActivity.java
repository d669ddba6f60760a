/*
 * Registers each screen with the default EventBus in onStart and unregisters it in onDestroy, so a
 * BackHomeEvent posted anywhere finishes every live screen on the main thread. transStatusBar is
 * left for subclasses to call.
 */
package huawei.w3.selsavan.itravel.common.base;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.selsavan.scbaseui.SCBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackHomeEvent;

/**
 * SCBaseActivity for the RN host, upgrade, panorama and pay-result screens: a transparent status
 * bar on request, and back-to-home events that close the screen.
 */
public abstract class IBaseActivity extends SCBaseActivity {

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so this check prevents a second register,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Lays the content under a transparent status bar.
     */
    public void transStatusBar() {
        // The status bar color and these flags need API 21; older devices keep their normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Going back home closes every screen above the home page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BackHomeEvent event) {
        finish();
    }
}

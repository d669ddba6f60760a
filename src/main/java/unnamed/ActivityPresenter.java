/*
 * Ties one Activity to the app-wide event bus: the constructor subscribes it to the default bus
 * and to the application's lifecycle callbacks, so a posted BackHomeEvent finishes the activity on
 * the main thread. The application reports the destruction of every activity, so
 * onActivityDestroyed drops both registrations only when the destroyed activity is the one held
 * here.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Closes its screen when the app goes back to the home page (BackHomeEvent), as the other screens
 * do; it lets go of the bus when the screen is destroyed.
 */
public class ActivityPresenter implements Application.ActivityLifecycleCallbacks {
    /**
     * Compared by identity in onActivityDestroyed, so each presenter serves exactly one activity.
     */
    public final Activity activity;

    public ActivityPresenter(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BackHomeEvent event) {
        activity.finish();
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            EventBus.getDefault().unregister(this);
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

/*
 * Checks that opening a JPush notification starts a view intent to the app's own URI, with each
 * top-level key of the notification's JSON extras copied as an intent extra.
 */
package huawei.w3.smartcom.itravel.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A tapped JPush notification opens the app's own URI with the notification's extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class JPUSHReceiverTest {

    @Test
    public void openedNotificationOpensAppUri() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the package so the broadcast only reaches the app's own receivers, with extras
        // holding a string, a number and a nested object.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, "{\"page\":\"order\",\"id\":5,\"x\":{\"a\":\"b\"}}"));
        // Runs the main looper so the receiver handles the broadcast and starts its activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("openitravel://app.example", opened.getDataString());
        assertEquals("order", opened.getStringExtra("page"));
        // The JSON number 5 arrives as the double 5.0, not as an int.
        assertEquals(5.0, opened.getDoubleExtra("id", 0), 0);
        // A nested object is passed on as its JSON text.
        assertEquals("{\"a\":\"b\"}", opened.getStringExtra("x"));
    }
}

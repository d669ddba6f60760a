/*
 * Checks that a fetched notice is shown only once per id. Id 7 is fetched and shown in a dialog.
 * Fetching id 7 again builds no new dialog. Publishing id 8 shows a fresh one. fetch waits until
 * the application's broadcast count grows, so each step knows the answer arrived. The singleton's
 * dialog field is cleared after each test so no dialog carries over.
 */
package huawei.w3.selsavan.itravel.purebusi.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LaunchRoutes;
import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The notice: fetched from the server, shown once per notice id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LoginLogicNoticeTest {

    @After
    public void tearDown() {
        // LoginLogic is a singleton that outlives the test, so a dialog left here would leak into
        // the next test.
        LoginLogic.getInstance().noticeDialog = null;
        ReplacementServer.stop();
    }

    private static void publish(ReplacementServer server, long id, String content) {
        LaunchRoutes.Notice notice = new LaunchRoutes.Notice();
        notice.id = id;
        notice.title = "公告";
        notice.content = content;
        LaunchRoutes.of(server).addNotice(notice);
    }

    /** Fetches the notice in force and waits for its broadcast. */
    private static void fetch() throws InterruptedException {
        // The count is taken before the request so that the wait sees only new broadcasts, even
        // with older ones still recorded.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        LoginLogic.getInstance().requestNotice();
        NetTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before);
    }

    @Test
    public void noticeShownOncePerId() throws Exception {
        ReplacementServer server = NetTestSupport.startServer();
        publish(server, 7, "系统维护通知");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        fetch();
        // The first broadcast recorded in this test comes from the first fetch.
        assertEquals("ACTION_NOTIFY_SERVICE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        LoginLogic.getInstance().showNotice(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统维护通知", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dismissal posted on the main looper, so the next check sees the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        fetch();
        LoginLogic.getInstance().showNotice(activity);
        // The same instance means that no new dialog was built for the already shown id 7.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // A new id after 7 was dismissed must bring a dialog back with the new content.
        publish(server, 8, "新版本公告");
        fetch();
        LoginLogic.getInstance().showNotice(activity);
        assertEquals("新版本公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

/*
 * Exercises the upgrade screen against a local replacement server. setUp publishes a release and
 * runs the version check. It then waits for the UpgradeInfo event on the EventBus, so every test
 * starts with info holding the offered download URL. Each test starts the screen through
 * UpgradeActivity.startUpgrade from a plain host activity, builds it from the intent left in the
 * application's started-activity queue, and then waits for one of three outcomes: an installer
 * intent, a refusal dialog or a retry dialog. tearDown destroys the screen and stops the server.
 */
package huawei.w3.selsavan.itravel.business.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.LaunchRoutes;
import server.NetTestSupport;
import server.ReplacementServer;
import unnamed.AppSignatureUtil;
import unnamed.CommonDialog;
import unnamed.VersionChecker;

/**
 * The upgrade screen: downloads the offered APK, checks its hash against the version check's and
 * starts the installer; a bad file or a failed download ends in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UpgradeActivityTest {
    /**
     * Package bytes the server publishes for the release; the good-package test compares the
     * downloaded file byte for byte against them.
     */
    private static final byte[] APK = "PK-release-7.2.0".getBytes();

    private Application app;
    private ReplacementServer server;
    private ActivityController<UpgradeActivity> controller;
    /**
     * Filled by onUpgradeInfo; setUp blocks until it is non-null, so tests can read downloadUrl
     * without further waiting.
     */
    private VersionChecker.UpgradeInfo info;

    /**
     * Only registered around the version check in setUp, so an UpgradeInfo posted later in a test
     * is not recorded and does not overwrite info.
     */
    @Subscribe
    public void onUpgradeInfo(VersionChecker.UpgradeInfo upgradeInfo) {
        info = upgradeInfo;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = NetTestSupport.startServer();
        NetTestSupport.forgetFileProviderRoots();
        // Publishing before the check makes the check see this release and take its hash from
        // these bytes.
        LaunchRoutes.of(server).publishRelease("HWHT", new LaunchRoutes.Release("7.2.0", "7.0.0", "", APK));
        // Registering before the check ensures the event cannot be posted before anyone listens.
        EventBus.getDefault().register(this);
        VersionChecker.getInstance().checkForUpdate(false);
        // Polls until the subscriber has stored the event; unregistering right after keeps this
        // test instance out of later deliveries.
        NetTestSupport.await(() -> info != null);
        EventBus.getDefault().unregister(this);
    }

    @After
    public void tearDown() {
        // Null when setUp failed before any test started the screen; JUnit still runs this method
        // then.
        if (controller != null) {
            controller.destroy();
        }
        ReplacementServer.stop();
    }

    /** Starts the upgrade as the upgrade prompt does, and the screen it asks for. */
    private UpgradeActivity startUpgrade(String url) {
        // startUpgrade needs a context to start from, so a plain, fully set-up Activity serves as
        // the caller.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeActivity.startUpgrade(host, url, false);
        // startUpgrade only queues an intent on the application; building the screen from that
        // intent gives it the extras the caller put in.
        controller = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    @Test
    public void goodPackageStartsInstaller() throws Exception {
        UpgradeActivity activity = startUpgrade(info.downloadUrl);
        // The screen finishes only after the download, hash check and installer start, so waiting
        // for isFinishing waits for the whole flow.
        NetTestSupport.await(activity::isFinishing);

        // The screen's own intent was already taken from the queue in startUpgrade, so the next
        // one is the installer's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.huawei.tourmet.fileprovider", install.getData().getAuthority());
        // The download is saved as itravel.apk in the external cache directory and must hold
        // exactly the published bytes.
        assertArrayEquals(APK, AppSignatureUtil.readBytes(new File(app.getExternalCacheDir(), "itravel.apk")));
        assertEquals(100, activity.progressBar.getProgress());
    }

    @Test
    public void changedPackageIsRefused() throws Exception {
        // The server now serves other bytes under the offered name than the ones it hashed.
        LaunchRoutes.of(server).publishRelease("HWHT", new LaunchRoutes.Release("7.2.0", "7.0.0", "", "tampered".getBytes()));
        // info still carries the hash from setUp's check of the first bytes, so the bytes served
        // now cannot match it.
        UpgradeActivity activity = startUpgrade(info.downloadUrl);
        NetTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);

        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.apk_invalid), dialog.messageView.getText().toString());
        // Null means no installer was started for the refused file.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The dialog's first button ends the screen.
        dialog.buttonLayout.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // Points the download at a version the server never published; for example a URL ending
        // itravel-7.2.0.apk becomes itravel-7.9.9.apk, the path counted below.
        String missing = info.downloadUrl.replace("7.2.0", "7.9.9");
        startUpgrade(missing);
        NetTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);

        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.messageView.getText().toString().contains("版本下载失败"));
        // The retry action is the dialog's second button.
        TextView retry = (TextView) dialog.buttonLayout.getChildAt(1);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        // The retry fails again: wait for its dialog, so no event of this test is left undelivered.
        NetTestSupport.await(() -> ShadowDialog.getLatestDialog() != dialog);
        // One request from the first attempt and one from the retry.
        assertEquals(2, server.requests("/download/itravel-7.9.9.apk").size());
    }
}

/*
 * Publishes a release on a local replacement server, runs VersionChecker's update check, and waits
 * on EventBus for the UpgradeInfo it posts. It then checks the upgrade type, the prompt flag, the
 * download link, the stored SHA-256 and the apk file name. Each test starts a server and registers
 * on the default bus first, and undoes both afterwards. The last test calls the static version
 * compare directly and sets the guide_share preference to drive needShowGuide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.common.CommonService;
import huawei.w3.selsavan.itravel.purebusi.common.versionmgr.CheckVersionResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.LaunchRoutes;
import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The version check against the server's release, and the guide decision.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionCheckerTest {
    /**
     * Served as the release file; its SHA-256 must match the one the checker stores.
     */
    private static final byte[] APK = "PK-release-7.1.0".getBytes();

    /**
     * Events arrive in posting order, and each check call consumes exactly one.
     */
    private final List<VersionChecker.UpgradeInfo> received = new ArrayList<>();
    private ReplacementServer server;

    @Subscribe
    public void onUpgradeInfo(VersionChecker.UpgradeInfo info) {
        received.add(info);
    }

    @Before
    public void setUp() throws Exception {
        server = NetTestSupport.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so without unregistering, this instance would go on
        // receiving events from later tests.
        EventBus.getDefault().unregister(this);
        ReplacementServer.stop();
    }

    /** The installed app is 7.0.0 (the manifest's versionName). */
    private VersionChecker.UpgradeInfo check(String version, String minVersion) throws InterruptedException {
        // A null version publishes no release before the check runs.
        if (version != null) {
            LaunchRoutes.of(server).publishRelease("HWHT", new LaunchRoutes.Release(version, minVersion, "修复问题；提升性能", APK));
        }
        VersionChecker.getInstance().checkForUpdate(false);
        // Waits until onUpgradeInfo has run. remove(0) then takes the oldest event, which leaves
        // the list empty for the next call.
        NetTestSupport.await(() -> !received.isEmpty());
        return received.remove(0);
    }

    private static CheckVersionResponse stored() {
        return MyApplication.instance.preferences.getObject("KEY_SETTING_VERSION_INFO", CheckVersionResponse.class);
    }

    @Test
    public void newerReleaseIsOptional() throws Exception {
        VersionChecker.UpgradeInfo info = check("7.1.0", "7.0.0");

        // Installed 7.0.0 meets the minimum of 7.0.0 but is below 7.1.0, so the upgrade comes out
        // optional.
        assertEquals(CommonService.UPGRADE_TYPE.UPGRADE_TYPE_OPTIONAL, info.upgradeType);
        assertTrue(info.shouldPrompt);
        assertEquals("7.1.0", info.newVersion);
        assertTrue(info.downloadUrl.endsWith("/download/itravel-7.1.0.apk"));
        assertEquals(LaunchRoutes.sha256(APK), stored().getSha());
        assertEquals("7.1.0.apk", VersionChecker.getInstance().getApkFileName());
    }

    @Test
    public void releaseAboveMinimumIsForced() throws Exception {
        // Installed 7.0.0 is below the minimum of 9.0.0, so the upgrade is forced. Compared as
        // text, 10.0.0 would sort below 7.0.0 instead.
        assertEquals(CommonService.UPGRADE_TYPE.UPGRADE_TYPE_FORCE, check("10.0.0", "9.0.0").upgradeType);
        assertEquals("10.0.0.apk", VersionChecker.getInstance().getApkFileName());
    }

    @Test
    public void sameVersionNeedsNoUpgrade() throws Exception {
        VersionChecker.UpgradeInfo info = check("7.0.0", "6.0.0");

        assertEquals(CommonService.UPGRADE_TYPE.UPGRADE_TYPE_NONE, info.upgradeType);
        assertTrue(info.shouldPrompt);
        // With no upgrade, the file name is a fixed default rather than one built from a version.
        assertEquals("itravelAndroidVersion.apk", VersionChecker.getInstance().getApkFileName());
    }

    @Test
    public void serverErrorGivesNoPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info changes the versionName the app reads for itself,
        // here to a value with a non-numeric part. With no minimum published either, the check
        // gives no upgrade and no prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.0-dev";

        VersionChecker.UpgradeInfo info = check("7.1.0", null);

        assertEquals(CommonService.UPGRADE_TYPE.UPGRADE_TYPE_NONE, info.upgradeType);
        assertFalse(info.shouldPrompt);
    }

    @Test
    public void versionsCompareAsNumbers() {
        // As text, 10 would sort before 9. Segment by segment, 7.1 beats 7.0.9 at the second
        // segment, and a missing third segment counts as 0.
        assertTrue(VersionChecker.compareVersion("10", "9") > 0);
        assertTrue(VersionChecker.compareVersion("7.1", "7.0.9") > 0);
        assertEquals(0, VersionChecker.compareVersion("7.0", "7.0.0"));

        // Guide version 2 of raw client_config against what was seen before.
        Application app = RuntimeEnvironment.getApplication();
        // apply() updates the in-memory preferences at once, so needShowGuide reads the new value
        // without waiting for the disk write. 10 is above the guide version and 1 is below it.
        app.getSharedPreferences("guide_share", 0).edit().putString("selsavan_itravel_version_name", "10").apply();
        assertFalse(VersionChecker.getInstance().needShowGuide());
        app.getSharedPreferences("guide_share", 0).edit().putString("selsavan_itravel_version_name", "1").apply();
        assertTrue(VersionChecker.getInstance().needShowGuide());
    }
}

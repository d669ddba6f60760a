/*
 * Drives LoginActivity, which mirrors the step held by the LoginLogic singleton. Because that
 * state is shared, setUp resets the step and drops any listener left by an activity from an
 * earlier test. One test starts in the RN error step, checks the error view, presses retry and
 * runs exactly one main-looper task to reach the loader. The other publishes a base bundle and
 * then two patches on the local server, one good and one broken. After each patch it waits for the
 * activity to finish and launch TrainActivity with the login module.
 */
package huawei.w3.selsavan.itravel.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNService;
import huawei.w3.selsavan.itravel.rn.RNServiceTest;
import huawei.w3.smartcom.itravel.business.assist.FlightDynamicResultActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BundleRoutes;
import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The login wait screen: mirrors the step, retries after an error, leaves once a bundle update it
 * waits for has ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        LoginLogic.getInstance().resetStep();
        // Without this, an activity built in an earlier test would keep receiving step changes
        // through its listener.
        LoginLogic.getInstance().stepListener = null;
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void errorThenRetryShowsLoader() {
        // Set before the activity is built, so its setup shows the error view from the start.
        LoginLogic.getInstance().step = LoginLogic.STEP.STEP_RN_ERROR;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Its page tracking is off: nothing is reported.
        assertTrue(FlightDynamicResultActivityTest.pageRecords("LoginViewController").isEmpty());
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals("系统出错啦，请稍后重试", activity.errorText.getText().toString());

        activity.findViewById(com.huawei.tourmet.R.id.buttonRetry).performClick();
        // The retry's first step (the version check) is the first task it posts.
        shadowOf(Looper.getMainLooper()).runOneTask();

        // After that single task the step has moved to the version check; the error view is hidden
        // while the loading container and loader show.
        assertEquals(LoginLogic.STEP.STEP_CHECK_VERSION, LoginLogic.getInstance().step);
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
    }

    @Test
    public void waitsForPatchThenOpensLoginModule() throws Exception {
        NetTestSupport.startServer();
        // The base 1.0.0 holds only the common bundle; each patch adds the hotel bundle on top of
        // it.
        BundleRoutes.get().publishBase("1.0.0", RNServiceTest.zip("common/common.android.jsbundle", "// common\n"));
        // A patch the version check says to wait for, then a broken one (its hash does not match).
        for (String version : new String[] {"1.0.1", "1.0.2"}) {
            byte[] patch = RNServiceTest.zip("hotel/hotel/index.android.jsbundle", "// hotel " + version + "\n");
            BundleRoutes.get().publishPatch(version, patch, 1);
            if (version.equals("1.0.2")) {
                // The byte is changed only after publishPatch has run, so whatever publishPatch
                // took from the patch came from the unchanged bytes; XOR with 0x55 always alters
                // the byte.
                patch[patch.length / 2] ^= 0x55;
            }
            // Each round restarts LoginLogic from its first step, so the new activity runs the
            // whole flow again.
            LoginLogic.getInstance().resetStep();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The check the launch screen starts.
            LoginLogic.getInstance().checkVersion();
            // The wait ends once the activity is finishing, that is once it has left the wait
            // screen after the update ended.
            NetTestSupport.await(activity::isFinishing);

            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Both rounds open TrainActivity on the login module, so a failed patch does not hold
            // back login.
            assertEquals(TrainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(TrainActivity.Module.loginModule(), next.getStringExtra(TrainActivity.KEY_NAV_NAME));
        }
        // Only 1.0.1 took effect: the broken 1.0.2 left the applied patch version unchanged.
        assertEquals("1.0.1", RNService.getInstance().patchVersion());
    }
}

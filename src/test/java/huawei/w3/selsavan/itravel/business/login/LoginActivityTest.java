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
import huawei.w3.smartcom.itravel.business.assist.FlightDynamicResultActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The login wait screen: mirrors the step, retries after an error, leaves once RN may continue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        LoginLogic.getInstance().resetStep();
        LoginLogic.getInstance().stepListener = null;
    }

    @Test
    public void errorThenRetryShowsLoader() {
        LoginLogic.getInstance().step = LoginLogic.STEP.STEP_RN_ERROR;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Its page tracking is off: nothing is reported.
        assertTrue(FlightDynamicResultActivityTest.pageRecords("LoginViewController").isEmpty());
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals("系统出错啦，请稍后重试", activity.errorText.getText().toString());

        activity.findViewById(com.huawei.tourmet.R.id.buttonRetry).performClick();
        // The retry's first step (the version check) is the first task it posts.
        shadowOf(Looper.getMainLooper()).runOneTask();

        assertEquals(LoginLogic.STEP.STEP_CHECK_VERSION, LoginLogic.getInstance().step);
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
    }

    @Test
    public void waitsThenOpensLoginModule() {
        LoginLogic.getInstance().step = LoginLogic.STEP.STEP_RN_WAIT;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());

        LoginLogic.getInstance().notifyStep(LoginLogic.STEP.STEP_RN_CONTINUE);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TrainActivity.Module.loginModule(), next.getStringExtra(TrainActivity.KEY_NAV_NAME));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests that page the guide to its last page, press the start button and check which
 * screen the next started intent names. Each test first clears the step and the step listener on
 * the shared LoginLogic singleton, so only the step a test sets decides the routing.
 * startFromLastPage is the common path, and the tests differ only in the step they set and the
 * target they expect.
 */
package huawei.w3.selsavan.itravel.business.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.login.LoginActivity;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.welcome.bean.HTSSOBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The guide: three pages, the start button on the last one leads to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GuideActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // The application's shadow records the started intents that the tests read back.
        app = RuntimeEnvironment.getApplication();
        // LoginLogic is reached through getInstance, so a step or listener left by one test would
        // otherwise steer the next test's routing.
        LoginLogic.getInstance().resetStep();
        LoginLogic.getInstance().stepListener = null;
    }

    /** Pages to the last page and taps its start button. */
    private GuideActivity startFromLastPage() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guideViewPager);
        // The pager must hold exactly three pages, and the first page must hide the start button;
        // only the last page shows it.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.pageViews.get(0).findViewById(R.id.startButton).getVisibility());
        // Passing false jumps straight to the last page, and idling the main looper runs the work
        // the page change queued before the button's visibility is read.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = activity.pageViews.get(2).findViewById(R.id.startButton);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Pressing start finishes the guide, so each test only has to inspect the intent it
        // started.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void startLeadsToLoginWait() {
        startFromLastPage();

        // With the step left as reset in setUp, start goes to LoginActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startWithRnReadyOpensLoginModule() {
        HTSSOBean bean = new HTSSOBean();
        bean.setCorpCode("C03");
        // The bean goes under the key the guide reads, and the step is set to continue, so start
        // opens TrainActivity's login module with the bean's corp code copied into the "corpCode"
        // extra.
        MyApplication.instance.piwikTracker.putObject("key_htssobean", bean);
        LoginLogic.getInstance().step = LoginLogic.STEP.STEP_RN_CONTINUE;

        startFromLastPage();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TrainActivity.Module.loginModule(), next.getStringExtra(TrainActivity.KEY_NAV_NAME));
        assertEquals("C03", next.getStringExtra("corpCode"));
    }
}

package huawei.w3.selsavan.itravel.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import server.NetTestSupport;
import server.ReplacementServer;

/**
 * The server environment screen of a debug build: the choice is stored and later requests go to
 * the chosen environment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class EnvSettingActivityTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void chosenEnvironmentTakesTheRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ReplacementServer server = NetTestSupport.startServer();
        Map<String, String> env = new HashMap<>(EnvConfig.envTable.get("3"));
        env.put("node", "http://127.0.0.1:" + server.port + "/fbeta/ihotel/");
        EnvConfig.envTable.put("3", env);
        MyApplication.instance.piwikTracker.putString("rn_env", "9");

        EnvSettingActivity activity = Robolectric.buildActivity(EnvSettingActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.mGroupTest);
        RadioButton chosen = group.findViewWithTag("3");
        assertTrue(((RadioButton) group.findViewWithTag("9")).isChecked());
        chosen.performClick();

        assertEquals(3, app.getSharedPreferences("config_env", 0).getInt("cur_env", -1));
        assertNull(MyApplication.instance.piwikTracker.getString("rn_env"));
        LoginLogic.getInstance().requestNotice();
        // Waits until the notice request reached the server under the chosen environment's node.
        NetTestSupport.await(() -> server.lastRequest("/fbeta/crm/notice/geteffectnotice") != null);
    }
}

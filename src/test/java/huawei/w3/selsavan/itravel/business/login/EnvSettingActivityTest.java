/*
 * Checks that picking a server environment on the debug settings screen stores the choice and
 * sends later traffic there. The test points two entries of EnvConfig.envTable at the local
 * ReplacementServer, each under its own path prefix, and seeds a stored "rn_env" before
 * EnvSettingActivity opens. For each choice it clicks the radio button whose tag is the
 * environment key. It then checks the stored key and fires a notice load, a version check and an
 * upload. Finally it waits until all of them reach the server under that key's prefix.
 */
package huawei.w3.selsavan.itravel.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huawei.tourmet.R;
import com.selsavan.hthotel.api.base.PATH;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.common.CommonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import server.NetTestSupport;
import server.ReplacementServer;
import unnamed.FileUploadManager;
import unnamed.VersionChecker;

/**
 * The server environment screen of a debug build: the choice is stored and later requests go to
 * the chosen environment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class EnvSettingActivityTest {

    @After
    public void tearDown() {
        // Stops the server started in the test so the next test can start its own on a fresh port.
        ReplacementServer.stop();
    }

    @Test
    public void chosenEnvironmentTakesTheRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the application report itself debuggable, matching the debug build this screen
        // belongs to.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ReplacementServer server = NetTestSupport.startServer();
        // Each pair holds an environment key, which is also the radio button's tag, and the path
        // prefix its requests must reach; key "3" maps to "/fbeta".
        String[][] choices = {{"3", "/fbeta"}, {"2", "/hbeta"}};
        for (String[] choice : choices) {
            // The existing entry is copied before "node" is changed, so its other fields stay and
            // the table gets a new map; a key missing from envTable would make the copy throw
            // NullPointerException.
            Map<String, String> env = new HashMap<>(EnvConfig.envTable.get(choice[0]));
            env.put("node", "http://127.0.0.1:" + server.port + choice[1] + "/ihotel/");
            EnvConfig.envTable.put(choice[0], env);
        }
        // A stored "rn_env" of "9" makes the screen open with the tag "9" button checked and lets
        // each click be seen clearing it.
        MyApplication.instance.piwikTracker.putString("rn_env", "9");
        File picture = File.createTempFile("pic", ".jpg", app.getCacheDir());

        EnvSettingActivity activity = Robolectric.buildActivity(EnvSettingActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.mGroupTest);
        assertTrue(((RadioButton) group.findViewWithTag("9")).isChecked());
        for (String[] choice : choices) {
            ((RadioButton) group.findViewWithTag(choice[0])).performClick();

            // The click stores the key as an int under "cur_env" in the "config_env" preferences;
            // -1 is returned only if nothing was stored.
            assertEquals(Integer.parseInt(choice[0]), app.getSharedPreferences("config_env", 0).getInt("cur_env", -1));
            assertNull(MyApplication.instance.piwikTracker.getString("rn_env"));
            CommonService.getInstance().onHomeShown();
            VersionChecker.getInstance().checkForUpdate(false);
            FileUploadManager.sharedInstance().uploadFiles(Collections.singletonList(picture.getPath()), (id, ok, urls) -> { });
            // Waits until the notice, a business request, the version report and the upload
            // reached the server under the chosen environment's path.
            NetTestSupport.await(() -> Stream.of("/crm/notice/geteffectnotice", PATH.GET_FLASH.value,
                    PATH.CHECK_VERSION.value, "/common/upload_file").allMatch(path -> server.lastRequest(choice[1] + path) != null));
        }
    }
}

package huawei.w3.smartcom.itravel.hwpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.huawei.hms.aaid.HmsInstanceId;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import server.NetTestSupport;
import unnamed.HWPushTokenBean;

/**
 * The HMS push token: fetched on a Huawei device with HMS Core, kept with the open device id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class HWPushMessageReceiverTest {

    @After
    public void tearDown() {
        HmsInstanceId.setToken(null);
    }

    @Test
    public void fetchedTokenIsKeptWithDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hms);
        HmsInstanceId.setToken("push-token-1");

        HWPushMessageReceiver.fetchToken(app);
        NetTestSupport.await(() -> stored() != null);

        assertEquals("push-token-1", stored().token);
        assertFalse(stored().odid.isEmpty());
    }

    private static HWPushTokenBean stored() {
        return MyApplication.instance.piwikTracker.getObject(HWPushTokenBean.KEY, HWPushTokenBean.class);
    }
}

/*
 * Checks that the application's piwikTracker, preferences and storage fields are one object. It
 * then writes boolean, object and string keys through one field and verb and reads them back
 * through another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import huawei.w3.selsavan.itravel.business.welcome.bean.HTSSOBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's one store as MyApplication joins it: a key written through one name and verb is read
 * through the others.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void theThreeNamesAreOneStore() {
        MyApplication app = MyApplication.instance;
        // assertSame compares identity, so all three names must hold the same instance, not equal
        // copies.
        assertSame(app.piwikTracker, app.preferences);
        assertSame(app.piwikTracker, app.storage);

        // data_isbusi: written with putBoolean (PushJump) and putValue (the bridge), read with getBoolean
        app.preferences.putBoolean("data_isbusi", true);
        // With a default of false, only the true written above can make this pass. The next read
        // uses a default of true for the same reason, so its false must come from putValue.
        assertTrue(app.piwikTracker.getBoolean("data_isbusi", false));
        app.piwikTracker.putValue("data_isbusi", Boolean.FALSE);
        assertFalse(app.piwikTracker.getBoolean("data_isbusi", true));

        // key_htssobean: putObject on one side, getValue/getObject on the others; null removes it
        HTSSOBean bean = new HTSSOBean();
        bean.CorpCode = "C1";
        app.piwikTracker.putObject("key_htssobean", bean);
        // Reading through storage with a class argument gives back a typed object. Only CorpCode
        // is compared.
        assertEquals("C1", app.storage.getValue("key_htssobean", HTSSOBean.class).CorpCode);
        app.piwikTracker.putValue("key_htssobean", null);
        // The removal went through piwikTracker, and preferences sees it, which is the same-object
        // rule again.
        assertNull(app.preferences.getObject("key_htssobean", HTSSOBean.class));

        // strings are kept as they are, and an empty key reads nothing
        app.storage.put("rn_env", "{\"env\":1}");
        assertEquals("{\"env\":1}", app.piwikTracker.getString("rn_env"));
        assertNull(app.piwikTracker.getObject("", Object.class));
    }
}

/*
 * Runs the flash advert cycle against the replacement server. The test registers a withdrawn
 * advert and a live one, triggers the home-shown fetch, and waits for the picture file to appear.
 * It then compares the cached advert and the stored bytes. Finally it marks the same advert
 * withdrawn, fetches again, and expects both the file and the cache to be gone.
 */
package huawei.w3.selsavan.itravel.purebusi.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.FlashAdvert;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import server.LaunchRoutes;
import server.NetTestSupport;
import server.ReplacementServer;
import unnamed.AppSignatureUtil;

/**
 * The flash advert: fetched when the home page shows, cached with its picture, dropped when
 * withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CommonServiceTest {

    @After
    public void tearDown() {
        // This runs even when an assertion fails, so a leftover server never answers the next
        // test's requests.
        ReplacementServer.stop();
    }

    @Test
    public void flashAdvertCachedWithPictureAndDroppedWhenWithdrawn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReplacementServer server = NetTestSupport.startServer();
        LaunchRoutes.ScreenAd ad = new LaunchRoutes.ScreenAd();
        // The expected file name and the cached advert's name are both built from id 42:
        // "Flash_Advert_42".
        ad.propagandaId = 42;
        ad.title = "春运#AND#https://example.com/spring";
        ad.endDate = "2999-12-31";
        ad.webUrl = "https://example.com/ad";
        ad.status = "PUBLISHED";
        ad.picture = new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The withdrawn advert is added first, so only the live one with id 42 should end up
        // cached.
        LaunchRoutes.ScreenAd old = new LaunchRoutes.ScreenAd();
        old.propagandaId = 41;
        old.status = "OFFLINE";
        LaunchRoutes.of(server).addScreenAd(old);
        LaunchRoutes.of(server).addScreenAd(ad);
        File picture = AppSignatureUtil.getAdvertFile(app, "Flash_Advert_42");

        CommonService.getInstance().onHomeShown();
        // The fetch finishes off the test thread, so the test waits on the file rather than on the
        // cached advert.
        NetTestSupport.await(() -> picture.isFile());

        FlashAdvert cached = CommonService.getInstance().getFlashAdvert();
        assertEquals(42, cached.propagandaId);
        assertEquals("Flash_Advert_42", cached.name());
        assertArrayEquals(ad.picture, AppSignatureUtil.readBytes(picture));

        // Changing the already registered advert is expected to change what the next fetch
        // returns, without registering it again.
        ad.status = "OFFLINE";
        CommonService.getInstance().fetchFlashAdvert();
        // Waiting until the file is gone ensures the withdrawal was handled before the cache is
        // checked for null.
        NetTestSupport.await(() -> !picture.exists());
        assertNull(CommonService.getInstance().getFlashAdvert());
    }
}

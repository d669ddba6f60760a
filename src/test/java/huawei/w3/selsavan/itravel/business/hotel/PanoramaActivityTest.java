/*
 * Starts the panorama screen through open(), which packs name/value pairs into string extras, runs
 * setup, idles the main looper so the panorama load runs and returns the screen's panoramaView
 * field. Tests read back which source the view was given: a uid, an inner or outer id, or a
 * lat/lng point. The first test checks each source kind on its own; the second checks precedence,
 * in the order uid, inner, outer and then lat/lng, and that empty strings are skipped. Every
 * controller is kept in opened and shut down after the test.
 */
package huawei.w3.selsavan.itravel.business.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel panorama screen, started by name with string extras as the RN page command starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PanoramaActivityTest {
    /**
     * A test opens several screens; all are kept so tearDown can pause, stop and destroy each.
     */
    private final List<ActivityController<PanoramaActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<PanoramaActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void showsThePanoramaOfEachSourceKind() {
        HTPanoramaView indoor = open("uid", "U1", "inner", "P1");
        assertEquals("U1", indoor.getPanoramaUid());
        assertEquals(65537, indoor.getPanoramaType());
        // uid together with inner registers the view with the album plugin, with inner as the
        // enter pid and uid as the exit uid.
        assertSame(indoor, IndoorAlbumPlugin.getInstance().getAlbumView());
        assertEquals("P1", IndoorAlbumPlugin.getInstance().getEntryInfo().getEnterPid());
        assertEquals("U1", IndoorAlbumPlugin.getInstance().getEntryInfo().getExitUid());

        HTPanoramaView outdoor = open("uid", "U2");
        assertEquals("U2", outdoor.getPanoramaUid());
        assertEquals(65538, outdoor.getPanoramaType());

        assertEquals("P3", open("inner", "P3").getPanoramaId());
        assertEquals("P4", open("outer", "P4").getPanoramaId());

        HTPanoramaView point = open("lat", "39.9087", "lng", "116.3975");
        // The lat and lng extras are expected to be converted from COMMON coordinates; both values
        // are compared within 1e-9.
        LatLng expected = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(39.9087, 116.3975)).convert();
        assertEquals(expected.longitude, point.getPanoramaLongitude(), 1e-9);
        assertEquals(expected.latitude, point.getPanoramaLatitude(), 1e-9);

        assertEquals(PanoramaView.ImageDefinition.ImageDefinitionHigh, point.getPanoramaImageLevel());
        assertFalse(point.isPoiMarkerVisible());
        // A load error's message must appear as a toast.
        point.getPanoramaViewListener().onLoadPanoramaError("no panorama here");
        assertEquals("no panorama here", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sourcesAreTriedInOrderAndEmptyOnesSkipped() {
        // uid wins over outer and the point, so no panorama id is set.
        HTPanoramaView all = open("uid", "U1", "outer", "P2", "lat", "39.9", "lng", "116.4");
        assertEquals("U1", all.getPanoramaUid());
        assertNull(all.getPanoramaId());

        // inner wins over outer.
        HTPanoramaView inner = open("inner", "P1", "outer", "P2");
        assertEquals("P1", inner.getPanoramaId());

        // Empty strings count as absent, so this falls through to the point and longitude is set.
        HTPanoramaView empty = open("uid", "", "inner", "", "outer", "", "lat", "39.9", "lng", "116.4");
        assertNull(empty.getPanoramaUid());
        assertNull(empty.getPanoramaId());
        assertFalse(Double.isNaN(empty.getPanoramaLongitude()));

        // lat without lng loads nothing, leaving longitude NaN.
        HTPanoramaView nothing = open("lat", "39.9");
        assertTrue(Double.isNaN(nothing.getPanoramaLongitude()));
    }

    /**
     * Starts the screen with the extras (name, value, ...) and returns its panorama view once
     * the panorama has loaded.
     */
    private HTPanoramaView open(String... extras) {
        Intent intent = new Intent(MyApplication.instance, PanoramaActivity.class);
        // Extras must come in name/value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<PanoramaActivity> controller = Robolectric.buildActivity(PanoramaActivity.class, intent).setup();
        opened.add(controller);
        // The panorama load is posted to the main looper; idling runs it before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().panoramaView;
    }
}

/*
 * Opens the flight delay analysis screen for a flight number and route, and checks the figures it
 * fills in from the server's answer. open builds the screen from intent extras and then alternates
 * sleeping and idling the main looper until the answer has been shown. One route yields nine
 * percentages; a route the flight does not fly yields one request and empty fields.
 */
package huawei.w3.smartcom.itravel.business.assist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FlightRoutes;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FlightAnalysisActivityTest {

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, stopped again afterwards.
        ReplacementServer.start();
    }

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    private static FlightAnalysisActivity open(String flightNo, String dep, String arr) throws InterruptedException {
        Intent intent = new Intent(MyApplication.instance, FlightAnalysisActivity.class)
                .putExtra("EXTRA_FLIGHT_NO", flightNo).putExtra("EXTRA_DEP_CODE", dep).putExtra("EXTRA_ARR_CODE", arr);
        FlightAnalysisActivity analysis = Robolectric.buildActivity(FlightAnalysisActivity.class, intent).setup().get();
        // The answer is handed over on the main thread once the replacement server has sent it.
        for (int i = 0; i < 300 && (i < 30 || analysis.ontimeRateText.length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return analysis;
    }

    @Test
    public void showsTheNineSharesOfTheFlightsPastDays() throws Exception {
        FlightAnalysisActivity analysis = open("CA1501", "PEK", "SHA");
        assertEquals("50%", analysis.ontimeRateText.getText().toString());
        assertEquals("20%", analysis.inHalfHourText.getText().toString());
        assertEquals("10%", analysis.inHourText.getText().toString());
        assertEquals("10%", analysis.outHourText.getText().toString());
        assertEquals("40%", analysis.departRateText.getText().toString());
        assertEquals("30%", analysis.departInHalfHourText.getText().toString());
        assertEquals("10%", analysis.departInHourText.getText().toString());
        assertEquals("10%", analysis.departOutHourText.getText().toString());
        assertEquals("10%", analysis.cancelText.getText().toString());
    }

    @Test
    public void routeTheFlightDoesNotFlyLeavesTheFiguresEmpty() throws Exception {
        FlightAnalysisActivity analysis = open("CA1501", "PEK", "CAN");
        // Exactly one delay-history request is made for the route, and the fields stay empty
        // because it has no data.
        assertEquals(1, ReplacementServer.get().requests(FlightRoutes.DELAY_HISTORY).size());
        assertEquals("", analysis.ontimeRateText.getText().toString());
        assertEquals("", analysis.cancelText.getText().toString());
    }
}

/*
 * Tests WebBean.preHandleDate on beans built from a map of Type, FromDate and ToDate in yyyyMMdd
 * form. A past start becomes tomorrow and its end the day after; an end not after the start moves
 * to the day after the start; a null end stays null; future dates are kept. Expected relative
 * values come from inDays, which reads the current clock the same way the rules do.
 */
package huawei.w3.selsavan.itravel.business.welcome.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Date clamping of an H5 page's search: nothing before tomorrow, the end after the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WebBeanTest {

    @Test
    public void pastDatesBecomeTomorrowAndTheDayAfter() {
        WebBean bean = bean("20000101", "20000105");
        assertEquals(inDays(1), bean.FromDate);
        assertEquals(inDays(2), bean.ToDate);
    }

    @Test
    public void endNotAfterStartMovesToTheNextDay() {
        WebBean bean = bean("20991231", "20991231");
        assertEquals("20991231", bean.FromDate);
        // The end rolls over into the next year, which shows it is found by calendar arithmetic,
        // not by adding one to the digits.
        assertEquals("21000101", bean.ToDate);
    }

    @Test
    public void emptyEndStaysEmptyAndFutureDatesStay() {
        // A null ToDate, as for a one-way search, stays null while the past start is still moved
        // to tomorrow.
        WebBean oneWay = bean("20000101", null);
        assertEquals(inDays(1), oneWay.FromDate);
        assertNull(oneWay.ToDate);

        WebBean future = bean("20990101", "20990110");
        assertEquals("20990101", future.FromDate);
        assertEquals("20990110", future.ToDate);
    }

    private static WebBean bean(String from, String to) {
        Map<String, String> map = new HashMap<>();
        map.put("Type", "1");
        map.put("FromDate", from);
        map.put("ToDate", to);
        WebBean bean = new WebBean(map);
        bean.preHandleDate(null);
        return bean;
    }

    private static String inDays(int days) {
        // The default locale and the bean's yyyyMMdd pattern are used, so the strings compare
        // directly with the clamped fields.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
    }
}

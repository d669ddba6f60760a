/*
 * Drives WXPayEntryActivity with WeChat PayResp codes under Robolectric and checks the toast, the
 * finishing state and the PayResultEvent posted to EventBus for each. The test object subscribes
 * itself to the default EventBus between setUp and tearDown, so every event posted during a test
 * lands in events in posting order. Each call to answer builds a fresh screen, so toasts and
 * events accumulate across the three answers of one test.
 */
package com.norterel.petrobusinesstravel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayResp;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat pay callback screen: each pay result gives its toast, the pay-result event and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WXPayEntryActivityTest {
    /**
     * Filled by onPayResult in posting order; one list per test instance, so each test starts
     * empty.
     */
    private final List<WXPayEntryActivity.PayResultEvent> events = new ArrayList<>();

    @Subscribe
    public void onPayResult(WXPayEntryActivity.PayResultEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Sets up the app's libraries before any screen is built.
        MyApplication.instance.initLibraries();
        // Registered here and unregistered in tearDown, so a later test's events never reach an
        // earlier test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a fresh screen, delivers one PayResp with the given code and runs the main looper,
     * returning the screen so the caller can check isFinishing.
     */
    private WXPayEntryActivity answer(int errCode) {
        // started by WeChat; an intent that is no WeChat answer gives no result
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        screen.onResp(resp);
        // Runs tasks posted to the main looper, so toasts, events and a finish done there are
        // visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void successCancelAndFailure() {
        // errCode 0 is a success: the screen closes without a toast.
        assertTrue(answer(0).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // WeChat uses -2 for a user cancel and -1 for a failure; each gets its own toast text.
        answer(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        answer(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // One event per answer, in order, and only the first, from code 0, reports success.
        assertEquals(3, events.size());
        assertTrue(events.get(0).success);
        assertFalse(events.get(1).success);
        assertFalse(events.get(2).success);
    }
}

/*
 * Exercises the feedback module singleton against a replacement server that is started as user amy
 * before each test and stopped after it. The tests cover how signing in fills in the user, channel
 * and base URL; how the unread-reply summary goes on and off; what fields and headers a submit
 * sends; and how a detail answer with no list is parsed. Every test uses the same instance from
 * sharedModule, so fields such as mCacheAbstract carry over from one call to the next within a
 * test and are cleared by hand where a fresh fetch must be observed.
 */
package com.selsavan.scfbbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.google.gson.Gson;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;

import server.FeedbackRoutes;
import server.FeedbackTestSupport;
import server.NetTestSupport;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SCFBModuleTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so tests can read back the requests it recorded.
        server = FeedbackTestSupport.start("amy");
    }

    @After
    public void tearDown() {
        FeedbackTestSupport.stop();
    }

    /** Signing in configures the module: member id, the app's channel, the env table's feedback base. */
    @Test
    public void loginConfiguresModule() throws Exception {
        SCFBModule module = SCFBModule.sharedModule();
        // Empty values go in first, so the assertions below can pass only if signing in fills
        // these fields.
        module.setup("", "", "");

        NetTestSupport.signIn(server, "ben");

        assertEquals(LoginLogic.getInstance().getMemberId(), module.mUserId);
        assertEquals("HomeLink", module.mAppId);
        // The expected base is the replacement server's loopback address and port followed by the
        // feedback route prefix.
        assertEquals("http://127.0.0.1:8765" + FeedbackRoutes.BASE, module.SC_BASE_URL);
    }

    /** Unread badge: a service reply turns it on, reading the thread turns it off. */
    @Test
    public void unreadBadgeAfterReply() throws Exception {
        SCFBModule module = SCFBModule.sharedModule();
        String id = FeedbackTestSupport.submit(new ArrayList<>(), "能开发票吗", null);
        // the first submit fetches the summary itself
        NetTestSupport.await(() -> module.mCacheAbstract != null);
        // One thread has been submitted and nothing has replied yet, so the count is 1 and the
        // flag is off.
        assertEquals(1, module.mCacheAbstract.getFeedbackCount());
        assertFalse(module.mCacheAbstract.isHasNewReply());

        FeedbackRoutes.current.reply(id, "可以");
        // Passing true asks for a fresh summary, which should now see the reply just added on the
        // server.
        module.getFeedbackNotify(true);
        NetTestSupport.await(() -> module.mCacheAbstract.isHasNewReply());

        NetTestSupport.Captured detail = new NetTestSupport.Captured();
        module.getFeedbackDetail(id, detail);
        // Two contents are expected: the submitted text and the service reply.
        assertEquals(2, module.handleGetFeedbackDetailResponse(detail.await().response).size());
        // Clearing the cache means the wait below can only end on a summary fetched after the
        // thread was read.
        module.mCacheAbstract = null;
        module.getFeedbackNotify(true);
        NetTestSupport.await(() -> module.mCacheAbstract != null);
        assertFalse(module.mCacheAbstract.isHasNewReply());
    }

    /** The fields of a first submit as the server got them. */
    @Test
    public void submitRequestFields() throws Exception {
        FeedbackTestSupport.submit(new ArrayList<>(), "退票进度", null);

        ReplacementServer.Recorded request = server.lastRequest(FeedbackRoutes.BASE + "/submitfeedback");
        @SuppressWarnings("unchecked")
        Map<String, Object> body = new Gson().fromJson(request.body, Map.class);
        assertEquals("退票进度", body.get("textcontent"));
        assertEquals("HomeLink", body.get("channelid"));
        assertEquals(LoginLogic.getInstance().getMemberId(), body.get("opid"));
        // requesttime must be exactly fourteen digits, with nothing else in it.
        assertTrue(((String) body.get("requesttime")).matches("\\d{14}"));
        assertEquals("21", body.get("channeltype"));
        assertEquals("N", body.get("isvip"));
        assertEquals("7.0.0", body.get("version"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), body.get("os"));
        // The null third argument to submit leaves subjectid out of the body entirely rather than
        // sending it empty.
        assertFalse(body.containsKey("subjectid"));
        assertEquals("service", request.header("api-type"));
        assertTrue(request.header("Authorization").startsWith("Bearer "));
    }

    /** A detail answer without its list gives no contents instead of a crash. */
    @Test
    public void detailWithoutListGivesNothing() {
        // A body holding only code 0 deserializes with its list field left null.
        FeedbackDetailRsp rsp = new Gson().fromJson("{\"code\":\"0\"}", FeedbackDetailRsp.class);

        assertNull(SCFBModule.sharedModule().handleGetFeedbackDetailResponse(rsp));
    }
}

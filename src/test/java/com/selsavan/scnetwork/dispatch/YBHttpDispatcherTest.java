/*
 * Tests the HTTP dispatcher's session handling against a replacement server whose clock can be
 * moved forward. Each test signs in as alice, sends a request through
 * YBHttpDispatcher.instance.dispatch and waits on a Captured callback. The tests cover the headers
 * and common body fields on a business request, refreshing an expired token and resending, falling
 * back to a token login with the stored RMM token when the refresh is refused, and logging out
 * with a broadcast when both fail. They also cover a missing refresh token, a non-zero code, a
 * request with no body, a 401 on a fresh token, and a plain-text answer.
 */
package com.selsavan.scnetwork.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.selsavan.hthotel.api.base.PATH;
import com.selsavan.scbusiness.node.SCBaseApi;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.TokenReq;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.TokenRsp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Accounts;
import server.Http;
import server.NetTestSupport;
import server.NetTestSupport.Captured;
import server.ReplacementServer;
import unnamed.NetworkRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class YBHttpDispatcherTest {
    /**
     * The requests recorded on these two paths show whether a refresh or a relogin took place.
     */
    private static final String REFRESH = "/crm/v1/auth/refresh-token";
    private static final String LOGIN = "/userprofile/user/front_login";
    /**
     * One hour in milliseconds, used to move the server clock forward.
     */
    private static final long HOUR = 3600_000L;

    private ReplacementServer server;
    /**
     * Holds the tokens returned by sign-in, so later checks can tell whether the dispatcher
     * replaced them.
     */
    private Accounts.Session session;

    @Before
    public void setUp() throws Exception {
        server = NetTestSupport.startServer();
        session = NetTestSupport.signIn(server, "alice");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The app token query: a token-checked business request. */
    private Captured queryToken(String body) throws InterruptedException {
        NetworkRequest request = new NetworkRequest(PATH.GET_TOKEN.toString());
        request.body = body;
        request.responseClass = TokenRsp.class;
        Captured captured = new Captured();
        // Both flags are true for every token query here, and the result is read from the capture
        // once await returns.
        YBHttpDispatcher.instance.dispatch(request, captured, true, true);
        return captured.await();
    }

    private Captured queryToken() throws InterruptedException {
        // The default body is a serialized TokenReq with appId h5, which
        // businessRequestCarriesSessionHeadersAndFields reads back.
        return queryToken(new Gson().toJson(new TokenReq(MyApplication.instance, "h5")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void businessRequestCarriesSessionHeadersAndFields() throws Exception {
        Captured captured = queryToken();

        assertTrue(captured.response.success());
        assertFalse(((TokenRsp) captured.response).getAccessToken().isEmpty());
        ReplacementServer.Recorded sent = server.lastRequest(PATH.GET_TOKEN.toString());
        assertEquals("Bearer " + session.accessToken, sent.header("Authorization"));
        assertEquals("zh", sent.header("Accept-Language"));
        assertEquals("application/json", sent.header("Content-Type"));
        // memberLoginKey must equal the key the server's account record holds for alice.
        assertEquals(server.accounts.find("alice").memberLoginKey, sent.header("memberLoginKey"));
        Map<String, Object> body = new Gson().fromJson(sent.body, Map.class);
        // Besides appId, the body must carry these common fields with fixed values and a
        // fourteen-digit phone time.
        assertEquals("7.0.0", body.get("Hversion"));
        assertEquals("HomeLink", body.get("Hchannel"));
        assertEquals("android", body.get("Hplatform"));
        assertEquals("5", body.get("OpType"));
        assertTrue(((String) body.get("HmsgPhoneTime")).matches("\\d{14}"));
        assertEquals("h5", body.get("appId"));
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestResent() throws Exception {
        // Three hours on the server clock expires the access token, but a refresh still succeeds.
        ReplacementServer.advanceClock(3 * HOUR);

        Captured captured = queryToken();

        assertTrue(captured.response.success());
        // calls is 1 because the caller gets only the answer to the resent request, not the
        // refused first attempt.
        assertEquals(1, captured.calls);
        assertEquals(1, server.requests(REFRESH).size());
        String token = YBHttpDispatcher.instance.getToken();
        // The dispatcher now holds a new token, and the resent query must carry it.
        assertNotEquals(session.accessToken, token);
        assertEquals("Bearer " + token, server.lastRequest(PATH.GET_TOKEN.toString()).header("Authorization"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusedRefreshLogsInAgainWithRmmToken() throws Exception {
        // After 48 hours the refresh is refused, so the dispatcher must log in again with
        // loginType TOKEN and the stored RMM token.
        ReplacementServer.advanceClock(48 * HOUR);

        Captured captured = queryToken();

        assertTrue(captured.response.success());
        Map<String, Object> login = new Gson().fromJson(server.lastRequest(LOGIN).body, Map.class);
        assertEquals("TOKEN", login.get("loginType"));
        assertEquals(session.rmmToken, login.get("pwdOrToken"));
        assertEquals("alice", login.get("loginName"));
        // The relogin must store a new RMM token in the dispatcher's preferences.
        assertNotEquals(session.rmmToken, YBHttpDispatcher.instance.preferences.getString("RMM_TOKEN", ""));
        assertEquals("Bearer " + YBHttpDispatcher.instance.getToken(),
                server.lastRequest(PATH.GET_TOKEN.toString()).header("Authorization"));
    }

    @Test
    public void bothRefusedLogsOutAndBroadcastsTokenInvalid() throws Exception {
        final List<Intent> received = new ArrayList<>();
        // The receiver is registered with a broadcaster permission, so only senders that hold it
        // reach it.
        MyApplication.instance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(SCBaseApi.ACTION_TOKEN_INVALID), "com.huawei.tourmet.recv_bd", null);
        // After 31 days both the refresh and the RMM token login are refused.
        ReplacementServer.advanceClock(31 * 24 * HOUR);

        Captured captured = queryToken();
        NetTestSupport.await(() -> !received.isEmpty());

        assertFalse(captured.response.success());
        // After logout the dispatcher's token is empty.
        assertEquals("", YBHttpDispatcher.instance.getToken());
        assertEquals(2, server.requests(LOGIN).size()); // the sign-in, then one relogin
    }

    @Test
    public void withoutRefreshTokenTheCallerGetsSessionTimeout() throws Exception {
        // Removing REFRESH_TOKEN from the dispatcher's preferences leaves it nothing to refresh
        // with.
        YBHttpDispatcher.instance.preferences.edit().remove("REFRESH_TOKEN").apply();
        ReplacementServer.advanceClock(3 * HOUR);

        Captured captured = queryToken();

        // The caller must get code 401 with the session timeout string, and no refresh may be
        // tried.
        assertEquals("401", captured.response.code);
        assertEquals(MyApplication.instance.getString(com.selsavan.scnetwork.R.string.scsession_timeout), captured.response.message);
        assertTrue(server.requests(REFRESH).isEmpty());
    }

    @Test
    public void onlyCodeZeroIsSuccessAndOtherCodesStartNoRefresh() throws Exception {
        // A member login key that does not match alice makes the server answer 403, which is a
        // failure but must not start a refresh.
        YBHttpDispatcher.instance.preferences.edit().putString("MEMBER_LOGIN_KEY", "someone-else").apply();

        Captured captured = queryToken();

        assertEquals("403", captured.response.code);
        assertFalse(captured.response.success());
        assertTrue(server.requests(REFRESH).isEmpty());
    }

    @Test
    public void expiredTokenOnBodylessRequestIsRefreshed() throws Exception {
        ReplacementServer.advanceClock(3 * HOUR);

        // Even with no body, the expired token must still be refreshed once before the final 400
        // arrives.
        Captured captured = queryToken(null);

        assertEquals("400", captured.response.code);
        assertEquals(1, server.requests(REFRESH).size());
    }

    @Test
    public void requestRefusedWithFreshTokenIsRefreshedOnce() throws Exception {
        // This route always answers 401 with a failure body, whatever token it gets.
        server.route("/refused", exchange -> Http.send(exchange, 401, Http.fail("401", "refused")));
        Captured captured = new Captured();

        YBHttpDispatcher.instance.dispatch(new NetworkRequest("/refused"), captured, true, true);

        assertEquals("401", captured.await().response.code);
        // Exactly one refresh is allowed: the resent request is refused again, and that 401 must
        // reach the caller without a second refresh.
        assertEquals(1, server.requests(REFRESH).size());
    }

    @Test
    public void rawTextAnswerReachesCaller() throws Exception {
        // A text file is stored in the server's file store, so the GET below is answered with
        // plain text.
        String path = server.files.put("itravel", "a.txt", "text/plain", "plain words".getBytes(), null).path;
        NetworkRequest request = new NetworkRequest("/picfs/" + path);
        request.method = NetworkRequest.METHOD_GET;
        Captured captured = new Captured();

        // The first flag is false here, unlike the token queries, and the answer is read from the
        // capture's text field.
        YBHttpDispatcher.instance.dispatch(request, captured, false, true);

        assertEquals("plain words", captured.await().text);
    }
}

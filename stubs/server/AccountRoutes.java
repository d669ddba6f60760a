package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement server: sign-in and tokens. Password or RMM-token login (both login paths the
 * dispatcher uses), refresh-token, the token-checked app token query, and the push token report.
 */
public class AccountRoutes implements RouteInstaller {
    public static final String PUSH_TOKEN = "/mobile-bff/push/token/report";

    @Override
    public void install(ReplacementServer server) {
        server.route("/crm/v1/auth/refresh-token", exchange -> refresh(server, exchange));
        server.route("/userprofile/user/front_login", exchange -> login(server, exchange));
        server.route("/userprofile/service/tourmet/user/login", exchange -> login(server, exchange));
        server.route("/mobile-bff/token/query", exchange -> tokenQuery(server, exchange));
        server.route(PUSH_TOKEN, exchange -> pushToken(server, exchange));
    }

    /**
     * Body: refresh_token (plus the request header fields). Answer data {access_token, refresh_token}.
     */
    static void refresh(ReplacementServer server, HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        Accounts.Session session = server.accounts.refresh(Http.string(body, "refresh_token"));
        if (session == null) {
            Http.send(exchange, 200, Http.fail("1001", "refresh token invalid or expired"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", session.accessToken);
        data.put("refresh_token", session.refreshToken);
        Map<String, Object> answer = Http.ok();
        answer.put("data", data);
        Http.send(exchange, 200, answer);
    }

    /**
     * Body: loginName, pwdOrToken and loginType ("TOKEN" = pwdOrToken is an RMM token, which must
     * belong to loginName when one is given; otherwise a password). Answer data: the new tokens
     * (camel and snake case), memberId, memberLoginKey, the account's serviceInfo, and lastReqParams
     * (the request without its secret, for a later RMM-token login).
     */
    static void login(ReplacementServer server, HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        String loginName = Http.string(body, "loginName");
        String secret = Http.string(body, "pwdOrToken");
        Accounts.Session session;
        if ("TOKEN".equals(Http.string(body, "loginType"))) {
            session = server.accounts.loginWithRmm(secret);
            if (session != null && !loginName.isEmpty() && !loginName.equals(session.account.loginName)) {
                session = null;
            }
        } else {
            session = server.accounts.loginWithPassword(loginName, secret);
        }
        if (session == null) {
            Http.send(exchange, 200, Http.fail("1002", "login refused"));
            return;
        }
        Map<String, Object> lastParams = new LinkedHashMap<>(body);
        lastParams.remove("pwdOrToken");
        lastParams.remove("loginType");
        lastParams.put("loginName", session.account.loginName);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", session.accessToken);
        data.put("refreshToken", session.refreshToken);
        data.put("rmmToken", session.rmmToken);
        data.put("access_token", session.accessToken);
        data.put("refresh_token", session.refreshToken);
        data.put("memberId", session.account.memberId);
        data.put("memberLoginKey", session.account.memberLoginKey);
        data.put("serviceInfo", session.account.serviceInfo);
        data.put("lastReqParams", lastParams);
        Map<String, Object> answer = Http.ok();
        answer.put("data", data);
        Http.send(exchange, 200, answer);
    }

    /**
     * Token-checked; memberLoginKey must be the account's. Body: appId. Answer data {accessToken,
     * refreshToken}: a new pair for the signed-in member.
     */
    static void tokenQuery(ReplacementServer server, HttpExchange exchange) throws IOException {
        Accounts.Account account = server.accounts.authorize(exchange);
        if (account == null) {
            return;
        }
        if (!account.memberLoginKey.equals(exchange.getRequestHeaders().getFirst("memberLoginKey"))) {
            Http.send(exchange, 200, Http.fail("403", "member key does not match"));
            return;
        }
        if (Http.string(Http.json(exchange), "appId").isEmpty()) {
            Http.send(exchange, 200, Http.fail("400", "appId missing"));
            return;
        }
        Accounts.Session session = server.accounts.login(account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", session.accessToken);
        data.put("refreshToken", session.refreshToken);
        Map<String, Object> answer = Http.ok();
        answer.put("data", data);
        Http.send(exchange, 200, answer);
    }

    /**
     * Token-checked. Body: token, odid (the device) and memberId, which must be the caller's. The
     * token becomes the member's latest on that device.
     */
    static void pushToken(ReplacementServer server, HttpExchange exchange) throws IOException {
        Accounts.Account account = server.accounts.authorize(exchange);
        if (account == null) {
            return;
        }
        Map<String, Object> body = Http.json(exchange);
        String token = Http.string(body, "token");
        if (!account.memberId.equals(Http.string(body, "memberId"))) {
            Http.send(exchange, 200, Http.fail("403", "member does not match"));
            return;
        }
        if (token.isEmpty()) {
            Http.send(exchange, 200, Http.fail("400", "token missing"));
            return;
        }
        account.pushTokens.put(Http.string(body, "odid"), token);
        Http.send(exchange, 200, Http.ok());
    }
}

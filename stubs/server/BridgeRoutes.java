package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Replacement server: the W3 (MAG) sign-in the JS bridge uses, form POSTs answered in JSON.
 * <ul>
 * <li>/mcloud/mag/LoginWithSF (loginName, password: RSA-encrypted with the WE_LINK_PUBLIC_KEY the
 * secret-key query hands out, Base64): checks the account and password this server holds; answers
 * {login:"successed", loginName, needSFReg:"1", mailAddr, phoneNumber, auType, errorCode:"0"} with
 * the headers suid (the pending second-factor session) and Set-Cookie, else login "failed" with
 * errorCode and errorMessage.</li>
 * <li>/mcloud/mag/GetSFBySuid (header suid, factorType): sends a fresh 6-digit code for that
 * session (kept here, see {@link #sentCode}); errorCode "0".</li>
 * <li>/mcloud/mag/ConfirmSFBySuid (header suid, factorType, factorValue): a matching code ends the
 * session with errorCode "0" and a session cookie; else errorCode "1".</li>
 * </ul>
 */
public class BridgeRoutes implements RouteInstaller {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static class Pending {
        final Accounts.Account account;
        String factorType;
        String code;

        Pending(Accounts.Account account) {
            this.account = account;
        }
    }

    private final Map<String, Pending> pending = new HashMap<>();

    @Override
    public void install(ReplacementServer server) {
        server.route("/mcloud/mag/LoginWithSF", exchange -> login(server, exchange));
        server.route("/mcloud/mag/GetSFBySuid", this::getFactor);
        server.route("/mcloud/mag/ConfirmSFBySuid", this::confirmFactor);
    }

    /**
     * The code last sent for the session, or null.
     */
    public synchronized String sentCode(String suid) {
        Pending session = pending.get(suid);
        return session == null ? null : session.code;
    }

    private void login(ReplacementServer server, HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String loginName = decrypt(server, form.get("loginName"));
        String password = decrypt(server, form.get("password"));
        Accounts.Account account = loginName == null ? null : server.accounts.find(loginName);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (account == null || password == null || !account.password.equals(password)) {
            answer.put("login", "failed");
            answer.put("errorCode", "1");
            answer.put("errorMessage", "用户名或密码错误");
            Http.send(exchange, 200, answer);
            return;
        }
        String suid = Accounts.random(12);
        synchronized (this) {
            pending.put(suid, new Pending(account));
        }
        answer.put("login", "successed");
        answer.put("loginName", account.loginName);
        answer.put("needSFReg", "1");
        answer.put("mailAddr", account.loginName + "@example.com");
        answer.put("phoneNumber", "");
        answer.put("auType", "1");
        answer.put("errorCode", "0");
        exchange.getResponseHeaders().add("suid", suid);
        exchange.getResponseHeaders().add("Set-Cookie", "magsession=" + Accounts.random(16) + "; Path=/; HttpOnly");
        Http.send(exchange, 200, answer);
    }

    private void getFactor(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String suid = exchange.getRequestHeaders().getFirst("suid");
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (this) {
            Pending session = suid == null ? null : pending.get(suid);
            if (session == null) {
                answer.put("errorCode", "2");
                answer.put("errorMessage", "会话已失效，请重新登录");
            } else {
                session.factorType = form.get("factorType");
                session.code = String.format("%06d", RANDOM.nextInt(1000000));
                answer.put("errorCode", "0");
            }
        }
        Http.send(exchange, 200, answer);
    }

    private void confirmFactor(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String suid = exchange.getRequestHeaders().getFirst("suid");
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (this) {
            Pending session = suid == null ? null : pending.get(suid);
            if (session == null) {
                answer.put("errorCode", "2");
                answer.put("errorMessage", "会话已失效，请重新登录");
            } else if (session.code == null || !session.code.equals(form.get("factorValue"))
                    || !String.valueOf(session.factorType).equals(form.get("factorType"))) {
                answer.put("errorCode", "1");
                answer.put("errorMessage", "验证码错误");
            } else {
                pending.remove(suid);
                answer.put("errorCode", "0");
                exchange.getResponseHeaders().add("Set-Cookie", "w3session=" + Accounts.random(16) + "; Path=/; HttpOnly");
            }
        }
        Http.send(exchange, 200, answer);
    }

    /**
     * The value encrypted with the server's WE_LINK_PUBLIC_KEY, or null when it can't be read.
     */
    private static String decrypt(ReplacementServer server, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, server.keys.weLinkKeyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return Http.urlEncoded(Http.text(exchange));
    }
}

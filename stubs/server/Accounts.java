package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement server: the accounts and the tokens it issued. Access, refresh and RMM tokens each
 * expire after their own time (system properties {@code server.accessTtl}, {@code server.refreshTtl},
 * {@code server.rmmTtl}, in seconds; defaults 2 hours, 1 day, 30 days), measured on
 * {@link ReplacementServer#now()}. The account {@code server.account} ("name:password", default
 * "traveller:travel123") exists from the start.
 */
public class Accounts {

    public static final String ACCESS = "access";
    public static final String REFRESH = "refresh";
    public static final String RMM = "rmm";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static class Account {
        public final String loginName;
        public final String password;
        public final String memberId;
        public final String memberLoginKey;
        /** The serviceInfo the login answers carry: the member's department, staff id, name, and services. */
        public final Map<String, Object> serviceInfo = new LinkedHashMap<>();
        /** The latest push token of this member per device (open device id). */
        public final Map<String, String> pushTokens = new ConcurrentHashMap<>();

        Account(String loginName, String password, String memberId, String memberLoginKey) {
            this.loginName = loginName;
            this.password = password;
            this.memberId = memberId;
            this.memberLoginKey = memberLoginKey;
            int number = Integer.parseInt(memberId);
            serviceInfo.put("departmentId", 100 + number % 50);
            serviceInfo.put("isVIP", "0");
            serviceInfo.put("travelLevel", 1);
            serviceInfo.put("staffId", "E" + memberId);
            serviceInfo.put("mobile", "138000" + memberId);
            serviceInfo.put("userName", loginName);
            Map<String, Object> service = new LinkedHashMap<>();
            for (String kind : new String[] {"cair", "chotel", "iair", "ihotel", "train", "car"}) {
                service.put(kind + "Business", true);
                service.put(kind + "Private", true);
            }
            serviceInfo.put("service", service);
        }
    }

    /**
     * Tokens handed out together.
     */
    public static class Session {
        public final Account account;
        public final String accessToken;
        public final String refreshToken;
        public final String rmmToken;

        Session(Account account, String accessToken, String refreshToken, String rmmToken) {
            this.account = account;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.rmmToken = rmmToken;
        }
    }

    private static class Token {
        final String kind;
        final Account account;
        final long expiresAt;

        Token(String kind, Account account, long expiresAt) {
            this.kind = kind;
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private int lastMemberId = 10000;

    Accounts() {
        String seed = System.getProperty("server.account", "traveller:travel123");
        int colon = seed.indexOf(':');
        if (colon > 0) {
            create(seed.substring(0, colon), seed.substring(colon + 1));
        }
    }

    static String random(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static long ttl(String kind) {
        switch (kind) {
            case ACCESS:
                return Long.getLong("server.accessTtl", 2 * 3600L) * 1000;
            case REFRESH:
                return Long.getLong("server.refreshTtl", 24 * 3600L) * 1000;
            default:
                return Long.getLong("server.rmmTtl", 30 * 24 * 3600L) * 1000;
        }
    }

    public synchronized Account create(String loginName, String password) {
        if (accounts.containsKey(loginName)) {
            throw new IllegalArgumentException("account exists: " + loginName);
        }
        Account account = new Account(loginName, password, String.valueOf(++lastMemberId), random(16));
        accounts.put(loginName, account);
        return account;
    }

    public synchronized Account find(String loginName) {
        return accounts.get(loginName);
    }

    private String issue(String kind, Account account) {
        String value = random(24);
        tokens.put(value, new Token(kind, account, ReplacementServer.now() + ttl(kind)));
        return value;
    }

    /**
     * The account of a live token of the given kind, or null.
     */
    private Account valid(String kind, String value) {
        Token token = value == null ? null : tokens.get(value);
        if (token == null || !token.kind.equals(kind)) {
            return null;
        }
        if (token.expiresAt <= ReplacementServer.now()) {
            tokens.remove(value);
            return null;
        }
        return token.account;
    }

    /**
     * A fresh access, refresh and RMM token for the account.
     */
    public synchronized Session login(Account account) {
        return new Session(account, issue(ACCESS, account), issue(REFRESH, account), issue(RMM, account));
    }

    public synchronized Session loginWithPassword(String loginName, String password) {
        Account account = accounts.get(loginName);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        return login(account);
    }

    /**
     * A live RMM token buys a whole new session; the old RMM token is used up.
     */
    public synchronized Session loginWithRmm(String rmmToken) {
        Account account = valid(RMM, rmmToken);
        if (account == null) {
            return null;
        }
        tokens.remove(rmmToken);
        return login(account);
    }

    /**
     * A live refresh token buys a new access and refresh token; the old refresh token is used up.
     * The RMM token stays.
     */
    public synchronized Session refresh(String refreshToken) {
        Account account = valid(REFRESH, refreshToken);
        if (account == null) {
            return null;
        }
        tokens.remove(refreshToken);
        return new Session(account, issue(ACCESS, account), issue(REFRESH, account), null);
    }

    /**
     * The account behind "Bearer &lt;live access token&gt;", or null.
     */
    public synchronized Account checkAccess(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return valid(ACCESS, authorization.substring(7).trim());
    }

    /**
     * For token-checked endpoints: the caller's account, or null after answering HTTP 401
     * {code:"401"}.
     */
    public Account authorize(HttpExchange exchange) throws IOException {
        Account account = checkAccess(exchange.getRequestHeaders().getFirst("Authorization"));
        if (account == null) {
            Http.send(exchange, 401, Http.fail("401", "token invalid or expired"));
        }
        return account;
    }
}

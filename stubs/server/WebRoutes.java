package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement server (stands in for the app's backend): the white list of the web pages' JS
 * bridge. It holds, per web app host, the bridge methods that host may call, and answers POST
 * /mobile-bff/scope_list/query with {code:"0", data:{scopeList:[{scopeId, appId (the host),
 * interfaceUrlList (the methods)}]}}. It starts with the app's own pages (127.0.0.1) allowed every
 * gated method; {@link #allow} and {@link #deny} change the list. The token for a web app comes from
 * /mobile-bff/token/query in {@link AccountRoutes}.
 */
public class WebRoutes implements RouteInstaller {
    public static final String WHITE_LIST = "/mobile-bff/scope_list/query";

    /** The 18 methods of the JS object nativeCB that pass the white list. */
    public static final List<String> GATED_METHODS = Arrays.asList("searchAction", "bridgeOpenWXMiniProgram",
            "bridgeLoginResp", "bridgeShareAction", "bridgeSetTitle", "bridgeSetClipboard", "bridgeGetDeviceId",
            "bridgeGetSystemInfo", "bridgeGetAppInfo", "bridgeGetCurrentLocation", "bridgeGetLoginToken",
            "bridgePushWindow", "bridgeWeCode", "bridgeInvoiceAction", "bridgeGetLocalCity",
            "bridgeGetLoginTokenOrLogin", "bridgeGetInfoOfCNPC", "bridgeGetExtraData");

    /** The installer of the running server. */
    public static volatile WebRoutes current;

    public ReplacementServer server;
    private final Map<String, Set<String>> methodsByHost = new LinkedHashMap<>();

    @Override
    public void install(ReplacementServer server) {
        this.server = server;
        allow("127.0.0.1", GATED_METHODS.toArray(new String[0]));
        server.route(WHITE_LIST, this::scopeList);
        current = this;
    }

    /**
     * Adds the methods to what host may call.
     */
    public synchronized void allow(String host, String... methods) {
        methodsByHost.computeIfAbsent(host.toLowerCase(), h -> new LinkedHashSet<>()).addAll(Arrays.asList(methods));
    }

    /**
     * Takes host off the list.
     */
    public synchronized void deny(String host) {
        methodsByHost.remove(host.toLowerCase());
    }

    void scopeList(HttpExchange exchange) throws IOException {
        List<Map<String, Object>> scopes = new ArrayList<>();
        synchronized (this) {
            int scopeId = 0;
            for (Map.Entry<String, Set<String>> entry : methodsByHost.entrySet()) {
                Map<String, Object> scope = new LinkedHashMap<>();
                scope.put("scopeId", ++scopeId);
                scope.put("appId", entry.getKey());
                scope.put("interfaceUrlList", new ArrayList<>(entry.getValue()));
                scopes.add(scope);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("scopeList", scopes);
        Map<String, Object> answer = Http.ok();
        answer.put("data", data);
        Http.send(exchange, 200, answer);
    }
}

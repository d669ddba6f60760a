package server;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement server: the SDK secret keys. POST /mobile-bff/sdk/secret_key/query answers
 * {code:"0", data:{secretKeyList:[{sdkType, secretKey}]}} from the keys this server generated when
 * it started: an RSA key pair for WE_LINK_PUBLIC_KEY (public half, Base64 X.509; the private half
 * stays here for the W3 login) and random keys for WE_LINK_KEY, BAIDU_MAP and BAIDU_VOICE.
 */
public class KeyRoutes implements RouteInstaller {

    public static class Keys {
        public final KeyPair weLinkKeyPair;
        public final Map<String, String> secretKeys = new LinkedHashMap<>();

        Keys() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                weLinkKeyPair = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            secretKeys.put("WE_LINK_PUBLIC_KEY", Base64.getEncoder().encodeToString(weLinkKeyPair.getPublic().getEncoded()));
            secretKeys.put("WE_LINK_KEY", Accounts.random(16));
            secretKeys.put("BAIDU_MAP", Accounts.random(16));
            secretKeys.put("BAIDU_VOICE", Accounts.random(16));
        }
    }

    @Override
    public void install(ReplacementServer server) {
        server.route("/mobile-bff/sdk/secret_key/query", exchange -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, String> key : server.keys.secretKeys.entrySet()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("sdkType", key.getKey());
                item.put("secretKey", key.getValue());
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("secretKeyList", list);
            Map<String, Object> answer = Http.ok();
            answer.put("data", data);
            Http.send(exchange, 200, answer);
        });
    }
}

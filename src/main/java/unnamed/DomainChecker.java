/*
 * A host is matched against the hosts of the base URL and of every URL in EnvConfig.envTable, and
 * that set is rebuilt on each call, so changes to either show up at once. check hands the answer
 * to the callback synchronously, before it returns.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import huawei.w3.selsavan.itravel.common.http.EnvConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tells whether a push URL's host is one of the app's own servers: the base URL's host or a host
 * of the environment table, or a subdomain of one.
 */
public class DomainChecker {

    @FunctionalInterface
    public interface Callback {
        void onChecked(boolean isPushKey);
    }

    public static final DomainChecker instance = new DomainChecker();

    public void check(Callback callback, String host) {
        callback.onChecked(isKnownHost(host));
    }

    public boolean isKnownHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String lower = host.toLowerCase();
        for (String known : knownHosts()) {
            // The leading dot lets a.example.com match example.com while badexample.com does not;
            // case is ignored on both sides.
            if (lower.equals(known) || lower.endsWith("." + known)) {
                return true;
            }
        }
        return false;
    }

    public Set<String> knownHosts() {
        Set<String> hosts = new HashSet<>();
        addHost(hosts, AppUtils.getBaseUrl());
        if (EnvConfig.envTable != null) {
            for (Map<String, String> env : EnvConfig.envTable.values()) {
                for (String url : env.values()) {
                    addHost(hosts, url);
                }
            }
        }
        return hosts;
    }

    private static void addHost(Set<String> hosts, String url) {
        // URLs that are empty or have no host, such as relative paths, add nothing.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host)) {
            hosts.add(host.toLowerCase());
        }
    }
}

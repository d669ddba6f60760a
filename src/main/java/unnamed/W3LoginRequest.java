/*
 * Holds a sign-in post's URL, form fields and result callback as a HeaderCallback, so it can be
 * handed to W3Helper.withHeaders and post once the headers exist.
 */
package unnamed;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * The W3 password sign-in: once the headers are ready it posts the (encrypted) credentials.
 */
public class W3LoginRequest implements W3Helper.HeaderCallback {
    public final String url;
    public final Map<String, String> params;
    public final W3Helper.ResultCallback callback;

    public W3LoginRequest(String url, Map<String, String> params, W3Helper.ResultCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onHeaders(List<Pair<String, String>> headers) {
        // Posts with exactly the header list that withHeaders built.
        W3Helper.post(url, headers, params, callback);
    }
}

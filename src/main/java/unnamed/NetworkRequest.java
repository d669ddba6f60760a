/*
 * A mutable holder that the caller fills and SessionManager's worker reads when the request runs;
 * the constructor sets only url.
 */
package unnamed;

import androidx.core.util.Pair;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import java.util.List;

/**
 * One HTTP request as handed to {@code YBHttpDispatcher.dispatch} and {@code SessionManager}: a URL,
 * optional headers, a JSON body and the class the answer is parsed into.
 */
public class NetworkRequest {

    /**
     * The only method value that sends a GET; any other value (0 when never set) sends a POST.
     */
    public static final int METHOD_GET = 1;

    public String url;
    /**
     * May be null. Null entries, and pairs with a null name or value, are skipped when the
     * connection is opened.
     */
    public List<Pair<String, String>> headers;
    public String body;
    /**
     * When null the answer is handed over as raw text.
     */
    public Class<? extends YBBusinessResponse> responseClass;
    public int method;

    public NetworkRequest(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Failures always arrive through the YBBusinessResponse overload, even for requests without a
 * response class.
 */
package unnamed;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

/**
 * Result of a request: the parsed answer (or a built failure), or the raw text when the request
 * named no response class.
 */
public interface ResponseCallback {

    void callback(YBBusinessResponse response);

    void callback(String response);
}

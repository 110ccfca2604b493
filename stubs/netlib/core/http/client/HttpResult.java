/*
 * Stand-in for the result type of the SDK's HTTP library (netlib.core), which no registry serves:
 * what came back from one live request, its status code, its response headers and its body as the
 * request's converter made it (a String with StringConverter, the raw bytes without one).
 */
package netlib.core.http.client;

import java.util.Map;

public class HttpResult {

    private final int statusCode;
    private final Map<String, Object> headers;
    private final Object body;

    HttpResult(int statusCode, Map<String, Object> headers, Object body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Names are matched without regard to case; a header sent several times reads "a, b". */
    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Object getBody() {
        return body;
    }
}

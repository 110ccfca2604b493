/*
 * Stand-in for the response converter of the SDK's HTTP library (netlib.core), which no registry
 * serves: turns a response body into text, in the charset the response names, else UTF-8.
 */
package netlib.core.http.client;

import java.nio.charset.Charset;

public class StringConverter {

    public Object convert(byte[] body, Charset charset) {
        return new String(body, charset);
    }
}

/*
 * Stand-in for the response cache of the SDK's HTTP library (netlib.core), which no registry
 * serves: values a request stores for later, each under a cache name and its keys, kept in memory
 * for this process until its age runs out.
 */
package netlib.core.cache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ResponseCache {

    private static final Map<String, Object[]> entries = new HashMap<>();

    /** Keeps value for maxAgeMs milliseconds under name and keys, replacing what was there. */
    public static synchronized void put(String name, long maxAgeMs, Object value, String... keys) {
        entries.put(key(name, keys), new Object[] {value, System.currentTimeMillis() + maxAgeMs});
    }

    /** What is kept under name and keys; an empty response when nothing is or it has expired. */
    public static synchronized HttpResponse get(String name, String... keys) {
        Object[] entry = entries.get(key(name, keys));
        if (entry == null || System.currentTimeMillis() > (Long) entry[1]) {
            return new HttpResponse(null);
        }
        return new HttpResponse(entry[0]);
    }

    private static String key(String name, String... keys) {
        return name + Arrays.toString(keys);
    }
}

/*
 * Stand-in for the cached response of the SDK's HTTP library (netlib.core), which no registry
 * serves: what a request gets in place of a live answer, the value ResponseCache kept for it, if
 * any.
 */
package netlib.core.cache;

public class HttpResponse {

    private final Object value;

    HttpResponse(Object value) {
        this.value = value;
    }

    /** The kept value as type, or null when nothing is kept or it is of another type. */
    public <T> T getAs(Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}

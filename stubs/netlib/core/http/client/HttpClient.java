/*
 * Stand-in for the transport of the SDK's HTTP library (netlib.core), which no registry serves;
 * the calls themselves are made by okhttp3. A GET carries its params in the query string, any
 * other method sends them as an application/x-www-form-urlencoded body (UTF-8).
 */
package netlib.core.http.client;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends one request and waits for its answer, so it must run off the main thread. Returns
     * null when the address is not a valid http(s) URL or the exchange fails; any status code
     * that comes back is a result.
     */
    public static HttpResult execute(String method, String url, Map<String, String> headers,
                                     Map<String, String> params, StringConverter converter) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(query.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.url(httpUrl).method(method, form.build());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            Map<String, Object> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : response.headers().names()) {
                StringBuilder value = new StringBuilder();
                for (String one : response.headers(name)) {
                    value.append(value.length() > 0 ? ", " : "").append(one);
                }
                responseHeaders.put(name, value.toString());
            }
            ResponseBody body = response.body();
            byte[] bytes = body != null ? body.bytes() : new byte[0];
            MediaType type = body != null ? body.contentType() : null;
            Charset charset = type != null ? type.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            Object converted = converter != null ? converter.convert(bytes, charset) : bytes;
            return new HttpResult(response.code(), responseHeaders, converted);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

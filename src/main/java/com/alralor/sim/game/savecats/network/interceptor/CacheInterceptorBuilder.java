/*
 * Adds one OkHttp interceptor to a client builder to steer caching. The request side forces cache
 * use when a NetworkChecker reports no network. The response side replaces the server's
 * Cache-Control with a fixed max-age. Each side falls back to a pass-through when it is not
 * configured. Configure with setMaxAge and setNetworkChecker, then call build; with neither set,
 * build returns the builder unchanged.
 */
package com.alralor.sim.game.savecats.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptorBuilder {
    private OkHttpClient.Builder clientBuilder;
    private long maxAgeDuration;
    private TimeUnit maxAgeUnit;
    /**
     * Only build assigns this, from maxAgeDuration and maxAgeUnit; setMaxAge clears it.
     */
    private MaxAgeProvider maxAgeProvider;
    private NetworkChecker networkChecker;

    public static CacheInterceptorBuilder create(OkHttpClient.Builder clientBuilder) {
        return new CacheInterceptorBuilder(clientBuilder);
    }

    private CacheInterceptorBuilder(OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    /**
     * Stores the pair for build to turn into seconds; a zero duration ends up as max-age=0.
     */
    public CacheInterceptorBuilder setMaxAge(long duration, TimeUnit unit) {
        maxAgeProvider = null;
        maxAgeDuration = duration;
        maxAgeUnit = unit;
        return this;
    }

    public CacheInterceptorBuilder setNetworkChecker(NetworkChecker checker) {
        networkChecker = checker;
        return this;
    }

    /**
     * Nothing resets the stored settings, so each further call adds another interceptor to the
     * same builder.
     */
    public OkHttpClient.Builder build() {
        if (networkChecker != null || maxAgeUnit != null || maxAgeProvider != null) {
            if (maxAgeUnit != null) {
                // For example, setMaxAge(2, TimeUnit.MINUTES) gives a provider that returns 120
                // seconds.
                maxAgeProvider = new DurationMaxAgeProvider(maxAgeDuration, maxAgeUnit);
            }
            ResponseTransformer responseTransformer = maxAgeProvider != null
                    ? new CacheHeaderResponseTransformer(maxAgeProvider) : new ResponseTransformer();
            RequestTransformer requestTransformer = networkChecker != null
                    ? new OfflineRequestTransformer(networkChecker) : new RequestTransformer();
            Interceptor interceptor = createInterceptor(requestTransformer, responseTransformer);
            // As a network interceptor it sees server replies before OkHttp stores them, so the
            // rewritten Cache-Control decides what is cached and for how long.
            clientBuilder.addNetworkInterceptor(interceptor);
            // Only with a checker is the same interceptor also registered through addInterceptor(),
            // besides addNetworkInterceptor().
            if (networkChecker != null) {
                // Application interceptors run before the cache lookup, so FORCE_CACHE set here
                // takes effect offline; the response rewrite then also runs on that result.
                clientBuilder.addInterceptor(interceptor);
            }
        }
        return clientBuilder;
    }

    private static Interceptor createInterceptor(
            final RequestTransformer requestTransformer, final ResponseTransformer responseTransformer) {
        // Transforms the request, proceeds, then transforms the response; an IOException from
        // proceed reaches the caller unchanged.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = requestTransformer.transformRequest(chain.request());
                Response response = chain.proceed(request);
                return responseTransformer.transformResponse(response);
            }
        };
    }

    /**
     * Pass-through defaults, used when no checker or max-age was configured.
     */
    private static class RequestTransformer {
        public Request transformRequest(Request request) {
            return request;
        }
    }

    private static class ResponseTransformer {
        public Response transformResponse(Response response) {
            return response;
        }
    }

    private static class OfflineRequestTransformer extends RequestTransformer {
        private NetworkChecker networkChecker;

        private OfflineRequestTransformer(NetworkChecker checker) {
            networkChecker = checker;
        }

        @Override
        public Request transformRequest(Request request) {
            // The request is rebuilt even when online, and in that case it leaves build unchanged.
            Request.Builder builder = request.newBuilder();
            // Without network the request gets the library's preset cache control
            if (!networkChecker.isNetworkAvailable()) {
                // With FORCE_CACHE and no usable cached reply, OkHttp answers 504 instead of going
                // to the network.
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }
            return builder.build();
        }
    }

    private static class CacheHeaderResponseTransformer extends ResponseTransformer {
        private MaxAgeProvider maxAgeProvider;

        private CacheHeaderResponseTransformer(MaxAgeProvider provider) {
            maxAgeProvider = provider;
        }

        @Override
        public Response transformResponse(Response response) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + maxAgeProvider.getMaxAgeSeconds())
                    .build();
        }
    }

    private static class DurationMaxAgeProvider implements MaxAgeProvider {
        private TimeUnit unit;
        private long duration;

        private DurationMaxAgeProvider(long duration, TimeUnit unit) {
            this.unit = unit;
            this.duration = duration;
        }

        @Override
        public long getMaxAgeSeconds() {
            // TimeUnit.toSeconds truncates, so 1500 milliseconds gives 1 and 999 gives 0.
            return unit.toSeconds(duration);
        }
    }

    /**
     * Supplies the max-age in seconds that is written into each response.
     */
    public interface MaxAgeProvider {
        long getMaxAgeSeconds();
    }

    /**
     * Asked once per request, by the offline transformer only.
     */
    public interface NetworkChecker {
        boolean isNetworkAvailable();
    }
}

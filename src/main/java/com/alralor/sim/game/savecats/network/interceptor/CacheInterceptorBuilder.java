package com.alralor.sim.game.savecats.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.u;
import okhttp3.x;

/**
 * Wraps a client builder with one interceptor for request and response caching. With no checker
 * and no max age set, build returns the builder untouched.
 */
public class CacheInterceptorBuilder {
    private x.a_2 clientBuilder;
    private long maxAgeDuration;
    private TimeUnit maxAgeUnit;
    private MaxAgeProvider maxAgeProvider;
    private NetworkChecker networkChecker;

    public static CacheInterceptorBuilder create(x.a_2 clientBuilder) {
        return new CacheInterceptorBuilder(clientBuilder);
    }

    private CacheInterceptorBuilder(x.a_2 clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    /**
     * Clearing the provider makes this duration replace any provider left by an earlier build().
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
     * Each call registers another interceptor. The provider made here stays set, so a later
     * build() adds the header step again even after the unit is cleared.
     */
    public x.a_2 build() {
        if (networkChecker != null || maxAgeUnit != null || maxAgeProvider != null) {
            if (maxAgeUnit != null) {
                maxAgeProvider = new DurationMaxAgeProvider(maxAgeDuration, maxAgeUnit);
            }
            ResponseTransformer responseTransformer = maxAgeProvider != null
                    ? new CacheHeaderResponseTransformer(maxAgeProvider) : new ResponseTransformer();
            RequestTransformer requestTransformer = networkChecker != null
                    ? new OfflineRequestTransformer(networkChecker) : new RequestTransformer();
            u interceptor = createInterceptor(requestTransformer, responseTransformer);
            clientBuilder.b(interceptor);
            // Only with a checker is the same interceptor also registered through a(), besides
            // b().
            if (networkChecker != null) {
                clientBuilder.a(interceptor);
            }
        }
        return clientBuilder;
    }

    private static u createInterceptor(
            final RequestTransformer requestTransformer, final ResponseTransformer responseTransformer) {
        return new u() {
            @Override
            public ac a(a_2 chain) throws IOException {
                aa request = requestTransformer.transformRequest(chain.a());
                ac response = chain.a(request);
                return responseTransformer.transformResponse(response);
            }
        };
    }

    private static class RequestTransformer {
        public aa transformRequest(aa request) {
            return request;
        }
    }

    private static class ResponseTransformer {
        public ac transformResponse(ac response) {
            return response;
        }
    }

    private static class OfflineRequestTransformer extends RequestTransformer {
        /**
         * The checker is asked on every request. The request is rebuilt even when the network is
         * up.
         */
        private NetworkChecker networkChecker;

        private OfflineRequestTransformer(NetworkChecker checker) {
            networkChecker = checker;
        }

        @Override
        public aa transformRequest(aa request) {
            aa.a_2 builder = request.e();
            // Without network the request gets the library's preset cache control
            if (!networkChecker.isNetworkAvailable()) {
                builder.a(okhttp3.d_2.b);
            }
            return builder.a();
        }
    }

    private static class CacheHeaderResponseTransformer extends ResponseTransformer {
        private MaxAgeProvider maxAgeProvider;

        private CacheHeaderResponseTransformer(MaxAgeProvider provider) {
            maxAgeProvider = provider;
        }

        /**
         * The header is rebuilt as "max-age=<seconds>" whatever the server sent. A 5-minute
         * setting gives max-age=300.
         */
        @Override
        public ac transformResponse(ac response) {
            return response.i()
                    .b("Pragma")
                    .b("Cache-Control")
                    .a("Cache-Control", "max-age=" + maxAgeProvider.getMaxAgeSeconds())
                    .a();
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
            // Conversion truncates toward zero, so 1500 ms gives 1 and 999 ms gives 0.
            return unit.toSeconds(duration);
        }
    }

    public interface MaxAgeProvider {
        long getMaxAgeSeconds();
    }

    public interface NetworkChecker {
        boolean isNetworkAvailable();
    }
}

/*
 * Supplies the signed-in user's access token as a "token" header in three ways: as a map from
 * getHeaders, through headerInterceptor with a token fixed when it is built, and through the
 * shared RetrofitConfig interceptor, which reads the token again on each request. Each path adds
 * no header when the token is null.
 */
package o;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The headers of the app's server calls: the signed-in user's token.
 */
public final class ApiHeaderProvider {
    /**
     * Both getters return this one config, so callers share a single interceptor instance.
     */
    private static final RetrofitConfig CONFIG = new RetrofitConfig();
    private static final ApiHeaderProvider INSTANCE = new ApiHeaderProvider();

    private ApiHeaderProvider() {
    }

    public static RetrofitConfig getRetrofitConfig() {
        return CONFIG;
    }

    public static RetrofitConfig retrofitConfig() {
        return CONFIG;
    }

    public static ApiHeaderProvider getInstance() {
        return INSTANCE;
    }

    /** The headers of the signed-in user's calls. */
    public java.util.Map<String, String> getHeaders() {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        String token = AccountSdk.getInstance().getAccessToken();
        // With no token the map is returned empty rather than holding a null value.
        if (token != null) {
            headers.put("token", token);
        }
        return headers;
    }

    /** Sends the given token with each call. */
    public Interceptor headerInterceptor(final String token) {
        // header() replaces any token header already on the request with the token captured here.
        return chain -> chain.proceed(chain.request().newBuilder().header("token", token).build());
    }

    public static final class RetrofitConfig {
        private final Interceptor interceptor = chain -> {
            Request.Builder request = chain.request().newBuilder();
            // Read per request, so a sign-in or sign-out after the client is built takes effect on
            // the next call.
            String token = AccountSdk.getInstance().getAccessToken();
            if (token != null) {
                request.header("token", token);
            }
            return chain.proceed(request.build());
        };

        public Interceptor getInterceptor() {
            return interceptor;
        }
    }
}

package o;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The headers of the app's server calls.
 */
public final class ApiHeaderProvider {
    private static final ApiHeaderProvider INSTANCE = new ApiHeaderProvider();

    public static ApiHeaderProvider getInstance() {
        return INSTANCE;
    }

    /** Sends the access token with each call. */
    public Interceptor headerInterceptor(final String token) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().header("access-token", token).build());
            }
        };
    }
}

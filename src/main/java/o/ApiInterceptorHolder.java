package o;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptors of the app's server calls.
 */
public final class ApiInterceptorHolder {
    private ApiInterceptorHolder() {
    }

    /** Names the signed-in user (the userId parameter) on a call that doesn't name one. */
    public static Interceptor loginInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                HttpUrl url = chain.request().url();
                if (url.queryParameter("userId") != null || !AccountSdk.getInstance().isLoggedIn()) {
                    return chain.proceed(chain.request());
                }
                HttpUrl withUser = url.newBuilder()
                        .addQueryParameter("userId", String.valueOf(AccountSdk.getInstance().getUserId())).build();
                return chain.proceed(chain.request().newBuilder().url(withUser).build());
            }
        };
    }
}

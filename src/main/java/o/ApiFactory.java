package o;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the app's server. The server's address is a setting: the
 * "server_base_url" preference when set, else the manifest's SERVER_BASE_URL meta-data.
 */
public final class ApiFactory {
    static final String PREFS = "app_settings";
    static final String KEY_BASE_URL = "server_base_url";

    private static OkHttpClient client;

    private ApiFactory() {
    }

    public static String getBaseUrl() {
        Context context = ContextHolder.getContext();
        String url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null);
        if (url == null) {
            url = SettingsReader.getValue(context, "SERVER_BASE_URL");
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** Points the app at another server address, e.g. a stand-in on this machine. */
    public static void setBaseUrl(Context context, String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_BASE_URL, url).commit();
    }

    /** The one HTTP client of the app's server calls; they name the signed-in user (the session). */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(!AccountSdk.getInstance().isLoggedIn() ? chain.request()
                            : chain.request().newBuilder().header("userId", String.valueOf(AccountSdk.getInstance().getUserId())).build()))
                    .build();
        }
        return client;
    }

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    public static <T> T getApi(Class<T> service) {
        return create(service);
    }

    /** A service whose requests also pass through the interceptor, e.g. one that adds headers. */
    public static <T> T create(Class<T> service, Interceptor interceptor) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client().newBuilder().addInterceptor(interceptor).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /** A service at a configured host, with the given headers; the app's server when none is set. */
    public static <T> T createWithBaseUrl(Class<T> service, String baseUrl, final java.util.Map<String, String> headers) {
        return create(service, baseUrl, headers);
    }

    /** A service whose calls go out on behalf of the signed-in user. */
    public static <T> T createService(Class<T> service) {
        return CCRetrofit.createCommonService(service, "", ApiInterceptorHolder.loginInterceptor());
    }

    public static synchronized void evictConnections() {
        if (client != null) {
            client.connectionPool().evictAll();
        }
    }

    /**
     * A service of the configured web address (when set, else the app's server) whose requests
     * pass through the interceptor.
     */
    public static <T> T create(Class<T> service, String baseUrl, Interceptor interceptor) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return create(service, interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client().newBuilder().addInterceptor(interceptor).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /** A service at a configured host with the given headers; the app's server when none is set. */
    public static <T> T create(Class<T> service, String baseUrl, final java.util.Map<String, String> headers) {
        return create(service, baseUrl, chain -> {
            okhttp3.Request.Builder request = chain.request().newBuilder();
            for (java.util.Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return chain.proceed(request.build());
        });
    }
}

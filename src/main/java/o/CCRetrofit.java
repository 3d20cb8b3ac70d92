package o;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of a web API at the given address (the app's server when it's empty), whose
 * calls go through the given interceptors.
 */
public final class CCRetrofit {
    private CCRetrofit() {
    }

    public static <T> T createCommonService(Class<T> service, String baseUrl, Interceptor... interceptors) {
        OkHttpClient.Builder client = ApiFactory.client().newBuilder();
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl == null || baseUrl.isEmpty() ? ApiFactory.getBaseUrl() : baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}

package cn.nordalix.bizbase.config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The server that the base business calls talk to, and the HTTP clients of all API classes. */
public class BizBaseConfig {
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** A JSON and RxJava client of the service at the given base URL. */
    public static <T> T createService(String url, Class<T> service) {
        return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(service);
    }
}

package cn.nordalix.bizbase.config;

import cn.nordalix.bizbase.login.LoginInfo;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The server that the base business calls talk to, and the HTTP clients of all API classes. */
public class BizBaseConfig {
    private static final BizBaseConfig instance = new BizBaseConfig();
    private static String baseUrl;

    public static BizBaseConfig getInstance() {
        return instance;
    }

    public Long getUserId() {
        return LoginInfo.getInstance().getUserId();
    }

    public String getToken() {
        return LoginInfo.getInstance().getToken();
    }

    /** How a taken photo is kept: "compress" keeps a smaller copy in place of the camera's file. */
    public String getPhotoSaveMode() {
        return "compress";
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** A JSON and RxJava client of the service at the given base URL. */
    public static <T> T createService(String url, Class<T> service) {
        return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(service);
    }
}

package cn.nordalix.bizcore.sync.api;

import com.google.gson.JsonObject;

import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The core calls of the company server: login and the files of the data objects. */
public class CoreSyncApi {
    private static String baseUrl;
    private static CoreSyncApi instance;
    private final Service service;

    interface Service {
        @FormUrlEncoded
        @POST("login")
        Single<JsonObject> login(@Field("user_name") String userName, @Field("password") String password);
    }

    private CoreSyncApi(String url) {
        service = new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Service.class);
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        instance = null;
    }

    public static synchronized CoreSyncApi getInstance() {
        if (instance == null) {
            instance = new CoreSyncApi(baseUrl);
        }
        return instance;
    }

    /** The user's id, user_name, real_name and token; a wrong password fails with HTTP 401. */
    public Single<JsonObject> login(String userName, String password) {
        return service.login(userName, password);
    }
}

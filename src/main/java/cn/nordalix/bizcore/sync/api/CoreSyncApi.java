package cn.nordalix.bizcore.sync.api;

import com.google.gson.JsonObject;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import cn.nordalix.bizbase.config.BizBaseConfig;
import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizcore.db.dataobject.common.Project;
import cn.nordalix.bizcore.db.dataobject.common.Team;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The core calls of the company server: login and the user's projects. */
public class CoreSyncApi {
    private static String baseUrl;
    private static CoreSyncApi instance;
    private final Service service;

    interface Service {
        @FormUrlEncoded
        @POST("login")
        Single<JsonObject> login(@Field("user_name") String userName, @Field("password") String password);

        @GET("files/urls")
        Observable<Map<String, List<String>>> getFileUrls(@Query("token") String token, @Query("md5s") String md5s,
                @Query("original") boolean original);

        @GET("projects")
        Single<ProjectList> getProjects(@Query("token") String token);
    }

    /** The user's projects and the teams they belong to. */
    public static class ProjectList {
        public List<Project> project_list;
        public List<Team> team_list;
    }

    private CoreSyncApi(String url) {
        service = BizBaseConfig.createService(url, Service.class);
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

    /** The server's addresses of each file, by md5 (the original's only, or every size's). */
    public Observable<Map<String, List<String>>> getFileUrls(String token, List<String> md5List, boolean original,
                                                            Scheduler scheduler) {
        return service.getFileUrls(token, TextUtils.join(",", md5List), original).subscribeOn(scheduler);
    }

    public Single<ProjectList> getProjects() {
        return service.getProjects(LoginInfo.getInstance().getToken());
    }
}

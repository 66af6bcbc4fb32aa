package cn.nordalix.building.biz.sync.api;

import com.google.gson.JsonObject;

import java.util.List;

import cn.nordalix.bizbase.config.BizBaseConfig;
import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.building.domain.statistics.StatisticsProject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The building module's calls of the company server; each sends the login's token. */
public class BuildingSyncApi {
    private static String baseUrl;
    private static BuildingSyncApi instance;
    private final Service service;

    interface Service {
        @GET("building/statistics/projects")
        Observable<List<StatisticsProject>> getStatisticsProjects(@Query("token") String token, @Query("team_id") long teamId);

        @GET("building/statistics/project")
        Observable<JsonObject> getProjectStatistics(@Query("token") String token, @Query("project_id") long projectId);
    }

    private BuildingSyncApi(String url) {
        service = BizBaseConfig.createService(url, Service.class);
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        instance = null;
    }

    public static synchronized BuildingSyncApi getInstance() {
        if (instance == null) {
            instance = new BuildingSyncApi(baseUrl);
        }
        return instance;
    }

    private static String token() {
        return LoginInfo.getInstance().getToken();
    }

    /** The projects with statistics of a team (0: every team of the user), answered on the main thread. */
    public Observable<List<StatisticsProject>> getStatisticsProjects(long teamId) {
        return service.getStatisticsProjects(token(), teamId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The project's task_count and issue_count, answered on the main thread. */
    public Observable<JsonObject> getProjectStatistics(long projectId) {
        return service.getProjectStatistics(token(), projectId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

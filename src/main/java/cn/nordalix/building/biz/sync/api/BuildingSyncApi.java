package cn.nordalix.building.biz.sync.api;

import com.google.gson.JsonObject;

import java.util.List;

import cn.nordalix.bizbase.config.BizBaseConfig;
import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingAcceptanceItem;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueField;
import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.building.BuildingUserCareScope;
import cn.nordalix.building.domain.dto.RepossessionDTO;
import cn.nordalix.building.domain.dto.BaseDataDTO;
import cn.nordalix.building.domain.dto.TaskSquadInfoDTO;
import cn.nordalix.building.domain.response.IssueAttachmentPageResponse;
import cn.nordalix.building.domain.response.IssueLogPageResponse;
import cn.nordalix.building.domain.response.IssueMemberPageResponse;
import cn.nordalix.building.domain.response.IssuePageResponse;
import cn.nordalix.building.domain.response.IssuePatchResponse;
import cn.nordalix.building.domain.response.IssueTodoResponse;
import cn.nordalix.building.domain.response.statistics.StatisticsIssueLogResponse;
import cn.nordalix.building.domain.response.statistics.StatisticsTaskIssueRepairListResponse;
import cn.nordalix.building.domain.statistics.StatisticsTaskIssueRepair;
import cn.nordalix.building.domain.statistics.StatisticsProject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The building module's calls of the company server; each sends the login's token. */
public class BuildingSyncApi {
    private static String baseUrl;
    private static BuildingSyncApi instance;
    private final Service service;

    interface Service {
        @GET("building/tasks")
        Observable<List<BuildingTask>> getTasks(@Query("token") String token);

        @GET("building/project_custom_settings")
        Observable<List<BuildingProjCustomSetting>> getCustomSettings(@Query("token") String token, @Query("project_id") String projectIds);

        @GET("building/issue_fields")
        Observable<List<BuildingIssueField>> getIssueFields(@Query("token") String token, @Query("project_ids") String projectIds,
                @Query("team_id") Long teamId);

        @GET("building/user_care_scopes")
        Observable<List<BuildingUserCareScope>> getUserCareScopes(@Query("token") String token, @Query("project_id") long projectId,
                @Query("category_cls") String categoryCls);

        @GET("building/base_data")
        Observable<BaseDataDTO> getBaseData(@Query("token") String token, @Query("project_id") long projectId);

        @GET("building/task_squads")
        Observable<TaskSquadInfoDTO> getTaskSquadInfo(@Query("token") String token, @Query("id") long id);

        @FormUrlEncoded
        @POST("building/issues/upload")
        Observable<List<String>> uploadIssues(@Field("token") String token, @Field("project_id") long projectId,
                @Field("data") String json, @Field("yanfang") boolean yanfang);

        @GET("building/issues")
        Observable<IssuePageResponse> getIssues(@Query("token") String token, @Query("task_id") long taskId,
                @Query("last_id") long lastId, @Query("timestamp") long timestamp, @Query("yanfang") boolean yanfang);

        @GET("building/issue_logs")
        Observable<IssueLogPageResponse> getIssueLogs(@Query("token") String token, @Query("task_id") long taskId,
                @Query("last_id") long lastId, @Query("timestamp") long timestamp, @Query("yanfang") boolean yanfang);

        @GET("building/issue_members")
        Observable<IssueMemberPageResponse> getIssueMembers(@Query("token") String token, @Query("task_id") long taskId,
                @Query("timestamp") long timestamp, @Query("last_id") long lastId);

        @GET("building/issue_attachments")
        Observable<IssueAttachmentPageResponse> getIssueAttachments(@Query("token") String token, @Query("task_id") long taskId,
                @Query("last_id") long lastId, @Query("timestamp") long timestamp, @Query("yanfang") boolean yanfang);

        @GET("building/issue_patches")
        Observable<IssuePatchResponse> getIssuePatches(@Query("token") String token, @Query("task_id") long taskId,
                @Query("timestamp") long timestamp);

        @FormUrlEncoded
        @POST("building/repossession/upload")
        Observable<RepossessionDTO> uploadRepossessionInfo(@Field("token") String token, @Field("data") String json);

        @GET("building/repossession")
        Observable<RepossessionDTO> pullRepossessionInfo(@Query("token") String token, @Query("project_id") long projectId);

        @GET("building/acceptance_items")
        Observable<List<BuildingAcceptanceItem>> getAcceptanceItems(@Query("token") String token, @Query("area_id") Long areaId,
                @Query("team_ids") String teamIds, @Query("project_ids") String projectIds);

        @FormUrlEncoded
        @POST("building/issue_logs/upload")
        Observable<List<String>> uploadIssueLogs(@Field("token") String token, @Field("project_id") long projectId,
                @Field("data") String json, @Field("yanfang") boolean yanfang);

        @GET("building/todo_issues")
        Observable<IssueTodoResponse> getTodoIssues(@Query("token") String token, @Query("timestamp") Long timestamp);

        @GET("building/todo_issues_by_category")
        Observable<IssueTodoResponse> getTodoIssuesByCategory(@Query("token") String token, @Query("category_cls") String categoryCls,
                @Query("timestamp") Long timestamp);

        @GET("building/statistics/issue_log")
        Observable<StatisticsIssueLogResponse> getIssueLogStatistics(@Query("token") String token, @Query("task_id") long taskId,
                @Query("last_id") long lastId, @Query("issue_uuid") String issueUuid);

        @GET("building/statistics/issue_repair_list")
        Observable<StatisticsTaskIssueRepairListResponse> getStatisticsIssueRepairList(@Query("token") String token,
                @Query("project_id") Long projectId, @Query("task_id") Long taskId, @Query("area_id") Long areaId,
                @Query("time_begin_on") Long timeBeginOn, @Query("time_end_on") Long timeEndOn, @Query("repairer_id") Long repairerId,
                @Query("plan_status") int planStatus, @Query("category_key") String categoryKey, @Query("page_num") int pageNum,
                @Query("page_size") int pageSize, @Query("source") String source);

        @GET("building/statistics/new_issue_list")
        Observable<List<StatisticsTaskIssueRepair>> getStatisticsNewIssueList(@Query("token") String token,
                @Query("project_id") Long projectId, @Query("category_key") String categoryKey, @Query("area_id") Long areaId,
                @Query("page_num") int pageNum, @Query("page_size") int pageSize);

        @GET("building/statistics/issue_list_by_type")
        Observable<List<StatisticsTaskIssueRepair>> getIssueListByType(@Query("token") String token, @Query("plan_status") int planStatus,
                @Query("issue_type") String issueType, @Query("project_id") Long projectId, @Query("task_id") Long taskId,
                @Query("page_num") int pageNum, @Query("page_size") int pageSize, @Query("source") String source);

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

    /** The server of a sync; the sync passes its token with each call. */
    public static synchronized void setup(String host, String token) {
        setBaseUrl(host);
    }

    public static String getBaseUrl() {
        return baseUrl;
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

    private static <T> Observable<T> inBackground(Observable<T> request) {
        return request.subscribeOn(Schedulers.io());
    }

    /** The user's tasks of every project. */
    public Observable<List<BuildingTask>> getTasks(String token) {
        return inBackground(service.getTasks(token));
    }

    public Observable<List<BuildingProjCustomSetting>> getCustomSettings(String projectIds, String token) {
        return inBackground(service.getCustomSettings(token, projectIds));
    }

    /** The project's areas, the categories and check items, its key-procedure tasks, and its people. */
    public Observable<BaseDataDTO> getBaseData(long projectId, String token) {
        return inBackground(service.getBaseData(token, projectId));
    }

    /** The issue fields of the projects (ids joined with ","), of a team where one is given. */
    public Observable<List<BuildingIssueField>> getIssueFields(String projectIds, Long teamId, String token) {
        return inBackground(service.getIssueFields(token, projectIds, teamId));
    }

    /** The user's care scopes in the project, for the categories joined with ",". */
    public Observable<List<BuildingUserCareScope>> getUserCareScopes(long projectId, String categoryCls, String token) {
        return inBackground(service.getUserCareScopes(token, projectId, categoryCls));
    }

    /** Uploads the issues (a JSON list); the answer holds the uuids the server dropped. */
    public Observable<List<String>> uploadIssues(long projectId, String json, String token, boolean yanfang) {
        return inBackground(service.uploadIssues(token, projectId, json, yanfang));
    }

    /** A page of the task's issues changed since the time; last_id 0 asks for the first. */
    public Observable<IssuePageResponse> getIssues(long taskId, long lastId, long timestamp, boolean yanfang, String token) {
        return inBackground(service.getIssues(token, taskId, lastId, timestamp, yanfang));
    }

    public Observable<IssueLogPageResponse> getIssueLogs(long taskId, long lastId, long timestamp, boolean yanfang, String token) {
        return inBackground(service.getIssueLogs(token, taskId, lastId, timestamp, yanfang));
    }

    public Observable<IssueMemberPageResponse> getIssueMembers(long taskId, long timestamp, long lastId, String token) {
        return inBackground(service.getIssueMembers(token, taskId, timestamp, lastId));
    }

    public Observable<IssueAttachmentPageResponse> getIssueAttachments(long taskId, long lastId, long timestamp, boolean yanfang,
                                                                      String token) {
        return inBackground(service.getIssueAttachments(token, taskId, lastId, timestamp, yanfang));
    }

    /** The task's logs and attachments changed since the time, in one answer. */
    public Observable<IssuePatchResponse> getIssuePatches(long taskId, long timestamp, String token) {
        return inBackground(service.getIssuePatches(token, taskId, timestamp));
    }

    /** Uploads handover reports (a JSON list); the answer holds the server's reports of their tasks. */
    public Observable<RepossessionDTO> uploadRepossessionInfo(String json, String token) {
        return inBackground(service.uploadRepossessionInfo(token, json));
    }

    public Observable<RepossessionDTO> pullRepossessionInfo(long projectId, String token) {
        return inBackground(service.pullRepossessionInfo(token, projectId));
    }

    /** The acceptance items of the teams and projects (ids joined with ","), of an area where one is given. */
    public Observable<List<BuildingAcceptanceItem>> getAcceptanceItems(Long areaId, String teamIds, String projectIds, String token) {
        return inBackground(service.getAcceptanceItems(token, areaId, teamIds, projectIds));
    }

    /** Uploads issue changes as logs (a JSON list); the answer holds the issue uuids the server dropped. */
    public Observable<List<String>> uploadIssueLogs(long projectId, String json, String token, boolean yanfang) {
        return inBackground(service.uploadIssueLogs(token, projectId, json, yanfang));
    }

    /** The open issues of the user's projects outside the delivery categories, changed since a time. */
    public Observable<IssueTodoResponse> getTodoIssues(Long timestamp, String token) {
        return inBackground(service.getTodoIssues(token, timestamp));
    }

    /** The open issues of the user's projects in the categories (joined with ","), changed since a time. */
    public Observable<IssueTodoResponse> getTodoIssuesByCategory(String categoryCls, Long timestamp, String token) {
        return inBackground(service.getTodoIssuesByCategory(token, categoryCls, timestamp));
    }

    /** The squads and members of the task with this id, or of every task of the user's projects. */
    public Observable<TaskSquadInfoDTO> getTaskSquadInfo(long id, String token) {
        return inBackground(service.getTaskSquadInfo(token, id));
    }

    /** The projects with statistics of a team (0: every team of the user), answered on the main thread. */
    public Observable<List<StatisticsProject>> getStatisticsProjects(long teamId) {
        return onMainThread(service.getStatisticsProjects(token(), teamId));
    }

    /** The issue with its log, as the statistics show them, answered on the main thread. */
    public Observable<StatisticsIssueLogResponse> getIssueLogStatistics(long taskId, long lastId, String issueUuid) {
        return onMainThread(service.getIssueLogStatistics(token(), taskId, lastId, issueUuid));
    }

    private static <T> Observable<T> onMainThread(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** A page (from 1) of the issues of a project, task or area, with the total; on the main thread. */
    public Observable<StatisticsTaskIssueRepairListResponse> getStatisticsIssueRepairList(Long projectId, Long taskId, Long areaId,
            Long timeBeginOn, Long timeEndOn, Long repairerId, int planStatus, String categoryKey, int pageNum, int pageSize,
            String source) {
        return onMainThread(service.getStatisticsIssueRepairList(token(), projectId, taskId, areaId, timeBeginOn, timeEndOn,
                repairerId, planStatus, categoryKey, pageNum, pageSize, source));
    }

    /** A page of the issues of the new statistics' project, category and area; on the main thread. */
    public Observable<List<StatisticsTaskIssueRepair>> getStatisticsNewIssueList(Long projectId, String categoryKey, Long areaId,
                                                                               int pageNum, int pageSize) {
        return onMainThread(service.getStatisticsNewIssueList(token(), projectId, categoryKey, areaId, pageNum, pageSize));
    }

    /** A page of the issues of one type in a project or task; on the main thread. */
    public Observable<List<StatisticsTaskIssueRepair>> getIssueListByType(int planStatus, String issueType, Long projectId, Long taskId,
                                                                        int pageNum, int pageSize, String source) {
        return onMainThread(service.getIssueListByType(token(), planStatus, issueType, projectId, taskId, pageNum, pageSize, source));
    }

    /** The project's task_count and issue_count, answered on the main thread. */
    public Observable<JsonObject> getProjectStatistics(long projectId) {
        return onMainThread(service.getProjectStatistics(token(), projectId));
    }
}

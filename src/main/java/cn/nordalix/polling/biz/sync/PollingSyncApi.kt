package cn.nordalix.polling.biz.sync

import cn.nordalix.bizbase.config.BizBaseConfig
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizcrash.exception.BizException
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.HttpException
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The inspection module's calls of the company server; each sends the login's token. */
object PollingSyncApi {

    interface Service {
        /** The task with its top categories and the user's role types. */
        @GET("polling/task")
        fun getTask(@Query("token") token: String?, @Query("task_id") taskId: Long): Observable<JsonObject>

        /** The category's records and the server's time of them. */
        @GET("polling/records")
        fun getRecords(@Query("token") token: String?, @Query("task_id") taskId: Long,
                       @Query("category_key") categoryKey: String): Observable<JsonObject>

        @FormUrlEncoded
        @POST("polling/records/upload")
        fun uploadRecords(@Field("token") token: String?, @Field("task_id") taskId: Long, @Field("category_key") categoryKey: String,
                          @Field("data") json: String): Observable<List<String>>

        @GET("polling/signatures")
        fun getSignatures(@Query("token") token: String?, @Query("task_id") taskId: Long): Observable<List<JsonObject>>

        @FormUrlEncoded
        @POST("polling/rate_state")
        fun updateRateState(@Field("token") token: String?, @Field("task_id") taskId: Long, @Field("rate_state") state: Int,
                            @Field("rate_start_time") startTime: Long?, @Field("rate_end_time") endTime: Long): Observable<JsonObject>
    }

    val service: Service
        get() = BizBaseConfig.createService(BizBaseConfig.getBaseUrl(), Service::class.java)

    fun token(): String? = LoginInfo.getInstance().token

    /** A refusal of the server as a server error with its code (the answer's, else the HTTP status); any other failure as "P01". */
    fun toBizException(e: Throwable): BizException {
        if (e is HttpException) {
            val code = runCatching {
                Gson().fromJson(e.response()?.errorBody()?.string(), JsonObject::class.java).get("code").asInt
            }.getOrDefault(e.code())
            return BizException(code.toString(), e, true)
        }
        return BizException("P01", e)
    }
}

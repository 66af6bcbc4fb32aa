/*
 * Loads an inspection task's top list from the server into local tables, builds the list from
 * them, and drives its sync. fetchTask saves the server's task on the IO thread through saveTask
 * before its subscribers on the main thread read it back through queryTask and
 * getLocalTopCategoryList. buildSyncPlan gives the sync connection one unit per category key,
 * which uploads the category's records still at upload_flag 0 and then pulls the server's, plus a
 * signature unit when asked. pullRecords sets the category's sync_flag and updated_at, which
 * initSync and checkServerUpdate read later. The view is nullable between attachView and
 * detachView, and every call on it is skipped while it is null.
 */
package cn.nordalix.polling.biz.presenter.category

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizcore.db.dataobject.common.Category
import cn.nordalix.bizcore.db.dataobject.polling.PollingTaskTopCategory
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.bizsync.entity.SyncPlan
import cn.nordalix.bizsync.util.SyncConnection
import cn.nordalix.building.biz.manager.CategoryManager
import cn.nordalix.polling.biz.sync.PollingSyncApi
import cn.nordalix.polling.entity.bo.task.TaskInfoBO
import cn.nordalix.polling.entity.bo.task.TaskTopEntity
import cn.nordalix.polling.entity.bo.task.TaskTopSignature
import cn.nordalix.util.common.NetworkUtil
import cn.nordalix.widget.recyclerview.LoadRecycleViewDataAsync
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The top list of an inspection task: the server's task and top categories are kept here per user (tables
 * polling_task, polling_task_top_category); a category's sync uploads its new records and takes the server's.
 */
class TopCategoryListPresenter(private val activity: Activity, private var view: ITopCategoryListView?) :
        ITopCategoryListPresenter {
    /**
     * Posted from getLocalTopCategoryList with the kept score_percent; postValue lets that posting
     * happen off the main thread too.
     */
    private val scoreLiveData = MutableLiveData<Float?>()

    override fun loadTopCategoryListOnline(taskId: Long, roleList: List<Int>?) {
        view?.showLoading()
        LoadRecycleViewDataAsync.add(fetchTask(taskId)
                .subscribe({
                    // By now the doOnNext in fetchTask has stored the server's task, so the rate
                    // state and the list read below come from fresh rows.
                    view?.refreshRateState()
                    view?.showTopCategoryList(getLocalTopCategoryList(taskId, roleList, userId()))
                }, { e ->
                    val error = PollingSyncApi.toBizException(e)
                    // Server code 300100 hides loading and shows the task as not effective, with
                    // no list. Any other failure, such as no network, shows the list last kept
                    // here.
                    if (error.isServerError && error.code == "300100") {
                        view?.hideLoading()
                        view?.showTaskNotEffective()
                    } else {
                        view?.showTopCategoryList(getLocalTopCategoryList(taskId, roleList, userId()))
                    }
                }))
    }

    override fun getLocalTopCategoryList(taskId: Long, roleList: List<Int>?, userId: Long): List<TaskTopEntity> {
        val list = mutableListOf<TaskTopEntity>()
        // Column 0 is need_signature and column 1 is score_percent, in the order asked. With no
        // kept row for this user, the list comes back empty and no score is posted.
        queryTask(taskId, userId, "need_signature", "score_percent").use {
            if (!it.moveToFirst()) {
                return list
            }
            // Categories come in insertion order (rowid), so the ones saveTask adds later end up
            // at the end of the category rows.
            DatabaseManager.getInstance().queryJson("polling_task_top_category", PollingTaskTopCategory::class.java,
                    "task_id = ?", "rowid", taskId.toString()).mapTo(list) { category -> TaskTopEntity(taskId, category) }
            // need_signature is stored from a boolean, so 1 means true; the signature row then
            // follows the categories.
            if (it.getInt(0) == 1) {
                list.add(TaskTopEntity(taskId, TaskTopSignature(taskId, SIGNATURE_KEY)))
            }
            // The score row ends every non-empty list. For example, two categories with signatures
            // give item types 1, 1, 2, 3.
            list.add(TaskTopEntity(taskId))
            scoreLiveData.postValue(it.getFloat(1))
        }
        return list
    }

    override fun getScoreLiveData(): LiveData<Float?> = scoreLiveData

    override fun attachView(view: ITopCategoryListView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun initSync(connection: SyncConnection, projectId: Long?, taskId: Long?, needSignature: Boolean, keys: List<String>) {
        // Without both ids, no plan is prepared at all.
        if (projectId == null || taskId == null) {
            return
        }
        val plan = buildSyncPlan(projectId, taskId, needSignature, keys)
        // The plan is always handed to the connection, but it only runs at once under the
        // condition below.
        connection.preparePlan(plan)
        // A key with no kept top category gives null, not false, so it does not start the sync.
        // Only a kept category that has never synced, with a network, starts it: keys A (synced)
        // and B (sync_flag false) start it.
        if (keys.any { topCategory(taskId, it)?.sync_flag == false } && NetworkUtil.isConnected(activity)) {
            connection.executePlan(plan)
        }
    }

    /**
     * Counts this task's records of the category still at upload_flag 0, which are the ones
     * uploadRecords sends.
     */
    override fun countUnsyncedData(taskId: Long, category: PollingTaskTopCategory): Int =
            DatabaseUtils.queryNumEntries(db(), "polling_record", "task_id = ? AND category_key = ? AND upload_flag = 0",
                    arrayOf(taskId.toString(), category.key)).toInt()

    override fun buildSyncPlan(projectId: Long, taskId: Long, needSignature: Boolean, keys: List<String>): SyncPlan {
        // A unit's steps run in order. Uploading first means the records the server accepted, now
        // at upload_flag 1, fall among the rows that pullRecords replaces with the server's
        // copies.
        val units = keys.map { key ->
            SyncPlan.PlanUnit(key, listOf({ uploadRecords(taskId, key) }, { pullRecords(taskId, key) }))
        }.toMutableList()
        if (needSignature) {
            // The signature unit has one step, which replaces the task's rows in polling_signature
            // with the server's list.
            units.add(SyncPlan.PlanUnit(SIGNATURE_KEY, listOf({
                val signatures = request { PollingSyncApi.service.getSignatures(PollingSyncApi.token(), taskId) }
                DatabaseManager.getInstance().replaceJsonRows("polling_signature", "task_id", taskId, signatures)
            })))
        }
        // The connection gets TASK_ID and PROJECT_ID alongside the units.
        val params = Bundle().apply {
            putLong("TASK_ID", taskId)
            putLong("PROJECT_ID", projectId)
        }
        return SyncPlan(SYNC_TYPE, params, units)
    }

    /**
     * Its calls block through request, so it runs on the sync's thread, not the main one.
     */
    private fun uploadRecords(taskId: Long, key: String) {
        val records = DatabaseManager.getInstance().queryJson("polling_record", JsonObject::class.java,
                "task_id = ? AND category_key = ? AND upload_flag = 0", null, taskId.toString(), key)
        // With nothing new, the server is not called.
        if (records.isEmpty()) {
            return
        }
        // The server answers with the uuids it accepted. Only those are flagged, so any other
        // record keeps upload_flag 0 and is sent again on the next sync.
        val uploaded = request {
            PollingSyncApi.service.uploadRecords(PollingSyncApi.token(), taskId, key, Gson().toJson(records))
        }
        val row = ContentValues().apply { put("upload_flag", 1) }
        uploaded.forEach { db().update("polling_record", row, "uuid = ?", arrayOf(it)) }
    }

    /** Takes the server's records of the category in place of the uploaded ones; the category is synced then. */
    private fun pullRecords(taskId: Long, key: String) {
        // A failed call throws out of the step as a BizException, leaving the category's rows and
        // sync_flag as they were.
        val answer = request { PollingSyncApi.service.getRecords(PollingSyncApi.token(), taskId, key) }
        // Each server record becomes a row of this task and category, marked as uploaded so it is
        // not sent back.
        val rows = answer.getAsJsonArray("records").map {
            DatabaseManager.jsonRow("task_id", taskId, it).apply {
                put("uuid", it.asJsonObject.get("uuid").asString)
                put("category_key", key)
                put("upload_flag", 1)
            }
        }
        // Only rows at upload_flag 1 are replaced, so records made here and not yet uploaded stay.
        DatabaseManager.getInstance().replaceRows("polling_record", "task_id = ? AND category_key = ? AND upload_flag = 1",
                arrayOf(taskId.toString(), key), rows)
        // The server's updated_at is kept so checkServerUpdate can detect a later change. Without
        // a kept top category row, nothing is marked.
        topCategory(taskId, key)?.let {
            it.sync_flag = true
            it.updated_at = answer.get("updated_at").asLong
            db().update("polling_task_top_category", DatabaseManager.jsonRow("task_id", taskId, it),
                    "task_id = ? AND key = ?", arrayOf(taskId.toString(), key))
        }
    }

    override fun getTaskRateState(taskId: Long?): Int? {
        // Reads the current user's row. With no row, or with a null taskId sent as the text
        // "null", the answer is null.
        queryTask(taskId, userId(), "rate_state").use {
            return if (it.moveToFirst()) it.getInt(0) else null
        }
    }

    /** Keeps the state here and sends it, with the times, to the server. */
    override fun updateTaskRateState(taskInfo: TaskInfoBO?, state: Int, startTime: Long?, endTime: Long) {
        // Without task info, nothing is stored or sent.
        taskInfo ?: return
        // The where clause names only task_id, so every kept row of the task gets the state,
        // whichever user it belongs to.
        db().update("polling_task", ContentValues().apply { put("rate_state", state) }, "task_id = ?",
                arrayOf(taskInfo.taskId.toString()))
        // The view reads the new state before the server answers.
        view?.refreshRateState()
        // The server's answer and any failure are both ignored, and the local state stays either
        // way.
        PollingSyncApi.service.updateRateState(PollingSyncApi.token(), taskInfo.taskId, state, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
    }

    override fun getCategory(key: String): Category? = CategoryManager.getInstance().getCategory(key)

    override fun getTopCategory(taskId: Long, key: String): PollingTaskTopCategory? = topCategory(taskId, key)

    override fun deleteTopCategoryData(taskId: Long, key: String) {
        val args = arrayOf(taskId.toString(), key)
        // Records are deleted before the category row. If the server still lists the key, the next
        // saveTask inserts it again as a new, unsynced category.
        db().delete("polling_record", "task_id = ? AND category_key = ?", args)
        db().delete("polling_task_top_category", "task_id = ? AND key = ?", args)
        view?.refresh()
    }

    override fun checkServerUpdate(context: Context, taskId: Long?, data: List<TaskTopEntity>,
                                   callback: (needSignatureSync: Boolean, categoryKeys: List<String>) -> Unit) {
        taskId ?: return
        // fetchTask also saves the task, so new categories are stored before the filter below
        // runs.
        fetchTask(taskId)
                .subscribe({ task ->
                    val keys = task.getAsJsonArray("top_categories").map { it.asJsonObject }.filter {
                        val local = topCategory(taskId, it.get("key").asString)
                        // A key counts only when it is kept here, already synced, and changed on
                        // the server since: local updated_at 100 against server 120 keeps it,
                        // while 120 against 120 does not.
                        local != null && local.sync_flag && it.get("updated_at").asLong > local.updated_at
                    }.map { it.get("key").asString }
                    if (keys.isNotEmpty()) {
                        // needSignatureSync is true when the shown list has a signature row (item
                        // type 2); with no changed keys, the callback is never called.
                        callback(data.any { it.itemType == 2 }, keys)
                    }
                }, {})
    }

    companion object {
        /** The sync type of the inspection module. */
        const val SYNC_TYPE = 2
        const val SIGNATURE_KEY = "signature"

        /**
         * Every helper here uses the writable database, reads included.
         */
        private fun db(): SQLiteDatabase = DatabaseManager.getInstance().writableDatabase

        /** The logged-in user; 0, who keeps no task, while nobody is. */
        private fun userId(): Long = LoginInfo.getInstance().userId ?: 0L

        /** The answer of a call made on the sync thread; a failure as the BizException the sync reports. */
        private fun <T> request(call: () -> Observable<T>): T = try {
            // blockingFirst makes the caller's thread wait for the first answer.
            call().blockingFirst()
        } catch (e: Throwable) {
            // Any failure, including one thrown by call itself, becomes a BizException through
            // toBizException.
            throw PollingSyncApi.toBizException(e)
        }

        /**
         * The first kept row of the key for the task, or null.
         */
        private fun topCategory(taskId: Long, key: String): PollingTaskTopCategory? =
                DatabaseManager.getInstance().queryJson("polling_task_top_category", PollingTaskTopCategory::class.java,
                        "task_id = ? AND key = ?", null, taskId.toString(), key).firstOrNull()

        /** The user's kept row of the task. */
        private fun queryTask(taskId: Long?, userId: Long, vararg columns: String): Cursor =
                db().query("polling_task", columns, "task_id = ? AND user_id = ?", arrayOf(taskId.toString(), userId.toString()),
                        null, null, null)

        /** The server's task, kept here before it comes on the main thread. */
        fun fetchTask(taskId: Long): Observable<JsonObject> = PollingSyncApi.service.getTask(PollingSyncApi.token(), taskId)
                .subscribeOn(Schedulers.io())
                .doOnNext { saveTask(it) }
                .observeOn(AndroidSchedulers.mainThread())

        /** Keeps the server's task for the user; its new top categories join the list, not synced yet. */
        private fun saveTask(task: JsonObject) {
            val taskId = task.get("task_id").asLong
            val row = ContentValues().apply {
                put("task_id", taskId)
                put("user_id", userId())
                put("project_id", task.get("project_id").asLong)
                put("need_signature", task.get("need_signature").asBoolean)
                put("score_percent", task.get("score_percent").asFloat)
                put("rate_state", task.get("rate_state").asInt)
                // Roles are stored as a comma-separated list, e.g. [3, 5] as "3,5", which
                // loadTaskInfo splits back.
                put("roles", task.getAsJsonArray("roles").joinToString(",") { it.asString })
            }
            // A conflicting row is replaced, so the kept score, rate state and roles follow the
            // server on each fetch.
            db().insertWithOnConflict("polling_task", null, row, SQLiteDatabase.CONFLICT_REPLACE)
            for (element in task.getAsJsonArray("top_categories")) {
                val key = element.asJsonObject.get("key").asString
                // Only keys not yet kept are inserted, so an existing category keeps its sync_flag
                // and updated_at.
                if (topCategory(taskId, key) == null) {
                    val category = PollingTaskTopCategory(taskId, key, element.asJsonObject.get("task_type").asInt)
                    db().insert("polling_task_top_category", null,
                            DatabaseManager.jsonRow("task_id", taskId, category).apply { put("key", key) })
                }
            }
        }

        /** The kept task with the user's role types; null when it is not kept here. */
        fun loadTaskInfo(taskId: Long): TaskInfoBO? {
            // Column 0 is project_id and column 1 is roles.
            queryTask(taskId, userId(), "project_id", "roles").use {
                if (!it.moveToFirst()) {
                    return null
                }
                // An empty roles string splits into one empty piece, which the filter drops,
                // giving an empty role list.
                val roles = it.getString(1).split(",").filter { role -> role.isNotEmpty() }.map { role -> role.toInt() }
                return TaskInfoBO(taskId, it.getLong(0), roles)
            }
        }
    }
}

package cn.nordalix.polling.biz.presenter.category

import android.content.Context
import androidx.lifecycle.LiveData
import cn.nordalix.bizcore.db.dataobject.common.Category
import cn.nordalix.bizcore.db.dataobject.polling.PollingTaskTopCategory
import cn.nordalix.bizsync.entity.SyncPlan
import cn.nordalix.bizsync.util.SyncConnection
import cn.nordalix.polling.entity.bo.task.TaskInfoBO
import cn.nordalix.polling.entity.bo.task.TaskTopEntity

/** Loads and syncs the top list of an inspection task and keeps the task's progress state. */
interface ITopCategoryListPresenter {
    fun loadTopCategoryListOnline(taskId: Long, roleList: List<Int>?)

    fun getLocalTopCategoryList(taskId: Long, roleList: List<Int>?, userId: Long): List<TaskTopEntity>

    /** The task's score percent, each time the list loads. */
    fun getScoreLiveData(): LiveData<Float?>

    fun attachView(view: ITopCategoryListView)

    fun detachView()

    /** Gives the connection the plan of the whole list, and runs it when a category never synced. */
    fun initSync(connection: SyncConnection, projectId: Long?, taskId: Long?, needSignature: Boolean, keys: List<String>)

    /** The category's records not uploaded yet. */
    fun countUnsyncedData(taskId: Long, category: PollingTaskTopCategory): Int

    fun buildSyncPlan(projectId: Long, taskId: Long, needSignature: Boolean, keys: List<String>): SyncPlan

    /** 0 not started, 1 in progress, 2 finished; null for a task not kept here. */
    fun getTaskRateState(taskId: Long?): Int?

    fun updateTaskRateState(taskInfo: TaskInfoBO?, state: Int, startTime: Long?, endTime: Long)

    fun getCategory(key: String): Category?

    fun getTopCategory(taskId: Long, key: String): PollingTaskTopCategory?

    fun deleteTopCategoryData(taskId: Long, key: String)

    /** Asks the server for the task; calls back with the synced categories that changed there since. */
    fun checkServerUpdate(context: Context, taskId: Long?, data: List<TaskTopEntity>,
                          callback: (needSignatureSync: Boolean, categoryKeys: List<String>) -> Unit)
}

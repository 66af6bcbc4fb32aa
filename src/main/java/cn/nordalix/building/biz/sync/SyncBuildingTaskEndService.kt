/*
 * Closes a building task's sync. When the run is not limited to an area, it marks the stored task
 * as updated and stamps the sync time. In every case it then clears the task's filter in
 * TaskFilterManager, counts one data unit and finishes. The service lifecycle is init, prepare,
 * start, with the process built from the SyncConfig in prepare.
 */
package cn.nordalix.building.biz.sync

import android.content.Context
import cn.nordalix.bizbase.BizConstant
import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.manager.TaskFilterManager
import cn.nordalix.building.biz.service.task.BuildingTaskService
import com.alibaba.android.arouter.launcher.ARouter

class SyncBuildingTaskEndService : SyncBizService {

    private class TaskEndSyncProcess(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        private val taskService: BuildingTaskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)

        override fun doSync(task: SyncTask) {
            start(task)
            val processId = currentTask().processId()
            // 没有 AREA_ID 参数时 areaId 为 null
            val areaIdValue = processInfo().bundle().getLong("AREA_ID", BizConstant.LONG_INVALID_NUMBER)
            val areaId = if (areaIdValue == BizConstant.LONG_INVALID_NUMBER) null else areaIdValue
            val projectId = projectId()
            // Unlike the repossession sync, the task is read through BuildingTaskService, and the
            // result may be null.
            val buildingTask = taskService.getTask(processId.toLong())
            notifyStart()

            // Only a whole-task run (no AREA_ID) updates the flags. An area-scoped run, or a task
            // that was not found, leaves the stored task unchanged.
            if (areaId == null && buildingTask != null) {
                buildingTask.need_update = false
                buildingTask.had_update = true
                // last_sync_time 使用时间戳作为值
                buildingTask.last_sync_time = System.currentTimeMillis()
                taskService.updateTask(buildingTask)
            }

            // The filter is cleared even when the task update above was skipped.
            TaskFilterManager.getInstance().clearFilter(processId.toLong())

            cacheDataCount(1)
            finish { }
        }
    }

    /**
     * Both fields are lateinit, so init must come before prepare, and prepare before start.
     */
    private lateinit var process: SyncProcess
    private lateinit var context: Context

    override fun init(context: Context) {
        this.context = context
    }

    override fun setHostAndToken(host: String, token: String) {
        // TODO: 此处不需要实现
    }

    override fun prepare(config: SyncConfig) {
        process = TaskEndSyncProcess(context, config.serviceName())
        process.setListener(config.listener())
        process.setCallback(config.callback())
        process.setParams(config.params())
    }

    override fun start() {
        process.execute()
    }
}

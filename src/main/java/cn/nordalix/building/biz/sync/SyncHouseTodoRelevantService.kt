package cn.nordalix.building.biz.sync

import android.content.Context

import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.manager.BuildingIssueFieldManager
import cn.nordalix.building.biz.manager.ProjCustomSettingManager
import cn.nordalix.building.biz.manager.TaskRoleManager
import cn.nordalix.building.biz.manager.TaskSquadManager
import cn.nordalix.building.biz.service.task.BuildingTaskService
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import cn.nordalix.util.log.LogUtils
import com.alibaba.android.arouter.launcher.ARouter

import java.util.concurrent.CountDownLatch

/**
 * Sync service for project to-do data. The service name is the project id here, not a business
 * type.
 */
class SyncHouseTodoRelevantService : SyncBizService {

    private lateinit var context: Context
    private lateinit var process: SyncProcess

    override fun setContext(context: Context) {
        this.context = context
    }

    override fun setup(host: String, token: String) {
        BuildingSyncApi.setup(host, token)
    }

    override fun start(config: SyncConfig) {
        val serviceName = config.getServiceName()
        process = TodoRelevantProcess(context, serviceName)
        process.setParams(config.getParams())
        process.setOptions(config.getOptions())
        process.setListener(config.getListener())
    }

    override fun stop() {
        process.stop()
    }

    private class TodoRelevantProcess internal constructor(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        private val taskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)
        /**
         * Starts empty and is replaced by the task list step. Its size sets how many squad
         * requests the last phase makes.
         */
        private var taskIds: List<Long> = emptyList()

        override fun doSync(task: SyncTask) {
            prepare(task)
            // The service name must be numeric, or toLong throws.
            val projectId = this.getServiceName().toLong()

            preSync()

            var latch = CountDownLatch(1)
            syncTaskList(projectId, latch)
            latch.await()

            // The count of 2 matches the two calls below, each counting down once on success.
            latch = CountDownLatch(2)
            syncProjCustomSettings(projectId, latch)
            syncIssueFields(projectId, latch)
            latch.await()

            // With no tasks for this project, the squad phase is skipped entirely.
            if (taskIds.isNotEmpty()) {
                // One count per task. For example, three task ids give a latch of 3, and each
                // squad response counts it down once.
                latch = CountDownLatch(taskIds.size)
                for (taskId in taskIds) {
                    syncTaskSquads(taskId, latch)
                }
                // The squad phase adds a fixed 3 units of progress however many tasks there are,
                // because the per-task callbacks add none.
                advanceProgress(3)
                latch.await()
            }
            onFinish {
                LogUtils.info("${getProcessName()} finish ")
            }
        }

        private fun syncTaskList(projectId: Long, latch: CountDownLatch) {
            if (isCancelled) {
                return
            }

            BuildingSyncApi.api()
                    .getTaskList(getSyncParam())
                    .subscribe(
                            {
                                taskService.saveTasks(it)
                                // Only tasks of this project are kept. Tasks in projects 10, 10
                                // and 11, synced for project 10, give two ids.
                                taskIds = it.filter { buildingTask -> buildingTask.project_id == projectId }.map { buildingTask -> buildingTask.task_id }
                                advanceProgress(1)
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B03", getSyncParams())
                    )
        }

        private fun syncProjCustomSettings(projectId: Long, latch: CountDownLatch) {
            if (isCancelled) {
                return
            }

            BuildingSyncApi.api()
                    .getProjCustomSettings(projectId.toString(), getSyncParam())
                    .subscribe(
                            {
                                ProjCustomSettingManager.getInstance().save(it)
                                advanceProgress(1)
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B12", getSyncParams())
                    )
        }

        private fun syncIssueFields(projectId: Long, latch: CountDownLatch) {
            if (isCancelled) {
                return
            }

            BuildingSyncApi.api()
                    .getIssueFields(projectId.toString(), null, getSyncParam())
                    .subscribe(
                            {
                                BuildingIssueFieldManager.getInstance().save(it)
                                advanceProgress(1)
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B16", getSyncParams())
                    )
        }

        /**
         * Called with each task id, and squads and members are saved under that same id.
         */
        private fun syncTaskSquads(projectId: Long,latch: CountDownLatch) {

            if (isCancelled) {
                return
            }

            BuildingSyncApi.api()
                    .getTaskSquads(projectId, getSyncParam())
                    .subscribe(
                            {
                                val squadList = it.squadList
                                val memberList = it.memberList
                                TaskSquadManager.getInstance().save(projectId, squadList)
                                TaskRoleManager.getInstance().save(projectId, memberList)
                                // No progress step here, since doSync covers the whole phase.
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B04", getSyncParams())
                    )
        }
    }

}

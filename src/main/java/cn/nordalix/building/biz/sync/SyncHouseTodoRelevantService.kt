/*
 * Syncs the data one project needs for its to-do view, where the project id is the service name
 * parsed as a number. First it fetches and saves all tasks and keeps the ids of this project's
 * tasks in taskIds. Next it fetches custom settings and issue fields together. Last it makes one
 * squad request per kept task id. Each stage blocks on its own CountDownLatch, which the success
 * callbacks count down. taskIds is the only state passed between stages, so the squad stage must
 * follow the task stage.
 */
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
import cn.nordalix.util.log.Logger
import com.alibaba.android.arouter.launcher.ARouter

import java.util.concurrent.CountDownLatch

class SyncHouseTodoRelevantService : SyncBizService {

    private lateinit var context: Context
    private lateinit var process: SyncProcess

    override fun init(context: Context) {
        this.context = context
    }

    override fun setHostAndToken(host: String, token: String) {
        BuildingSyncApi.setup(host, token)
    }

    override fun prepare(config: SyncConfig) {
        val serviceName = config.serviceName()
        process = TodoRelevantProcess(context, serviceName)
        process.setParams(config.params())
        process.setCallback(config.callback())
        process.setListener(config.listener())
    }

    override fun start() {
        process.execute()
    }

    override fun stop() {
        process.stop()
    }

    private class TodoRelevantProcess internal constructor(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        private val taskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)
        /**
         * Replaced on each task-list success; it stays empty if no fetched task belongs to the
         * project, and then the squad stage is skipped.
         */
        private var taskIds: List<Long> = emptyList()

        override fun doSync(task: SyncTask) {
            start(task)
            // Unlike the common service, the service name here is the project id, not a business
            // type.
            val projectId = this.serviceName().toLong()

            notifyStart()

            var latch = CountDownLatch(1)
            syncTaskList(projectId, latch)
            latch.await()

            latch = CountDownLatch(2)
            syncProjCustomSettings(projectId, latch)
            syncIssueFields(projectId, latch)
            latch.await()

            if (taskIds.isNotEmpty()) {
                // Uses one count per task id; for example, 3 task ids give a latch of 3, released
                // after three squad callbacks succeed.
                latch = CountDownLatch(taskIds.size)
                for (taskId in taskIds) {
                    syncTaskSquads(taskId, latch)
                }
                // Reports a fixed 3 for the whole squad stage, whatever the number of tasks,
                // because syncTaskSquads reports no count of its own.
                cacheDataCount(3)
                latch.await()
            }
            finish {
                Logger.info("${serviceName()} finish ")
            }
        }

        private fun syncTaskList(projectId: Long, latch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance()
                    .getTasks(token())
                    .subscribe(
                            {
                                taskService.saveTasks(it)
                                // Keeps only this project's task ids, in response order; with
                                // projectId 7 and tasks (7, 101), (8, 103), (7, 102), taskIds
                                // becomes [101, 102].
                                taskIds = it.filter { buildingTask -> buildingTask.project_id == projectId }.map { buildingTask -> buildingTask.task_id }
                                cacheDataCount(1)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B03", processInfo())
                    )
        }

        private fun syncProjCustomSettings(projectId: Long, latch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            // Fetches settings for this one project only, sending its id as a string.
            BuildingSyncApi.getInstance()
                    .getCustomSettings(projectId.toString(), token())
                    .subscribe(
                            {
                                ProjCustomSettingManager.getInstance().saveSettings(it)
                                cacheDataCount(1)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B12", processInfo())
                    )
        }

        private fun syncIssueFields(projectId: Long, latch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            // Fetches issue fields for this one project, with null as the second argument.
            BuildingSyncApi.getInstance()
                    .getIssueFields(projectId.toString(), null, token())
                    .subscribe(
                            {
                                BuildingIssueFieldManager.getInstance().saveIssueFields(it)
                                cacheDataCount(1)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B16", processInfo())
                    )
        }

        /**
         * Squads and roles are stored under the task id here, whereas the common service stores
         * them under a business type.
         */
        private fun syncTaskSquads(taskId: Long, latch: CountDownLatch) {

            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance()
                    .getTaskSquadInfo(taskId, token())
                    .subscribe(
                            {
                                val squadList = it.squadList
                                val memberList = it.memberList
                                TaskSquadManager.getInstance().saveSquads(taskId, squadList)
                                TaskRoleManager.getInstance().saveRoles(taskId, memberList)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B04", processInfo())
                    )
        }
    }

}

/*
 * Pulls a project's task-related data in three blocking stages: the task list first, then the
 * project custom settings and issue fields together, then squad and role info for each of the
 * project's tasks. Each stage waits on its own CountDownLatch, whose count equals the number of
 * requests started in that stage. This ensures that data from an earlier stage, in particular
 * taskIds from the task list, is ready before the next stage reads it. taskIds is written by
 * TaskSaveCallback and read by doSync only after the first latch opens.
 */
package cn.nordalix.building.biz.sync

import android.content.Context
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask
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
import cn.nordalix.building.domain.dto.TaskSquadInfoDTO
import cn.nordalix.util.log.Logger
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.functions.Consumer
import java.util.concurrent.CountDownLatch

class SyncBuildingTodoRelevantService : SyncBizService {

    private class TodoRelevantSyncProcess(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        private val taskService: BuildingTaskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)
        /**
         * The list is replaced, not appended to, by TaskSaveCallback, and stays empty until the
         * task list arrives.
         */
        private var taskIds = mutableListOf<Long>()

        override fun doSync(task: SyncTask) {
            start(task)
            val projectId = projectId().toLong()
            notifyStart()
            // 拉取任务列表
            val countDownLatch1 = CountDownLatch(1)
            downloadTasks(projectId, countDownLatch1)
            countDownLatch1.await()

            // 拉取任务需要用到的同步接口
            val countDownLatch2 = CountDownLatch(2)
            downloadProjectCustomSettings(projectId, countDownLatch2)
            downloadIssueFields(projectId, countDownLatch2)
            countDownLatch2.await()

            // When no tasks belong to the project, no squad requests are made and stage three is
            // skipped.
            if (taskIds.isNotEmpty()) {
                // For example, three task ids give a latch of 3, and await returns after the third
                // TaskSquadCallback has counted down.
                val countDownLatch3 = CountDownLatch(taskIds.size)
                taskIds.forEach {
                    downloadTaskSquads(it, countDownLatch3)
                }
                // Three units are added once, before waiting, whatever the number of tasks;
                // TaskSquadCallback itself adds none.
                cacheDataCount(3)
                countDownLatch3.await()
            }

            finish {
                Logger.info("${this.serviceName()} finish ")
            }
        }

        private fun downloadTasks(projectId: Long, countDownLatch1: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            // The task request carries only the token; the restriction to projectId happens
            // afterwards in TaskSaveCallback.
            BuildingSyncApi.getInstance().getTasks(token()).subscribe(
                    TaskSaveCallback(this, projectId, countDownLatch1),
                    SyncProcess.ErrorConsumer("B03", processInfo()))
        }

        private fun downloadProjectCustomSettings(projectId: Long, countDownLatch2: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance().getCustomSettings(projectId.toString(), token()).subscribe({
                ProjCustomSettingManager.getInstance().saveSettings(it)
                cacheDataCount(1)
                countDownLatch2.countDown()
            }, SyncProcess.ErrorConsumer("B12", processInfo()))
        }

        private fun downloadIssueFields(projectId: Long, countDownLatch2: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            // The second argument is passed as null.
            BuildingSyncApi.getInstance().getIssueFields(projectId.toString(), null, token()).subscribe({
                BuildingIssueFieldManager.getInstance().saveIssueFields(it)
                cacheDataCount(1)
                countDownLatch2.countDown()
            }, SyncProcess.ErrorConsumer("B16", processInfo()))
        }

        private fun downloadTaskSquads(taskId: Long, countDownLatch3: CountDownLatch) {
            if (isInterrupted) {
                return
            }
            BuildingSyncApi.getInstance().getTaskSquadInfo(taskId, token()).subscribe(TaskSquadCallback(taskId, countDownLatch3),
                    SyncProcess.ErrorConsumer("B04", processInfo()))
        }

        /**
         * Saves the squad list as squads and the member list as roles under the same taskId, then
         * releases one slot of the stage-three latch.
         */
        private class TaskSquadCallback(private val taskId: Long, private val countDownLatch3: CountDownLatch) : Consumer<TaskSquadInfoDTO> {
            override fun accept(dto: TaskSquadInfoDTO) {
                val taskSquadList = dto.squadList
                val memberSquadList = dto.memberList
                TaskSquadManager.getInstance().saveSquads(taskId, taskSquadList)
                TaskRoleManager.getInstance().saveRoles(taskId, memberSquadList)
                countDownLatch3.countDown()
            }
        }

        /**
         * Holds the owning process so that it can reach taskService and overwrite taskIds.
         */
        private class TaskSaveCallback(private val process: TodoRelevantSyncProcess, private val projectId: Long, private val countDownLatch1: CountDownLatch) : Consumer<List<BuildingTask>> {

            override fun accept(saveTaskList: List<BuildingTask>) {
                // Every returned task is saved, including tasks of other projects, and only the
                // ids are filtered. For example, tasks with project ids 5, 5 and 7 and projectId 5
                // give two entries in taskIds.
                process.taskService.saveTasks(saveTaskList)
                //  过滤掉非制定projectId的task
                process.taskIds = saveTaskList.filter {
                    it.project_id == projectId
                }.map {
                    it.task_id
                }.toMutableList()
                process.cacheDataCount(1)
                countDownLatch1.countDown()
            }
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
        // Unlike the two sibling services, this one forwards host and token to
        // BuildingSyncApi.setup.
        BuildingSyncApi.setup(host, token)
    }

    override fun prepare(config: SyncConfig) {
        process = TodoRelevantSyncProcess(context, config.serviceName())
        process.setListener(config.listener())
        process.setCallback(config.callback())
        process.setParams(config.params())
    }

    override fun start() {
        process.execute()
    }
}

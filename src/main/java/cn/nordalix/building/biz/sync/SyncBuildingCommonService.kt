/*
 * Downloads a building module's server data and writes it into local stores during a sync. The
 * service keeps the context from init, builds a fresh BuildingSyncProcess in prepare from the
 * SyncConfig, and start executes it. In doSync the task list is fetched first, then four requests
 * start together, then squads and members are fetched, and a CountDownLatch makes the sync thread
 * wait for each stage's success callbacks. Each successful request adds one progress step through
 * cacheDataCount(1), and each request passes its failures to an ErrorConsumer tagged with its own
 * code.
 */
package cn.nordalix.building.biz.sync

import android.content.Context
import android.text.TextUtils

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueField
import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask
import cn.nordalix.bizcore.db.dataobject.building.BuildingUserCareScope
import cn.nordalix.bizcore.service.base.ProjectService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.manager.BuildingIssueFieldManager
import cn.nordalix.building.biz.manager.ProjCustomSettingManager
import cn.nordalix.building.biz.manager.TaskRoleManager
import cn.nordalix.building.biz.manager.TaskFilterManager
import cn.nordalix.building.biz.manager.TaskSquadManager
import cn.nordalix.building.biz.manager.UserCareScopeManager
import cn.nordalix.building.biz.service.task.BuildingTaskService
import cn.nordalix.building.biz.manager.CategoryManager
import cn.nordalix.building.biz.manager.CheckItemManager
import cn.nordalix.building.biz.service.AreaService
import cn.nordalix.building.biz.service.UserService
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import cn.nordalix.building.domain.dto.BaseDataDTO
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager
import cn.nordalix.keyprocedure.biz.manager.TaskManager
import cn.nordalix.building.config.BuildingCategoryHelper
import cn.nordalix.building.domain.biz.TaskFilterCondition
import cn.nordalix.building.domain.dto.TaskSquadInfoDTO
import cn.nordalix.util.log.Logger

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.functions.Consumer

import java.util.concurrent.CountDownLatch

class SyncBuildingCommonService : SyncBizService {

    private lateinit var context: Context
    /**
     * Replaced on every prepare(), so start() runs the process built by the latest prepare.
     */
    private lateinit var process: SyncProcess

    /**
     * Must run before prepare(), which reads the lateinit context to build the process.
     */
    override fun init(context: Context) {
        this.context = context
    }

    override fun setHostAndToken(host: String, token: String) {
        // Host and token are handed to BuildingSyncApi itself, not stored in this service, and the
        // requests in doSync reach the API through BuildingSyncApi.getInstance().
        BuildingSyncApi.setup(host, token)
    }

    override fun prepare(config: SyncConfig) {
        val dbNamePrefix = config.serviceName()
        // start() uses this lateinit process, so prepare() must run first. Otherwise the
        // property access throws.
        process = BuildingSyncProcess(context, dbNamePrefix)
        process.setListener(config.listener())
        process.setCallback(config.callback())
        process.setParams(config.params())
    }

    override fun start() {
        process.execute()
    }

    /**
     * Nested rather than inner, so it holds no reference to the outer service and gets its context
     * only through the constructor.
     */
    private class BuildingSyncProcess(context: Context, serviceName: String) : SyncProcess(context, serviceName) {
        private val projectService: ProjectService = ARouter.getInstance().navigation(ProjectService::class.java)
        private val buildingTaskService: BuildingTaskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)
        /**
         * Category values of locally stored tasks for the current project, written by the task
         * callback and read by syncUserCareScopes; it lives as long as the process, across doSync
         * runs.
         */
        private val selectedCategoryClsSet = mutableSetOf<Int>()

        override fun doSync(task: SyncTask) {
            start(task)

            // Parsed from serviceName(), so a non-numeric name throws NumberFormatException here;
            // "12" becomes 12L and keys the squad and member data.
            val serviceId = serviceName().toLong()
            // Bundle.getLong returns 0 when PROJECT_ID is absent, so a missing id quietly yields
            // project 0 for every per-project request.
            val projectId = processInfo().bundle().getLong("PROJECT_ID")
            val projectList = projectService.getProjectList()
            // Covers every project projectService returns, not only projectId: ids 3 and 7 give
            // "3,7", which only the issue field request uses.
            val projectIdStr = TextUtils.join(",", projectList.map { it.id })

            // Each of the six steps below adds one step through cacheDataCount(1) when it succeeds.
            notifyStart()

            // Tasks go first: the care scope request uses the category set collected from them
            val countDownLatch1 = CountDownLatch(1)
            syncTasks(projectId, countDownLatch1)
            // Besides waiting, await after countDown makes the callback's writes to
            // selectedCategoryClsSet visible to this thread, which the care scope step relies on.
            countDownLatch1.await()

            // These four requests are started together. The latch holds this thread until all
            // four callbacks have counted down.
            val countDownLatch2 = CountDownLatch(4)
            syncBaseData(projectId, countDownLatch2)
            syncCustomSettings(projectId, countDownLatch2)
            syncIssueFields(projectIdStr, countDownLatch2)
            syncUserCareScopes(projectId, countDownLatch2)
            countDownLatch2.await()

            // Squads and members are fetched only after the four requests above have finished.
            val countDownLatch3 = CountDownLatch(1)
            syncSquadsAndMembers(serviceId, countDownLatch3)
            countDownLatch3.await()

            // Reached only after all three latches open, so finish runs once every stage has
            // reported success.
            finish {
                Logger.info("${serviceName()} finish ")
            }
        }

        private fun syncTasks(projectId: Long, countDownLatch: CountDownLatch) {
            if (isInterrupted) return
            BuildingSyncApi.getInstance().getTasks(token()).subscribe(Consumer<List<BuildingTask>> {
                // Saved before the local query below, so the query sees the tasks just fetched.
                buildingTaskService.saveTasks(it)

                // Emptied first so categories from a previous doSync on this process do not leak
                // into this run.
                selectedCategoryClsSet.clear()

                val taskFilterCondition = TaskFilterCondition()
                taskFilterCondition.projectIds = listOf(projectId)
                // The query is limited to this project and to the categories the helper lists, so
                // the set can only hold values from that list.
                taskFilterCondition.categoryClsList = BuildingCategoryHelper.getCategoryClsList()
                val buildingTaskList = TaskFilterManager.getInstance().queryTasks(taskFilterCondition)
                // Inside forEach, it is a queried task, shadowing the downloaded list.
                buildingTaskList.forEach {
                    val categoryCls = it.category_cls
                    selectedCategoryClsSet.add(categoryCls)
                }
                cacheDataCount(1)

                // Counted down last, so doSync resumes only after the tasks are saved and the
                // category set is complete.
                countDownLatch.countDown()

            }, SyncProcess.ErrorConsumer("B03", processInfo()))
        }

        /** The project's areas, the categories and check items, its key-procedure tasks, and its people. */
        private fun syncBaseData(projectId: Long, countDownLatch: CountDownLatch) {
            if (isInterrupted) return
            // One response fills six local stores; areas and key-procedure tasks are saved under
            // projectId, the rest without it, and the step counts once for all six.
            BuildingSyncApi.getInstance().getBaseData(projectId, token()).subscribe(Consumer<BaseDataDTO> {
                AreaService.getInstance().saveAreas(projectId, it.areas)
                CategoryManager.getInstance().saveCategories(it.categories)
                CheckItemManager.getInstance().saveCheckItems(it.check_items)
                UserService.getInstance().saveUsers(it.users)
                TaskManager.getInstance().saveTasks(projectId, it.keypro_tasks)
                TaskCheckItemManager.getInstance().save(it.keypro_task_check_items)
                cacheDataCount(1)
                countDownLatch.countDown()
            }, SyncProcess.ErrorConsumer("B06", processInfo()))
        }

        private fun syncCustomSettings(projectId: Long, countDownLatch: CountDownLatch) {
            if (isInterrupted) return
            // This endpoint takes the project id as a string, so 42L is sent as "42".
            BuildingSyncApi.getInstance().getCustomSettings(projectId.toString(), token()).subscribe(Consumer<List<BuildingProjCustomSetting>> {
                ProjCustomSettingManager.getInstance().saveSettings(it)
                cacheDataCount(1)
                countDownLatch.countDown()
            }, SyncProcess.ErrorConsumer("B12", processInfo()))
        }

        private fun syncIssueFields(projectIdStr: String, countDownLatch: CountDownLatch) {
            if (isInterrupted) return
            BuildingSyncApi.getInstance().getIssueFields(projectIdStr, null, token()).subscribe(Consumer<List<BuildingIssueField>> {
                BuildingIssueFieldManager.getInstance().saveIssueFields(it)
                cacheDataCount(1)
                countDownLatch.countDown()
            }, SyncProcess.ErrorConsumer("B16", processInfo()))
        }

        private fun syncUserCareScopes(projectId: Long, countDownLatch: CountDownLatch) {
            // With no categories, no request is sent. The step is still counted and the latch is
            // still released, so the four-way wait can finish.
            if (selectedCategoryClsSet.isEmpty()) {
                cacheDataCount(1)
                countDownLatch.countDown()
            } else {
                // mutableSetOf keeps insertion order and drops duplicates, so tasks with
                // categories 4, 1, 4 give "4,1".
                val categoryCls = TextUtils.join(",", selectedCategoryClsSet)
                // Checked after the empty-set branch, so an interrupted run with no categories
                // still counts its step and releases the latch.
                if (isInterrupted) return
                BuildingSyncApi.getInstance().getUserCareScopes(projectId, categoryCls, token()).subscribe(Consumer<List<BuildingUserCareScope>> {
                    UserCareScopeManager.getInstance().saveCareScopes(projectId, it)
                    cacheDataCount(1)
                    countDownLatch.countDown()
                }, SyncProcess.ErrorConsumer("B01", processInfo()))
            }
        }

        private fun syncSquadsAndMembers(serviceId: Long, countDownLatch: CountDownLatch) {
            if (isInterrupted) return
            // Keyed by serviceId, not projectId, for both the request and both saves.
            BuildingSyncApi.getInstance().getTaskSquadInfo(serviceId, token()).subscribe(Consumer<TaskSquadInfoDTO> {
                val squadList = it.squadList
                val memberList = it.memberList
                TaskSquadManager.getInstance().saveSquads(serviceId, squadList)
                TaskRoleManager.getInstance().saveRoles(serviceId, memberList)
                cacheDataCount(1)
                countDownLatch.countDown()
            }, SyncProcess.ErrorConsumer("B04", processInfo()))
        }
    }
}

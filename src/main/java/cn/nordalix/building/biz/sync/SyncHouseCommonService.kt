/*
 * Runs one house-common sync pass in three stages, each waiting on its own CountDownLatch. Stage
 * one fetches and saves tasks. Stage two runs four downloads together: acceptance items, project
 * custom settings, issue fields and user care scopes. Stage three fetches task squads. Each
 * stage's success callbacks count the latch down and report one unit through cacheDataCount. The
 * wrapper service builds a new HouseCommonProcess from the config on every prepare. Stage one
 * fills categoryClsSet, and the care-scope step reads it, so that step must stay after the first
 * latch.
 */
package cn.nordalix.building.biz.sync

import android.content.Context
import android.text.TextUtils

import cn.nordalix.bizcore.service.base.ProjectService
import cn.nordalix.bizcore.service.base.TeamService
import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.manager.AcceptanceItemService
import cn.nordalix.building.biz.manager.BuildingIssueFieldManager
import cn.nordalix.building.biz.manager.ProjCustomSettingManager
import cn.nordalix.building.biz.manager.TaskFilterManager
import cn.nordalix.building.biz.manager.TaskRoleManager
import cn.nordalix.building.biz.manager.TaskSquadManager
import cn.nordalix.building.biz.manager.UserCareScopeManager
import cn.nordalix.building.biz.service.task.BuildingTaskService
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import cn.nordalix.building.config.BuildingCategoryHelper
import cn.nordalix.building.domain.biz.TaskFilterCondition
import com.alibaba.android.arouter.launcher.ARouter

import java.util.concurrent.CountDownLatch

/**
 * Sync service for house common data. Each prepare builds a fresh process, and stop acts on the most
 * recent one, so prepare must run before stop or the lateinit access throws.
 */
class SyncHouseCommonService : SyncBizService {

    /**
     * Set by init; prepare passes it to the new process, so init must run before prepare.
     */
    private lateinit var context: Context
    /**
     * Replaced on every prepare; start and stop act only on the process from the latest prepare.
     */
    private lateinit var process: SyncProcess

    override fun init(context: Context) {
        this.context = context
    }

    override fun setHostAndToken(host: String, token: String) {
        // Passes host and token to BuildingSyncApi; the process's requests go through
        // BuildingSyncApi.getInstance().
        BuildingSyncApi.setup(host, token)
    }

    override fun prepare(config: SyncConfig) {
        val serviceName = config.serviceName()
        // The service name must be numeric, because doSync parses it as the business type for the
        // squad request.
        process = HouseCommonProcess(context, serviceName)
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

    private class HouseCommonProcess internal constructor(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        /**
         * Looked up through ARouter once, when each process instance is built.
         */
        private val projectService = ARouter.getInstance().navigation(ProjectService::class.java)
        private val teamService = ARouter.getInstance().navigation(TeamService::class.java)
        private val taskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)

        /**
         * Holds the distinct category_cls values of the project's filtered tasks. syncTaskList
         * writes it and syncUserCareScopes reads it. Because it is a set, tasks with categories 3,
         * 3 and 5 give only 3 and 5.
         */
        private val categoryClsSet = mutableSetOf<Int>()

        override fun doSync(task: SyncTask) {
            start(task)
            // A non-numeric service name throws NumberFormatException here, before notifyStart
            // runs.
            val bizType = this.serviceName().toLong()
            // Bundle.getLong returns 0 when PROJECT_ID is missing, so the project-scoped requests
            // then use 0.
            val projectId = this.processInfo().bundle().getLong("PROJECT_ID")
            // Joins every known project id with commas; for example, ids 11 and 42 give "11,42".
            val joinedProjectIds = TextUtils.join(",", projectService.projectList.map { it.id })
            val joinedTeamIds = TextUtils.join(",", teamService.teams.map { it.id })

            notifyStart()

            // The task list fills categoryClsSet, which the user care scope step needs
            var latch = CountDownLatch(1)
            syncTaskList(projectId, latch)
            latch.await()

            // The count of 4 matches the four calls below, each counting down once on success;
            // adding or removing a call here means changing this count.
            latch = CountDownLatch(4)
            syncAcceptanceItems(joinedProjectIds, joinedTeamIds, latch)
            syncProjCustomSettings(projectId, latch)
            syncIssueFields(joinedProjectIds, latch)
            syncUserCareScopes(projectId, latch)
            latch.await()

            // Squads are fetched only after the other five downloads have succeeded.
            latch = CountDownLatch(1)
            syncTaskSquads(bizType, latch)
            latch.await()
            finish { }
        }

        /**
         * Saves every fetched task, then queries tasks for this project and the configured
         * category list, and collects their category_cls values into categoryClsSet.
         */
        private fun syncTaskList(projectId: Long, latch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance()
                    .getTasks(token())
                    .subscribe(
                            {
                                taskService.saveTasks(it)
                                // Cleared first so categories from an earlier run of this process
                                // do not carry over into the care-scope request.
                                categoryClsSet.clear()
                                val filterCondition = TaskFilterCondition()
                                filterCondition.projectIds = listOf(projectId)
                                filterCondition.categoryClsList = BuildingCategoryHelper.getCategoryClsList()
                                val filterTasks = TaskFilterManager.getInstance().queryTasks(filterCondition)
                                filterTasks.forEach { buildingTask ->
                                    categoryClsSet.add(buildingTask.category_cls)
                                }
                                cacheDataCount(1)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B03", processInfo())
                    )
        }

        /**
         * Fetches settings for the single project from the bundle, sending its id as a string.
         */
        private fun syncProjCustomSettings(projectId: Long, latch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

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

        /**
         * Requests items for all joined team and project ids at once, with null as the first
         * argument.
         */
        private fun syncAcceptanceItems(joinedProjectIds: String, joinedTeamIds: String, latch: CountDownLatch) {
            BuildingSyncApi.getInstance()
                    .getAcceptanceItems(null, joinedTeamIds, joinedProjectIds, token())
                    .subscribe(
                            {
                                AcceptanceItemService.getInstance().save(it)
                                cacheDataCount(1)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B14", processInfo())
                    )
        }

        /**
         * Fetches issue fields for every joined project id in one request.
         */
        private fun syncIssueFields(joinedProjectIds: String, latch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance()
                    .getIssueFields(joinedProjectIds, null, token())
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
         * Sends the comma-joined categories from categoryClsSet with the project id, then stores
         * the result under that project id.
         */
        private fun syncUserCareScopes(projectId: Long, latch: CountDownLatch) {
            // Without categories there is nothing to fetch; count the step as done
            if (categoryClsSet.isEmpty()) {
                cacheDataCount(1)
                latch.countDown()
                return
            }
            // Joins in insertion order, because mutableSetOf keeps it; collecting 5 and then 3
            // gives "5,3".
            val joinedCategoryCls = TextUtils.join(",", categoryClsSet)

            if (isInterrupted) {
                return
            }
            BuildingSyncApi.getInstance()
                    .getUserCareScopes(projectId, joinedCategoryCls, token())
                    .subscribe(
                            {
                                UserCareScopeManager.getInstance().saveCareScopes(projectId, it)
                                cacheDataCount(1)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B01", processInfo())
                    )
        }

        /**
         * Squads and members come from one response and are stored under the same business type.
         */
        private fun syncTaskSquads(bizType: Long, latch: CountDownLatch) {

            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance()
                    .getTaskSquadInfo(bizType, token())
                    .subscribe(
                            {
                                val squadList = it.squadList
                                val memberList = it.memberList
                                TaskSquadManager.getInstance().saveSquads(bizType, squadList)
                                TaskRoleManager.getInstance().saveRoles(bizType, memberList)
                                cacheDataCount(1)
                                latch.countDown()
                            },
                            SyncProcess.ErrorConsumer("B04", processInfo())
                    )
        }
    }
}

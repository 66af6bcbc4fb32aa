package cn.nordalix.building.biz.sync

import android.content.Context
import android.text.TextUtils

import cn.nordalix.bizcore.service.base.ProjectService
import cn.nordalix.bizcore.service.base.TeamService
import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.manager.AcceptanceItemManager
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
import cn.nordalix.util.collection.CollectionUtils
import com.alibaba.android.arouter.launcher.ARouter

import java.util.concurrent.CountDownLatch

/**
 * Sync service for house common data. Each start builds a fresh process, and stop acts on the most
 * recent one, so start must run before stop or the lateinit access throws.
 */
class SyncHouseCommonService : SyncBizService {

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
        // The service name doubles as the business type and is later parsed with toLong, so it
        // must be a numeric string.
        process = HouseCommonProcess(context, serviceName)
        process.setParams(config.getParams())
        process.setOptions(config.getOptions())
        process.setListener(config.getListener())
    }

    override fun stop() {
        process.stop()
    }

    private class HouseCommonProcess internal constructor(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        private val projectService = ARouter.getInstance().navigation(ProjectService::class.java)
        private val teamService = ARouter.getInstance().navigation(TeamService::class.java)
        private val taskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)

        /**
         * Filled by the task list step and read by the user care scope step, which is why those
         * steps run in separate phases.
         */
        private val categoryClsSet = mutableSetOf<Int>()

        /**
         * Runs three phases in order, each waiting on a latch until every request in it has
         * counted down: task list, then four independent lookups, then task squads.
         */
        override fun doSync(task: SyncTask) {
            prepare(task)
            val bizType = this.getServiceName().toLong()
            val projectId = this.getSyncParams().extras.getLong("PROJECT_ID")
            // Project ids 3 and 7 become "3,7". An empty project list gives an empty string.
            val joinedProjectIds = TextUtils.join(",", projectService.projects.map { it.id })
            val joinedTeamIds = TextUtils.join(",", teamService.teams.map { it.id })

            preSync()

            // The task list fills categoryClsSet, which the user care scope step needs
            var latch = CountDownLatch(1)
            syncTaskList(projectId, latch)
            latch.await()

            // The count of 4 matches the four calls below. Each one counts down once on success,
            // and the user care scope step also counts down when it has no categories.
            latch = CountDownLatch(4)
            syncAcceptanceItems(joinedProjectIds, joinedTeamIds, latch)
            syncProjCustomSettings(projectId, latch)
            syncIssueFields(joinedProjectIds, latch)
            syncUserCareScopes(projectId, latch)
            latch.await()

            latch = CountDownLatch(1)
            // Squads and members are fetched and stored under the business type, not the project
            // id.
            syncTaskSquads(bizType, latch)
            latch.await()
            onFinish { }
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
                                // Cleared first so the set holds only categories from this run's
                                // tasks, even if the process syncs again.
                                categoryClsSet.clear()
                                val filterCondition = TaskFilterCondition()
                                filterCondition.projectIds = listOf(projectId)
                                filterCondition.categoryClsList = BuildingCategoryHelper.getCategoryClsList()
                                // Categories come from the locally saved tasks, filtered to this
                                // project and the configured category list, not straight from the
                                // response.
                                val filterTasks = TaskFilterManager.getInstance().getTasks(filterCondition)
                                filterTasks.forEach { buildingTask ->
                                    categoryClsSet.add(buildingTask.category_cls)
                                }
                                // Each successful step adds one unit of progress.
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

        private fun syncAcceptanceItems(joinedProjectIds: String, joinedTeamIds: String, latch: CountDownLatch) {
            BuildingSyncApi.api()
                    .getAcceptanceItems(null, joinedTeamIds, joinedProjectIds, getSyncParam())
                    .subscribe(
                            {
                                AcceptanceItemManager.getInstance().save(it)
                                advanceProgress(1)
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B14", getSyncParams())
                    )
        }

        private fun syncIssueFields(joinedProjectIds: String, latch: CountDownLatch) {
            if (isCancelled) {
                return
            }

            BuildingSyncApi.api()
                    .getIssueFields(joinedProjectIds, null, getSyncParam())
                    .subscribe(
                            {
                                BuildingIssueFieldManager.getInstance().save(it)
                                advanceProgress(1)
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B16", getSyncParams())
                    )
        }

        private fun syncUserCareScopes(projectId: Long, latch: CountDownLatch) {
            // Without categories there is nothing to fetch; count the step as done
            if (categoryClsSet == null || CollectionUtils.isEmpty(ArrayList(categoryClsSet))) {
                advanceProgress(1)
                latch.countDown()
                return
            }
            // mutableSetOf keeps insertion order, so categories added as 5 then 1 join as "5,1".
            val joinedCategoryCls = TextUtils.join(",", categoryClsSet)

            if (isCancelled) {
                return
            }
            BuildingSyncApi.api()
                    .getUserCareScopes(projectId, joinedCategoryCls, getSyncParam())
                    .subscribe(
                            {
                                UserCareScopeManager.getInstance().save(projectId, it)
                                advanceProgress(1)
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B01", getSyncParams())
                    )
        }

        private fun syncTaskSquads(bizType: Long, latch: CountDownLatch) {

            if (isCancelled) {
                return
            }

            BuildingSyncApi.api()
                    .getTaskSquads(bizType, getSyncParam())
                    .subscribe(
                            {
                                val squadList = it.squadList
                                val memberList = it.memberList
                                // Squads and members are saved under the same key, so both lists
                                // stay paired for one business type.
                                TaskSquadManager.getInstance().save(bizType, squadList)
                                TaskRoleManager.getInstance().save(bizType, memberList)
                                advanceProgress(1)
                                latch.countDown()
                            },
                            SyncProcess.SyncErrorHandler("B04", getSyncParams())
                    )
        }
    }
}

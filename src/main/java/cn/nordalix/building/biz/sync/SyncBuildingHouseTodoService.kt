package cn.nordalix.building.biz.sync

import android.content.Context

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.bizcore.db.util.DatabaseUtils
import cn.nordalix.bizcore.entity.biz.IssueAttachment
import cn.nordalix.bizcore.service.common.CustomLogService
import cn.nordalix.bizcore.service.common.TodoSubService
import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.service.issue.BuildingIssueSyncService
import cn.nordalix.building.biz.service.task.BuildingTaskService
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import cn.nordalix.building.biz.sync.util.IssueSyncDataSaver
import cn.nordalix.building.config.BuildingCategoryHelper
import cn.nordalix.building.domain.response.IssueTodoResponse
import cn.nordalix.building.domain.upload.UploadIssueLog
import cn.nordalix.util.common.CollectionUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import java.util.concurrent.CountDownLatch

class SyncBuildingHouseTodoService : SyncBizService {

    private lateinit var context: Context
    private lateinit var process: SyncProcess

    override fun init(context: Context) {
        this.context = context
    }

    override fun setHostAndToken(host: String, token: String) {
        // Passes host and token on to BuildingSyncApi; the process below sends all its requests
        // through BuildingSyncApi.getInstance().
        BuildingSyncApi.setup(host, token)
    }

    /**
     * Builds a fresh process on every call and hands it the config's callback, listener and
     * params; calling start before prepare fails because process is still uninitialized.
     */
    override fun prepare(config: SyncConfig) {
        val serviceName = config.serviceName()
        process = HouseTodoProcess(context, serviceName)
        process.setCallback(config.callback())
        process.setListener(config.listener())
        process.setParams(config.params())
    }

    override fun start() {
        process.execute()
    }

    private class HouseTodoProcess constructor(context: Context, serviceName: String) :
        SyncProcess(context, serviceName) {

        /**
         * The four services are looked up once through ARouter when the process is constructed, so
         * every phase of one sync uses the same instances.
         */
        private val taskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)
        private val issueSyncService = ARouter.getInstance().navigation(BuildingIssueSyncService::class.java)
        private val todoSubService = ARouter.getInstance().navigation(TodoSubService::class.java)
        private val customLogService = ARouter.getInstance().navigation(CustomLogService::class.java)

        /**
         * Filled only by pullGongchengIssues; the LinkedHashSet drops repeated project ids and
         * keeps the order in which they were first seen.
         */
        private val gongchengProjectIds = LinkedHashSet<Long>()
        /**
         * Holds the category values of the pulled gongcheng issues, without duplicates and in no
         * fixed order, and is exported as gcgl_CATEGORY_CLS.
         */
        private val categoryClsIds = HashSet<Int>()
        private val yanfangProjectIds = LinkedHashSet<Long>()
        /**
         * The same list both filters the yanfang pull request and is exported unchanged as
         * ydyf_CATEGORY_CLS.
         */
        private val yanfangCategoryClsList = ArrayList(BuildingCategoryHelper.getYanfangCategoryClsList())

        /**
         * Blocks the calling thread: each latch is counted down only from its phase's success
         * callback, so the phases run strictly one after another.
         */
        override fun doSync(task: SyncTask) {
            start(task)
            notifyStart()

            // Uploading first means the pulls start only after every pending local issue log has
            // been sent and its result handled.
            val countDownLatch1 = CountDownLatch(1)
            syncIssuesByProject(countDownLatch1)
            countDownLatch1.await()

            val countDownLatch2 = CountDownLatch(1)
            pullGongchengIssues(countDownLatch2)
            countDownLatch2.await()

            val countDownLatch3 = CountDownLatch(1)
            pullYanfangIssues(countDownLatch3)
            countDownLatch3.await()

            // The gongcheng and yanfang id sets are joined separately, so each category's params
            // list only the projects returned by its own pull.
            val projectIdCondition = DatabaseUtils.joinLongs(gongchengProjectIds.toList())
            val projectIdConditionYanfang = DatabaseUtils.joinLongs(yanfangProjectIds.toList())

            // The ids and categories collected by both pulls go into the params of this sync
            // plan, where later steps read them. For example, yanfang issues from projects 5, 9 and 5 give the ordered,
            // de-duplicated set {5, 9}, which DatabaseUtils.joinLongs turns into a single string.
            val properties = processInfo().bundle()
            properties.putString("gcgl_PROJECT_ID", projectIdCondition)
            properties.putIntegerArrayList("gcgl_CATEGORY_CLS", ArrayList(categoryClsIds))
            properties.putString("ydyf_PROJECT_ID", projectIdConditionYanfang)
            properties.putIntegerArrayList("ydyf_CATEGORY_CLS", yanfangCategoryClsList)

            finish {
            }
        }

        /**
         * Uploads every issue returned by queryNeedUploadIssues with no filter, grouped by
         * project. When there is nothing to upload, it still reports cacheDataCount(1) and
         * releases the latch at once, so doSync moves on.
         */
        private fun syncIssuesByProject(countDownLatch: CountDownLatch) {
            val allUploadIssues = issueSyncService.queryNeedUploadIssues(null, null)

            if (allUploadIssues.isEmpty()) {
                cacheDataCount(1)
                countDownLatch.countDown()
                return
            }

            // Groups issues by project_id in first-seen order. For example, issues a, b, c from
            // projects 7, 3, 7 give {7: [a, c], 3: [b]} and therefore two uploads.
            val issueMap = LinkedHashMap<Long, MutableList<BuildingIssue>>()
            allUploadIssues.forEach { issue ->
                val projectId = issue.project_id
                if (!issueMap.containsKey(projectId)) {
                    issueMap[projectId] = ArrayList<BuildingIssue>()
                }
                issueMap[projectId]?.add(issue)
            }

            // 每个项目上传完成后计数一次
            val innerCountDownLatch = CountDownLatch(issueMap.size)
            // Projects are processed one after another, each blocking in syncProjectIssues until
            // its uploads answer. The inner latch, sized to the number of projects, opens after
            // the last one.
            issueMap.forEach { (key, value) ->
                val uploadIssueList = issueSyncService.toUploadIssueLogs(value)
                syncProjectIssues(key, uploadIssueList) {
                    innerCountDownLatch.countDown()
                }
            }
            // cacheDataCount and the outer countDown run only once every project has finished.
            innerCountDownLatch.await()
            cacheDataCount(1)
            countDownLatch.countDown()
        }

        /**
         * Splits one project's logs by task type and sends the two groups as separate requests,
         * calling then only after both have answered.
         */
        private fun syncProjectIssues(projectId: Long, uploadIssues: List<UploadIssueLog>, then: () -> Unit) {
            val uploadIssuesGongcheng = ArrayList<UploadIssueLog>()
            val uploadIssuesYanfang = ArrayList<UploadIssueLog>()

            // Groups logs by task_id so that isYanfangTask is asked once per task rather than once
            // per log.
            val taskIssueMap = LinkedHashMap<Long, MutableList<UploadIssueLog>>()
            uploadIssues.forEach { uploadIssue ->
                val taskId = uploadIssue.task_id
                if (!taskIssueMap.containsKey(taskId)) {
                    taskIssueMap[taskId] = ArrayList<UploadIssueLog>()
                }
                taskIssueMap[taskId]?.add(uploadIssue)
            }
            taskIssueMap.forEach { (key, value) ->
                if (taskService.isYanfangTask(key)) {
                    uploadIssuesYanfang.addAll(value)
                } else {
                    uploadIssuesGongcheng.addAll(value)
                }
            }

            // The latch always starts at 2, and an empty group counts down immediately. So a
            // project whose logs all belong to yanfang tasks waits on one request only.
            val countDownLatch = CountDownLatch(2)

            if (uploadIssuesGongcheng.isNotEmpty()) {
                uploadIssues("gongcheng", projectId, uploadIssuesGongcheng, false) {
                    countDownLatch.countDown()
                }
            } else {
                countDownLatch.countDown()
            }

            if (uploadIssuesYanfang.isNotEmpty()) {
                uploadIssues("yanfang", projectId, uploadIssuesYanfang, true) {
                    countDownLatch.countDown()
                }
            } else {
                countDownLatch.countDown()
            }

            countDownLatch.await()
            then()
        }

        /**
         * Serializes the logs to JSON with Gson, writes that JSON to the custom debug log and
         * uploads it; islitigation is true only for the yanfang group. On success, the returned
         * strings go to handleLogUploadResult as dropped infos, together with the same category
         * and the original logs, and then is invoked. Errors are routed to ErrorConsumer with code
         * B08.
         */
        private fun uploadIssues(category: String, projectId: Long, uploadIssues: List<UploadIssueLog>, islitigation: Boolean, then: () -> Unit) {
            val uploadString = Gson().toJson(uploadIssues)
            customLogService.log("debug", "问题", uploadString)
            BuildingSyncApi.getInstance()
                .uploadIssueLogs(projectId, uploadString, token(), islitigation)
                .subscribe(object : Consumer<List<String>> {
                    override fun accept(droppedInfos: List<String>) {
                        issueSyncService.handleLogUploadResult(category, null, uploadIssues, droppedInfos)
                        then()
                    }
                }, SyncProcess.ErrorConsumer("B08", processInfo()))
        }

        private fun pullGongchengIssues(countDownLatch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance()
                .getTodoIssues(null, token())
                .subscribe(object : Consumer<IssueTodoResponse> {
                    override fun accept(body: IssueTodoResponse) {
                        val issues = body.issue_list
                        IssueSyncDataSaver.processIssues(issues)

                        // Project ids and categories are recorded before saving so that doSync can
                        // export them as gcgl_PROJECT_ID and gcgl_CATEGORY_CLS.
                        issues.forEach { gongchengProjectIds.add(it.project_id) }
                        issues.forEach { categoryClsIds.add(it.category_cls) }

                        saveIssues(issues)

                        if (!CollectionUtils.isEmpty(issues)) {
                            // 保存待办项
                            saveGongchengTodos(issues)
                        }

                        // Logs and attachments are handled even when the issue list is empty; only
                        // their own empty checks skip them.
                        val logs = body.log_list
                        IssueSyncDataSaver.processIssueLogs(logs)
                        saveIssueLogs("gongcheng", logs)

                        val attachments = body.attachment_list
                        saveAttachments("gongcheng", attachments)

                        cacheDataCount(1)
                        countDownLatch.countDown()
                    }
                }, SyncProcess.ErrorConsumer("B22", processInfo()))
        }

        private fun pullYanfangIssues(countDownLatch: CountDownLatch) {
            if (isInterrupted) {
                return
            }

            // 拉取数据
            BuildingSyncApi.getInstance()
                .getTodoIssuesByCategory(DatabaseUtils.joinIntegers(yanfangCategoryClsList), null, token())
                .subscribe(object : Consumer<IssueTodoResponse> {
                    override fun accept(body: IssueTodoResponse) {
                        val issues = body.issue_list
                        IssueSyncDataSaver.processIssues(issues)

                        // Only project ids are collected here; the exported yanfang categories
                        // come from the configured list, not from the returned issues.
                        issues.forEach { yanfangProjectIds.add(it.project_id) }

                        saveIssues(issues)

                        if (!CollectionUtils.isEmpty(issues)) {
                            saveTodosByCategory(issues)
                        }

                        val issueLogs = body.log_list
                        IssueSyncDataSaver.processIssueLogs(issueLogs)
                        saveIssueLogs("yanfang", issueLogs)

                        val issueAttachments = body.attachment_list
                        saveAttachments("yanfang", issueAttachments)

                        cacheDataCount(1)
                        countDownLatch.countDown()
                    }
                }, SyncProcess.ErrorConsumer("B23", processInfo()))
        }

        /**
         * Sets sync_flag in place on the objects the caller passed before saving them; an empty
         * list saves nothing.
         */
        private fun saveIssues(issues: List<BuildingIssue>) {
            // 保存问题数据
            if (!CollectionUtils.isEmpty(issues)) {
                issues.forEach { it.sync_flag = true }
                issueSyncService.saveIssues(issues)
            }
        }

        /**
         * Saves all logs in one call, then regroups them by project_id in first-seen order. Each
         * project's logs are handed to handleProjectIssueLogs with the category label and true.
         */
        private fun saveIssueLogs(category: String, logs: List<BuildingIssueLog>) {
            if (!CollectionUtils.isEmpty(logs)) {
                issueSyncService.saveIssueLogs(logs)
                val completeLogIdMap = LinkedHashMap<Long, MutableList<BuildingIssueLog>>()
                logs.forEach { issueLog ->
                    val projectId = issueLog.project_id
                    if (!completeLogIdMap.containsKey(projectId)) {
                        completeLogIdMap[projectId] = ArrayList<BuildingIssueLog>()
                    }
                    completeLogIdMap[projectId]?.add(issueLog)
                }
                completeLogIdMap.forEach { (key, value) ->
                    issueSyncService.handleProjectIssueLogs(category, key, value, true, null)
                }
            }
        }

        /**
         * The platform label is passed through unchanged, so attachments are saved under gongcheng
         * or yanfang to match their pull.
         */
        private fun saveAttachments(platform: String, attachments: List<IssueAttachment>) {
            if (!CollectionUtils.isEmpty(attachments)) {
                issueSyncService.saveAttachments(platform, attachments)
            }
        }

        private fun saveGongchengTodos(issues: List<BuildingIssue>) {
            val todoSubs = IssueSyncDataSaver.buildTodoSubs(issues, "gcgl")
            todoSubService.saveTodoSubs("gcgl", todoSubs)
        }

        private fun saveTodosByCategory(issues: List<BuildingIssue>) {
            val rhyf = ArrayList<BuildingIssue>()
            val fhys = ArrayList<BuildingIssue>()
            val gdkf = ArrayList<BuildingIssue>()
            val cjcy = ArrayList<BuildingIssue>()

            // 整理问题为 rhyf，fhys，gdkf，cjcy 分别统计
            issues.forEach { issue ->
                when (issue.category_cls) {
                    26 -> rhyf.add(issue)
                    28 -> fhys.add(issue)
                    31 -> gdkf.add(issue)
                    30 -> cjcy.add(issue)
                }
            }

            // 保存各分类的待办项
            if (rhyf.size > 0) todoSubService.saveTodoSubs("rhyf", IssueSyncDataSaver.buildTodoSubs(rhyf, "rhyf"))
            if (fhys.size > 0) todoSubService.saveTodoSubs("fhys", IssueSyncDataSaver.buildTodoSubs(fhys, "fhys"))
            if (gdkf.size > 0) todoSubService.saveTodoSubs("gdkf", IssueSyncDataSaver.buildTodoSubs(gdkf, "gdkf"))
            if (cjcy.size > 0) todoSubService.saveTodoSubs("cjcy", IssueSyncDataSaver.buildTodoSubs(cjcy, "cjcy"))
        }
    }
}

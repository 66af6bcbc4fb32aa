/*
 * Syncs building-inspection issues for one task by uploading local issues and then pulling
 * members, issues, attachments, patches and issue logs from the server. SyncBuildingIssueService
 * only stores the context in init, builds an IssueSyncProcess from the config in prepare, and runs
 * it in start, so init and prepare must come before start. IssueSyncProcess.doSync runs in three
 * stages, each gated by a CountDownLatch: the upload, then the four pulls, then the log pull. Each
 * paged pull starts at last_id 0 and saves the response timestamp under its own code (B05, B07,
 * B02, B13) keyed by task id once the last page arrives. Each step adds one to cacheDataCount.
 */
package cn.nordalix.building.biz.sync

import android.content.Context
import cn.nordalix.bizbase.BizConstant
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueRole
import cn.nordalix.bizcore.service.common.CustomLogService
import cn.nordalix.bizcore.service.common.HttpPortService
import cn.nordalix.bizcore.sync.SyncCountLogger
import cn.nordalix.bizcore.sync.SyncEntityConverter
import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.manager.TaskRoleManager
import cn.nordalix.building.biz.service.issue.BuildingIssueSyncService
import cn.nordalix.building.biz.service.task.BuildingTaskService
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import cn.nordalix.building.biz.sync.util.IssueSyncDataSaver
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CountDownLatch

class SyncBuildingIssueService : SyncBizService {
    /**
     * Set by init. Calling prepare first throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Set by prepare, so start must not run before prepare.
     */
    private lateinit var process: SyncProcess

    override fun init(context: Context) {
        this.context = context
    }

    override fun prepare(config: SyncConfig) {
        val serviceName = config.serviceName()
        process = IssueSyncProcess(context, serviceName).apply {
            this.setParams(config.params())
            this.setListener(config.listener())
            this.setCallback(config.callback())
        }
    }

    /**
     * Host and token are not kept here; the process reads the token through token() on each
     * request.
     */
    override fun setHostAndToken(host: String, token: String) {}

    override fun start() {
        process.execute()
    }

    private class IssueSyncProcess(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        /**
         * Collaborators are looked up through ARouter once, when the process is constructed.
         */
        private val issueSyncService = ARouter.getInstance().navigation(BuildingIssueSyncService::class.java)
        private val taskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)
        private val httpPortService = ARouter.getInstance().navigation(HttpPortService::class.java)
        private val customLogService = ARouter.getInstance().navigation(CustomLogService::class.java)

        /**
         * Set in doSync from the task before any request is made. It is passed to the API calls
         * and picks the project type string.
         */
        private var useYanfang = false

        override fun doSync(task: SyncTask) {
            start(task)

            val param = processInfo()
            val projectId = param.bundle().getLong("PROJECT_ID")
            // A missing AREA_ID comes back as the sentinel and becomes null before it reaches
            // getIssuesToUpload.
            val areaId: Long? = param.bundle().getLong("AREA_ID", BizConstant.LONG_INVALID_NUMBER).let {
                if (it == BizConstant.LONG_INVALID_NUMBER) null else it
            }
            val taskId = currentTask().processId().toLong()
            useYanfang = taskService.isYanfangTask(taskId)

            val 下载巡查照片 = param.bundle().getBoolean("DOWNLOAD_PHOTO_SETTING")
            // Three-state value: null when the key is absent, which keeps "not configured" apart
            // from an explicit false.
            val 是否下载监理审核照片 = if (param.bundle().containsKey("DOWNLOAD_PASS_AUDIT_PHOTO_SETTING")) {
                param.bundle().getBoolean("DOWNLOAD_PASS_AUDIT_PHOTO_SETTING")
            } else {
                null
            }

            // Read before pullIssues runs, because pullIssues overwrites the B05 time on its last
            // page, and pullIssuePatches must ask for changes since the previous run.
            val lastPatchTime = httpPortService.getLastUpdateTime("B05", taskId.toString())
            notifyStart()
            // Local issues are uploaded before anything is pulled
            val latch = CountDownLatch(1)
            syncIssues(projectId, taskId, areaId, latch)
            latch.await()
            // The count of 4 matches the four pull calls below, and each of them counts down once
            // when it finishes.
            val latchB = CountDownLatch(4)
            pullIssueMembers(taskId, latchB)
            pullIssues(taskId, latchB)
            pullIssueAttachments(taskId, latchB)
            pullIssuePatches(projectId, taskId, lastPatchTime, 下载巡查照片, 是否下载监理审核照片, latchB)
            latchB.await()
            // Logs are pulled once the issues they belong to are stored
            val latchC = CountDownLatch(1)
            pullIssueLogs(projectId, taskId, 下载巡查照片, 是否下载监理审核照片, latchC)
            latchC.await()
            // Called only after all three stages have released their latches.
            finish { }
        }

        private fun getProjectType(): String {
            // "yanfang" or "gongcheng", chosen from the flag set in doSync.
            return if (useYanfang) "yanfang" else "gongcheng"
        }

        /**
         * Takes the issues waiting for upload for this task and optional area, sends them in one
         * request, and hands the server's dropped-item list to handleUploadResult.
         */
        fun syncIssues(projectId: Long, taskId: Long, areaId: Long?, countDownLatch: CountDownLatch) {
            val dataList = issueSyncService.getIssuesToUpload(taskId, areaId)
            val issueDTOList = issueSyncService.toIssueDTOList(dataList)
            // Nothing to upload still adds progress and counts down, so the await in doSync
            // returns.
            if (issueDTOList.isEmpty()) {
                cacheDataCount(1)
                countDownLatch.countDown()
                return
            }

            // The same JSON string is written to the debug log and sent as the request body.
            val json = Gson().toJson(issueDTOList)
            customLogService.log("debug", "问题", json)

            BuildingSyncApi.getInstance()
                    .uploadIssues(projectId, json, token(), useYanfang)
                    .subscribe({ droppedInfoList ->
                        issueSyncService.handleUploadResult(getProjectType(), taskId, issueDTOList, droppedInfoList)
                        // Progress is added only after the upload result has been handled, so the
                        // pulls never overlap local result handling.
                        cacheDataCount(1)
                        countDownLatch.countDown()
                    }, SyncProcess.ErrorConsumer("B08", processInfo()))
        }

        private fun pullIssues(taskId: Long, latch: CountDownLatch) {
            var isHasMore = true
            // Starting at 0 asks the server for the first page.
            var lastId: Long = 0
            val lastPatchTime = httpPortService.getLastUpdateTime("B05", taskId.toString())
            // A set, so an issue returned on more than one page is counted once in the log.
            val issueUuidList = HashSet<String>()

            // Pages are requested until the server returns last_id 0
            while (isHasMore && !isInterrupted) {
                // A fresh latch for each page makes the loop wait for that page's callback before
                // it reads lastId or isHasMore. For example, if the server returns last_id 120,
                // then 240, then 0, three requests are sent with lastId 0, 120 and 240.
                val latchInNode = CountDownLatch(1)
                // doOnError clears isHasMore so that no further page is requested after a failed
                // one.
                val pageRequest = BuildingSyncApi.getInstance()
                        .getIssues(taskId, lastId, lastPatchTime, useYanfang, token())
                        .doOnError({ isHasMore = false })

                pageRequest.subscribe({ result ->
                    val issueList = result.issue_list
                    // Each page goes through IssueSyncDataSaver before it is flagged and saved.
                    IssueSyncDataSaver.processIssues(issueList)
                    issueList.forEach {
                        // Pulled issues are marked as synced so that getIssuesToUpload does not
                        // treat them as local changes.
                        it.sync_flag = true
                        issueUuidList.add(it.uuid)
                    }
                    issueSyncService.saveIssues(issueList)

                    lastId = result.last_id
                    // The sync time is stored only when the final page arrives. A run that is
                    // interrupted or fails keeps the old time, so the next run asks again from
                    // that point.
                    if (lastId == 0L) {
                        val syncTime = result.httpResponse.timestamp
                        httpPortService.saveUpdateTime("B05", syncTime, taskId.toString())
                        isHasMore = false
                    }
                    latchInNode.countDown()

                }, SyncProcess.ErrorConsumer("B05", processInfo()))

                latchInNode.await()
            }
            SyncCountLogger.logCount("issue", "taskId", taskId.toString(), "issue", issueUuidList.size)

            cacheDataCount(1)
            latch.countDown()
        }

        /**
         * Runs in the third stage, after the issues have been stored. Each page of logs is applied
         * to the issues through applyIssueLogs and then saved.
         */
        private fun pullIssueLogs(projectId: Long, taskId: Long, 下载巡查照片: Boolean, 是否下载监理审核照片: Boolean?, latch: CountDownLatch) {
            var isHasMore = true
            var lastId: Long = 0
            val lastPatchTime = httpPortService.getLastUpdateTime("B07", taskId.toString())
            // Sums the list sizes of all pages. Unlike pullIssues, it does not remove duplicates.
            var pullCount = 0

            while (isHasMore && !isInterrupted) {
                val latchInNode = CountDownLatch(1)
                val pageRequest = BuildingSyncApi.getInstance()
                        .getIssueLogs(taskId, lastId, lastPatchTime, useYanfang, token())
                        .doOnError({ isHasMore = false })

                pageRequest.subscribe({ result ->
                    val list = result.issue_list
                    IssueSyncDataSaver.processIssueLogs(list)
                    // The photo settings are passed through unchanged, including a null
                    // audit-photo setting.
                    issueSyncService.applyIssueLogs(getProjectType(), projectId, list, 下载巡查照片, 是否下载监理审核照片, taskId)
                    issueSyncService.saveIssueLogs(list)
                    pullCount += list.size
                    lastId = result.last_id
                    if (lastId == 0L) {
                        val syncTime = result.httpResponse.timestamp
                        httpPortService.saveUpdateTime("B07", syncTime, taskId.toString())
                        isHasMore = false
                    }
                    latchInNode.countDown()

                }, SyncProcess.ErrorConsumer("B07", processInfo()))

                latchInNode.await()
            }

            SyncCountLogger.logCount("issueLog", "taskId", taskId.toString(), "issueLog", pullCount)

            cacheDataCount(1)
            latch.countDown()
        }

        /**
         * Pages through issue role records with the same last_id protocol. Note that
         * getIssueMembers takes lastPatchTime before lastId, unlike the other page requests.
         */
        private fun pullIssueMembers(taskId: Long, latch: CountDownLatch) {
            var isHasMore = true
            var lastId: Long = 0
            val lastPatchTime = httpPortService.getLastUpdateTime("B02", taskId.toString())
            var pullCount = 0

            while (isHasMore && !isInterrupted) {
                val latchInNode = CountDownLatch(1)
                val pageRequest = BuildingSyncApi.getInstance()
                        .getIssueMembers(taskId, lastPatchTime, lastId, token())
                        .doOnError({ isHasMore = false })

                pageRequest.subscribe({ result ->
                    val processList = result.member_list
                    // Converts the listed time fields of BuildingIssueRole on each record before
                    // TaskRoleManager saves them.
                    SyncEntityConverter.convertFields(BuildingIssueRole::class.java, processList, "plan_end_on", "end_on", "last_assigner_at", "last_repairer_at", "destroy_at", "delete_time")
                    TaskRoleManager.getInstance().saveIssueRoles(processList)
                    pullCount += processList.size
                    lastId = result.last_id
                    if (lastId == 0L) {
                        val syncTime = result.httpResponse.timestamp
                        httpPortService.saveUpdateTime("B02", syncTime, taskId.toString())
                        isHasMore = false
                    }
                    latchInNode.countDown()

                }, SyncProcess.ErrorConsumer("B02", processInfo()))

                latchInNode.await()
            }
            // Logs the count under the request path rather than under a short name.
            SyncCountLogger.logCount("/v3/api/houseqm/issue_members/", "taskId", taskId.toString(), "issue", pullCount)

            cacheDataCount(1)
            latch.countDown()
        }

        /**
         * Pages through issue attachments and saves them through issueSyncService, which receives
         * the project type and task id.
         */
        private fun pullIssueAttachments(taskId: Long, latch: CountDownLatch) {
            var isHasMore = true
            var lastId: Long = 0
            val lastPatchTime = httpPortService.getLastUpdateTime("B13", taskId.toString())
            var addCount = 0
            var deleteCount = 0

            while (isHasMore && !isInterrupted) {
                val latchInNode = CountDownLatch(1)
                val pageRequest = BuildingSyncApi.getInstance()
                        .getIssueAttachments(taskId, lastId, lastPatchTime, useYanfang, token())
                        .doOnError({ isHasMore = false })

                pageRequest.subscribe({ result ->
                    val attachmentList = result.attachment_list
                    // The whole page is saved, deleted entries included. The loop below only
                    // counts entries by status.
                    issueSyncService.saveIssueAttachments(getProjectType(), attachmentList, taskId)
                    // status 1 counts as added, anything else as deleted
                    for (attachment in attachmentList) {
                        if (attachment.status != 1) {
                            deleteCount++
                        } else {
                            addCount++
                        }
                    }

                    lastId = result.last_id
                    if (lastId == 0L) {
                        val syncTime = result.httpResponse.timestamp
                        httpPortService.saveUpdateTime("B13", syncTime, taskId.toString())
                        isHasMore = false
                    }
                    latchInNode.countDown()

                }, SyncProcess.ErrorConsumer("B13", processInfo()))

                latchInNode.await()
            }
            // Add and delete totals for all pages are logged together in one map.
            SyncCountLogger.logCounts("IssueAttachment", "taskId", taskId.toString(), HashMap<String, Int>().also {
                it["add"] = addCount
                it["delete"] = deleteCount
            })

            cacheDataCount(1)
            latch.countDown()
        }

        /**
         * Makes a single, unpaged request for changes since the B05 time captured in doSync. It
         * stores no update time of its own, and failures are reported under B21.
         */
        private fun pullIssuePatches(projectId: Long, taskId: Long, lastPatchTime: Long, 下载巡查照片: Boolean, 是否下载监理审核照片: Boolean?, latch: CountDownLatch) {
            // Returns before subscribing, so in this case the latch is not counted down here.
            if (isInterrupted) {
                return
            }

            BuildingSyncApi.getInstance()
                    .getIssuePatches(taskId, lastPatchTime, token())
                    .subscribe({ result ->
                        val logList = result.log_list
                        val attachmentList = result.attachment_list
                        var logPullCount = 0
                        // The conversion runs on logList before the null check below.
                        SyncEntityConverter.convertFields(BuildingIssueLog::class.java, logList)
                        // Either list in the patch result may be null, and each one is saved only
                        // when present. Logs are saved before they are applied, which is the
                        // reverse of the order in pullIssueLogs.
                        logList?.let {
                            issueSyncService.saveIssueLogs(logList)
                            logPullCount += logList.size
                            issueSyncService.applyIssueLogs(getProjectType(), projectId, logList, 下载巡查照片, 是否下载监理审核照片, taskId)
                        }
                        attachmentList?.let {
                            issueSyncService.saveIssueAttachments(getProjectType(), attachmentList, taskId)
                        }

                        var addCount = 0
                        var deleteCount = 0
                        // A null attachment list counts as empty, so both totals are logged as 0.
                        for (attachment in attachmentList.orEmpty()) {
                            if (attachment.status != 1) {
                                deleteCount++
                            } else {
                                addCount++
                            }
                        }
                        SyncCountLogger.logCounts("IssuePatch:IssueAttachment", "taskId", taskId.toString(), HashMap<String, Int>().also {
                            it["add"] = addCount
                            it["delete"] = deleteCount
                        })
                        SyncCountLogger.logCount("IssuePatch:IssueLog", "taskId", taskId.toString(), "issueLog", logPullCount)

                        cacheDataCount(1)
                        latch.countDown()

                    }, SyncProcess.ErrorConsumer("B21", processInfo()))
        }

    }

}

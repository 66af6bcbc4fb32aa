/*
 * Runs a sync step that first uploads the repossession records queued locally for the current
 * building task, then pulls the project's repossession records and meter records back from the
 * server and stores them. doSync blocks on a separate CountDownLatch after each request, so the
 * download starts only after the upload's success callback has run. Each success callback counts
 * its latch down and adds one unit through cacheDataCount. The outer service keeps the context
 * from init, builds a fresh process from the SyncConfig in prepare and runs it in start, so the
 * calls must come in that order.
 */
package cn.nordalix.building.biz.sync

import android.content.Context
import cn.nordalix.bizbase.BizConstant
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask
import cn.nordalix.bizcore.service.common.CustomLogService
import cn.nordalix.bizsync.base.SyncBizService
import cn.nordalix.bizsync.base.SyncProcess
import cn.nordalix.bizsync.entity.SyncConfig
import cn.nordalix.bizsync.entity.SyncTask
import cn.nordalix.building.biz.manager.RepossessionInfoService
import cn.nordalix.building.biz.manager.TaskFilterManager
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import java.util.concurrent.CountDownLatch

class SyncBuildingRepossessionService : SyncBizService {

    private class RepossessionSyncProcess(context: Context, serviceName: String) : SyncProcess(context, serviceName) {

        private val logService: CustomLogService = ARouter.getInstance().navigation(CustomLogService::class.java)

        override fun doSync(task: SyncTask) {
            start(task)
            // 没有 AREA_ID 参数时 areaId 为 null
            val areaIdValue = processInfo().bundle().getLong("AREA_ID", BizConstant.LONG_INVALID_NUMBER)
            val areaId = if (areaIdValue == BizConstant.LONG_INVALID_NUMBER) null else areaIdValue
            val projectId = projectId()
            // The building task is taken from TaskFilterManager by the current sync task's
            // processId, converted to Long.
            val buildingTask = TaskFilterManager.getInstance().getTask(currentTask().processId().toLong())
            notifyStart()

            // With a count of 1, the single countDown in the upload path (the success callback or
            // the empty-list branch) releases this wait.
            val countDownLatch = CountDownLatch(1)
            uploadRepossessionInfo(buildingTask, areaId, countDownLatch)
            countDownLatch.await()

            val countDownLatch2 = CountDownLatch(1)
            downloadRepossessionInfo(projectId.toLong(), countDownLatch2)
            countDownLatch2.await()

            finish { }
        }

        fun uploadRepossessionInfo(task: BuildingTask, areaId: Long?, countDownLatch: CountDownLatch) {
            // A null areaId is passed straight through to the query.
            val repossessionInfoList = RepossessionInfoService.getInstance().queryRepossessionInfoToUpload(task, areaId)
            // With nothing to upload, no request is sent, but one data unit is still counted and
            // the latch is released so that doSync moves on to the download.
            if (repossessionInfoList.isEmpty()) {
                cacheDataCount(1)
                countDownLatch.countDown()
                return
            }
            // The same JSON string is both logged and sent as the upload payload.
            val repossessionInfoListString = Gson().toJson(repossessionInfoList)
            logService.log("debug", "验房报告", repossessionInfoListString)
            val taskId = task.task_id
            BuildingSyncApi.getInstance().uploadRepossessionInfo(repossessionInfoListString, token()).subscribe({ dto ->
                RepossessionInfoService.getInstance().onRepossessionInfoUploaded(taskId, repossessionInfoList)
                RepossessionInfoService.getInstance().clearUploadFlag(repossessionInfoList)
                val repossessionInfoListResult = dto.repossessionInfo
                val repossessionMeterRecordListResult = dto.repossessionMeterRecord
                // The returned lists are passed to clearRepossessionData for the task's project
                // before saveRepossessionData stores them, so the clear always runs first.
                RepossessionInfoService.getInstance().clearRepossessionData(task.project_id, repossessionInfoListResult, repossessionMeterRecordListResult)

                // Meter records from the server are marked with sync_flag true before they are
                // saved; a null list is skipped by the safe call.
                repossessionMeterRecordListResult?.forEach { record ->
                    record.sync_flag = true
                }
                RepossessionInfoService.getInstance().saveRepossessionData(repossessionInfoListResult, repossessionMeterRecordListResult)

                cacheDataCount(1)
                countDownLatch.countDown()
            }, SyncProcess.ErrorConsumer("B10", processInfo()))
        }

        private fun downloadRepossessionInfo(projectId: Long, countDownLatch: CountDownLatch) {
            // When interrupted, the method returns before any request is sent.
            if (isInterrupted) {
                return
            }
            BuildingSyncApi.getInstance().pullRepossessionInfo(projectId, token()).subscribe({ dto ->
                val repossessionInfoList = dto.repossessionInfo
                val repossessionMeterRecordList = dto.repossessionMeterRecord
                // Same clear-mark-save order as the upload's success path, keyed here by the
                // projectId argument instead of the task's project.
                RepossessionInfoService.getInstance().clearRepossessionData(projectId, repossessionInfoList, repossessionMeterRecordList)

                repossessionMeterRecordList?.forEach { record ->
                    record.sync_flag = true
                }
                RepossessionInfoService.getInstance().saveRepossessionData(repossessionInfoList, repossessionMeterRecordList)

                cacheDataCount(1)
                countDownLatch.countDown()
            }, SyncProcess.ErrorConsumer("B11", processInfo()))
        }
    }

    /**
     * Both fields are lateinit: calling start before prepare, or prepare before init, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var process: SyncProcess
    private lateinit var context: Context

    override fun init(context: Context) {
        this.context = context
    }

    /**
     * This service ignores host and token.
     */
    override fun setHostAndToken(host: String, token: String) {
        // TODO: 此处不需要实现
    }

    override fun prepare(config: SyncConfig) {
        // Each prepare replaces the previous process with a new one built from this config.
        process = RepossessionSyncProcess(context, config.serviceName())
        process.setListener(config.listener())
        process.setCallback(config.callback())
        process.setParams(config.params())
    }

    override fun start() {
        process.execute()
    }
}

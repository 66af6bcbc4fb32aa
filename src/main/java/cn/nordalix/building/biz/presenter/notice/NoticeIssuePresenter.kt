/*
 * Backs the notice issue screen from the local database. loadIssueDetail picks the issue from the
 * task's rows and combines it with its logs, the task's members and a project setting into a
 * NoticeIssueDetail. toNoticeIssue fills in area, names and plan drawing from the area, user,
 * check item and photo services, falling back to names stored on the issue. saveIssue writes steps
 * through IssueService and reports success or failure to the view. No call here switches threads.
 */
package cn.nordalix.building.biz.presenter.notice

import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog
import cn.nordalix.bizcore.db.dataobject.building.BuildingTaskRole
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.bizcore.db.util.IdListUtils
import cn.nordalix.bizcore.service.base.SettingService
import cn.nordalix.bizcrash.exception.BizExceptionFactory
import cn.nordalix.building.biz.service.AreaService
import cn.nordalix.building.biz.manager.CheckItemManager
import cn.nordalix.building.biz.service.IssuePermission
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.PhotoService
import cn.nordalix.building.biz.service.UserService
import cn.nordalix.building.domain.biz.AudioInfo
import cn.nordalix.building.domain.notice.NoticeIssue
import cn.nordalix.building.domain.notice.NoticeIssueDetail
import cn.nordalix.building.domain.notice.Repairer
import cn.nordalix.building.domain.notice.RepairerFollower
import cn.nordalix.house.domain.notice.NoticeIssueRole
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken

/** Loads the notice issue from the local database and saves its steps there for upload. */
class NoticeIssuePresenter(private val view: NoticeIssueContract.NoticeIssueView) : NoticeIssueContract.Presenter {

    override fun loadIssueDetail(projectId: Long, taskId: Long, issueId: Long) {
        view.showLoading()
        // Every issue of the task is read, and the one with issueId is found in memory. Progress
        // is dismissed before either the error or the detail is shown.
        val issue = DatabaseManager.getInstance().queryJson("building_issue", BuildingIssue::class.java, "task_id = ?",
                null, taskId.toString()).firstOrNull { it.id == issueId }
        view.dismissProgress()
        if (issue == null) {
            // A missing issue is reported with code N01, and nothing else happens.
            view.showError(BizExceptionFactory.create("N01", IllegalArgumentException("no issue $issueId")))
            return
        }
        val limitSetting = ARouter.getInstance().navigation(SettingService::class.java)
                .getProjSetting(issue.project_id, "PROJ_LIMIT_CHANGE_FIX_DEADLINE")
        // The limit counts only when the setting is exactly "1"; null or any other value means
        // false.
        view.showIssueDetail(NoticeIssueDetail(toNoticeIssue(issue), IssueService.getInstance().getIssueLogs(issue.uuid),
                taskRoles(issue.task_id), "1" == limitSetting))
    }

    private fun toNoticeIssue(issue: BuildingIssue): NoticeIssue {
        val area = AreaService.getInstance().getArea(issue.area_id)
        // The plan is the area's own drawing, or else the one of the area above it.
        val drawingMd5 = area?.drawing_md5 ?: area?.let { AreaService.getInstance().getArea(it.father_id)?.drawing_md5 }
        // Null when the issue has no repairer or the user is unknown.
        val repairer = issue.repairer_id?.let { UserService.getInstance().getUser(it) }
        // Fallbacks apply in turn. area_id null becomes 0 and no area gives an empty path. The
        // area's path name comes from AreaService, then from the issue's stored area_path_name,
        // then "". The check item name is chosen the same way. Null positions become 0. A drawing
        // path is looked up only when there is a drawing md5.
        return NoticeIssue(issue.id, issue.uuid, issue.project_id, issue.task_id, issue.area_id ?: 0, area?.path ?: "",
                area?.let { AreaService.getInstance().getAreaPathName(it.id) } ?: issue.area_path_name ?: "",
                issue.check_item_key?.let { CheckItemManager.getInstance().getCheckItemPathName(it) }
                        ?: issue.check_item_path_name ?: "",
                issue.status, repairer?.let { Repairer(it.id, it.real_name) },
                UserService.getInstance().getUsers(IdListUtils.parseIds(issue.repairer_follower_ids))
                        .map { RepairerFollower(it.id, it.real_name) },
                issue.plan_end_on, issue.pos_x ?: 0, issue.pos_y ?: 0, drawingMd5,
                drawingMd5?.let { PhotoService.getInstance().getFilePath(it) })
    }

    /** The task's members with their roles, as the person picker takes them. */
    private fun taskRoles(taskId: Long): List<NoticeIssueRole> {
        // Every task_role row is read and filtered by task in memory. user_name is null when
        // UserService does not know the user.
        val roles = DatabaseManager.getInstance().queryJson("task_role", BuildingTaskRole::class.java, null, null)
                .filter { it.task_id == taskId }
                .map { mapOf("user_id" to it.user_id, "role_type" to it.role_type,
                        "user_name" to UserService.getInstance().getUser(it.user_id)?.real_name) }
        val gson = GsonHelper.getGson()
        // Gson builds each NoticeIssueRole from the map keys, so those keys must match the names
        // it reads.
        return gson.fromJson(gson.toJson(roles), object : TypeToken<List<NoticeIssueRole>>() {}.type)
    }

    override fun getMemoAudioList(issue: NoticeIssue): List<AudioInfo> {
        val audios = ArrayList<AudioInfo>()
        for (log in IssueService.getInstance().getIssueLogs(issue.uuid)) {
            for (md5 in IdListUtils.parseIds(log.memo_audio_md5_list)) {
                // An md5 with no local file resource is skipped.
                val resource = PhotoService.getInstance().getFileResource(md5) ?: continue
                audios.add(AudioInfo().apply {
                    path = resource.path
                    this.md5 = md5
                    // Each audio is marked as synced and takes its log's creation time, so all
                    // audios of one log share that time.
                    setSync_flag(true)
                    createTime = log.client_create_at
                })
            }
        }
        return audios
    }

    /** Shows the deadline, marked while the repair is still open past it. */
    override fun updateRepairTime(status: Int, time: Long) {
        view.setRepairTimeText(IssuePermission.getInstance().getDeadlineText(status, time))
        view.setRepairTimeHighlight(IssuePermission.getInstance().isRepairOverdue(status, time))
    }

    /** The project of the task requires a photo with each step. */
    override fun isPhotoRequired(taskId: Long): Boolean = IssueService.getInstance().isPhotoRequired(taskId)

    override fun saveIssue(issue: NoticeIssue, logs: List<BuildingIssueLog>) {
        view.showSavingDialog()
        try {
            // Only a RuntimeException is caught. On failure the same issue and logs are handed
            // back to the view's fail dialog. On both paths progress is dismissed first.
            IssueService.getInstance().saveLogs(logs)
        } catch (e: RuntimeException) {
            view.dismissProgress()
            view.showOperateFailDialog(issue, logs)
            return
        }
        view.dismissProgress()
        view.onSaveSuccess()
    }

    override fun calculateIssueStatus(status: Int, repairerId: Long?): Int =
            IssueService.getInstance().computeStatus(status, repairerId)
}

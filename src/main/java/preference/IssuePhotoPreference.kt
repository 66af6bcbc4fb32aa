package preference

import android.content.Context
import cn.nordalix.bizbase.BizBaseApplication

/** Whether the sync downloads the photos of issues. */
object IssuePhotoPreference {
    private fun prefs() = BizBaseApplication.appContext!!.getSharedPreferences("issue_photo", Context.MODE_PRIVATE)

    fun isDownloadIssuePhoto(): Boolean = prefs().getBoolean("download_issue_photo", true)

    fun setDownloadIssuePhoto(enabled: Boolean) {
        prefs().edit().putBoolean("download_issue_photo", enabled).apply()
    }

    /** Per user: whether the photos of issues that passed the audit are downloaded too. */
    fun isLoadPassAuditIssuePhoto(userId: Long): Boolean = prefs().getBoolean("load_pass_audit_$userId", false)

    fun setLoadPassAuditIssuePhoto(userId: Long, enabled: Boolean) {
        prefs().edit().putBoolean("load_pass_audit_$userId", enabled).apply()
    }
}

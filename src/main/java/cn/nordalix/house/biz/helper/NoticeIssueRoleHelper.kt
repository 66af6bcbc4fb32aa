/*
 * Splits notice issue roles by type, converts them to and from JSON, and opens the shared person
 * picker for choosing repairers. Type 20 roles are split by whether the same user also holds a
 * type 10 role, and roles of any other type appear in neither result. Both picker launchers put
 * the full role list as JSON into each tab and into the custom data. They differ only in multiple
 * choice, title and the request code the result returns under.
 */
package cn.nordalix.house.biz.helper

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.entity.biz.SelectPersonTagInfo
import cn.nordalix.house.R
import cn.nordalix.house.domain.notice.NoticeIssueRole
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.lang.reflect.Type
import router.ServiceLocator

object NoticeIssueRoleHelper {

    /**
     * The TypeToken keeps the list's element type, which a plain List class would lose to erasure.
     * Parsing and serialising both use it.
     */
    private val roleListType: Type = object : TypeToken<List<NoticeIssueRole>>() {}.type

    // Roles of type 20 whose user also holds a role of type 10
    fun getMatchingRoles(roleList: List<NoticeIssueRole>): List<NoticeIssueRole> {
        // Example: roles (u1, 20), (u1, 10), (u2, 20) give [(u1, 20)] here and [(u2, 20)] from
        // getNonMatchingRoles.
        val list20 = filterRoleType20(roleList)
        val list10 = filterRoleType10(roleList)
        val userIds10 = list10.map { it.user_id }
        return list20.filter { userIds10.contains(it.user_id) }
    }

    // Roles of type 20 whose user holds no role of type 10
    fun getNonMatchingRoles(roleList: List<NoticeIssueRole>): List<NoticeIssueRole> {
        val list20 = filterRoleType20(roleList)
        val list10 = filterRoleType10(roleList)
        val userIds10 = list10.map { it.user_id }
        return list20.filter { !userIds10.contains(it.user_id) }
    }

    fun selectCommonRepairer(activity: Activity, roleList: List<NoticeIssueRole>, selectedUserIds: String) {
        // Multiple choice, with the result returning under request code 104.
        launchSelectPerson(activity, roleList, selectedUserIds, true,
                R.string.building_select_common_repairer, "/house/service/notice_issue_repairer",
                104)
    }

    fun selectRepairer(activity: Activity, roleList: List<NoticeIssueRole>, selectedUserIds: String) {
        // Single choice, with the result returning under 103 so the caller can tell it apart from
        // the common repairer pick.
        launchSelectPerson(activity, roleList, selectedUserIds, false,
                R.string.building_select_leader_repairer, "/house/service/notice_issue_repairer",
                103)
    }

    private fun launchSelectPerson(activity: Activity, roleList: List<NoticeIssueRole>, repairerList: String,
                                   isMultiple: Boolean, titleId: Int, path: String,
                                   requestCode: Int) {
        val selectPersonTagInfoList = mutableListOf<SelectPersonTagInfo>()
        selectPersonTagInfoList.add(SelectPersonTagInfo(activity.getString(R.string.building_corrective_person), mutableListOf<String>().apply { add(toJson(roleList)) }))
        selectPersonTagInfoList.add(SelectPersonTagInfo(activity.getString(R.string.building_tab_title_both_repairer_and_checker), mutableListOf<String>().apply { add(toJson(roleList)) }))
        Bundle().also {
            // Preselected user IDs are passed only when the string is non-empty.
            if (!TextUtils.isEmpty(repairerList)) {
                it.putString("USER_IDS", repairerList)
            }
            it.putBoolean("IS_MULTIPLE", isMultiple)
            it.putString("NAME", activity.getString(titleId))
            it.putString("PATH", path)
            it.putSerializable("LIST", selectPersonTagInfoList as Serializable)
            it.putString("CUSTOM_USER_REPOSITORY_DATA", toJson(roleList))
        }.let { bundle ->
                    ServiceLocator.getInstance().build("/publicui/activity/select_person")
                            .with(bundle)
                            .navigation(activity, requestCode)
                }
    }

    fun parseRoleList(roleListStr: String): List<NoticeIssueRole> {
        return try {
            // Any exception from parsing or from the cast is caught and gives an empty list, so
            // callers never receive an error from malformed input.
            GsonHelper.getGson().fromJson(roleListStr, roleListType) as List<NoticeIssueRole>
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    private fun filterRoleType20(list: List<NoticeIssueRole>): List<NoticeIssueRole> {
        return list.filter { it.role_type == 20 }
    }

    private fun filterRoleType10(list: List<NoticeIssueRole>): List<NoticeIssueRole> {
        return list.filter { it.role_type == 10 }
    }

    private fun toJson(list: List<NoticeIssueRole>): String {
        return GsonHelper.getGson().toJson(list, roleListType)
    }
}

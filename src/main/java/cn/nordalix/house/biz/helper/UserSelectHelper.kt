package cn.nordalix.house.biz.helper

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.common.User
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.widget.fragment.SelectDateDialogFragment
import router.ServiceLocator

/**
 * The pickers of the batch appointment: people (one, request 103, or several, request 104), a responsible unit
 * (request 105) and a repair date. The host hands the results back to the popup.
 */
object UserSelectHelper {

    /** The people known here; the project's people come with its base data. */
    fun selectRepairer(activity: Activity, projectId: Long, teamId: Long?, isMultiple: Boolean, hint: String,
                       selectedIds: String) {
        val people = DatabaseManager.getInstance().queryJson("user", User::class.java, null, "id")
                .map { mapOf("user_id" to it.id, "user_name" to it.real_name) }
        select(activity, people, isMultiple, hint, selectedIds, if (isMultiple) 104 else 103)
    }

    /** The units the known people work for. */
    fun selectResponsibleUnit(activity: Activity, projectId: Long, hint: String, selectedId: String) {
        val units = DatabaseManager.getInstance().queryJson("user", User::class.java, null, "id")
                .filter { it.partner_id != null }.distinctBy { it.partner_id }
                .map { mapOf("user_id" to it.partner_id, "user_name" to it.partner_name) }
        select(activity, units, false, hint, selectedId, 105)
    }

    private fun select(activity: Activity, rows: List<Map<String, Any?>>, isMultiple: Boolean, hint: String,
                       selectedIds: String, requestCode: Int) {
        val bundle = Bundle()
        bundle.putString("USER_IDS", selectedIds)
        bundle.putBoolean("IS_MULTIPLE", isMultiple)
        bundle.putString("NAME", hint)
        bundle.putString("CUSTOM_USER_REPOSITORY_DATA", GsonHelper.getGson().toJson(rows))
        ServiceLocator.getInstance().build("/publicui/activity/select_person").with(bundle).navigation(activity, requestCode)
    }

    fun showRepairTimePicker(fragmentManager: FragmentManager, initialTime: Long,
                             listener: SelectDateDialogFragment.DateSelectListener) {
        SelectDateDialogFragment(initialTime, listener).show(fragmentManager, SelectDateDialogFragment.TAG)
    }
}

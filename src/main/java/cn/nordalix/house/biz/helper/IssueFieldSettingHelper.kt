/*
 * Supplies the issue field settings list: stored settings come from the service resolved through
 * ServiceLocator, and when none are stored a default list of fifteen entries is built from string
 * resources, saved and returned. The display and selection variants keep one entry per group_id
 * and then overwrite name and group_name with project custom values whose s_key equals the setting
 * id. getSelectedFieldSettings and refreshFieldSettings both match stored and default entries by
 * id and copy isSelect between them, but in opposite directions. A Context is needed wherever
 * defaults may be built, because their names come from resources.
 */
package cn.nordalix.house.biz.helper

import android.content.Context
import cn.nordalix.bizcore.db.dataobject.house.HouseIssueFieldSetting
import cn.nordalix.house.R
import cn.nordalix.house.biz.service.issue.IssueFieldSettingService
import cn.nordalix.house.domain.comparator.IssueFieldSettingComparator
import cn.nordalix.util.common.CollectionUtils
import cn.nordalix.building.biz.manager.ProjCustomSettingManager
import router.ServiceLocator
import java.util.Collections

object IssueFieldSettingHelper {

    /**
     * Resolved once, when the object is first accessed, and shared by every method below.
     */
    private val issueFieldSettingService = ServiceLocator.getInstance()
        .getService(IssueFieldSettingService::class.java)

    /**
     * Looks up the custom settings for proj_id and, for each setting whose id equals a custom
     * s_key, replaces both name and group_name with that value, the first match winning. The same
     * setting objects are changed in place and returned, so the caller's list sees the new names.
     * For example, id "memo" with a custom entry s_key "memo" and value "Note" ends up with name
     * and group_name both "Note".
     */
    private fun applyProjCustomSettings(
        proj_id: Long,
        list: List<HouseIssueFieldSetting>
    ): List<HouseIssueFieldSetting> {
        val projCustomSettingsList = ProjCustomSettingManager.getInstance().getProjCustomSettings(proj_id, true)
        // No custom settings leaves the input list and its names untouched.
        if (CollectionUtils.isEmpty(projCustomSettingsList)) {
            return list
        }
        return list.map { setting ->
            val projCustomSetting = projCustomSettingsList!!.firstOrNull {
                it.s_key == setting.id
            }
            if (projCustomSetting != null) {
                setting.name = projCustomSetting.value
                setting.group_name = projCustomSetting.value
            }
            setting
        }
    }

    /**
     * Builds new objects on every call, so callers may change them freely. order runs 1 to 13,
     * with area and tile sharing order 5 and the two repairer entries sharing order 6; group_order
     * 1 and 2 tells them apart within the shared group_id and group_name.
     */
    private fun createDefaultFieldSettings(context: Context): MutableList<HouseIssueFieldSetting> {
        val picture = HouseIssueFieldSetting().apply {
            id = "picture"
            group_id = "picture"
            name = context.resources.getString(R.string.house_issue_field_picture)
            group_name = context.resources.getString(R.string.house_issue_field_picture)
            order = 1
            isSelect = true
            read_only = false
        }
        val check_item = HouseIssueFieldSetting().apply {
            id = "check_item"
            group_id = "check_item"
            name = context.resources.getString(R.string.building_check_item)
            group_name = context.resources.getString(R.string.building_check_item)
            order = 2
            isSelect = true
            read_only = false
        }
        // The only entry marked read_only, and one of three default entries with isSelect false,
        // with repairer_follower and memo.
        val check_item_type = HouseIssueFieldSetting().apply {
            id = "check_item_type"
            group_id = "check_item_type"
            name = context.resources.getString(R.string.house_issue_field_check_item_type)
            group_name = context.resources.getString(R.string.house_issue_field_check_item_type)
            order = 3
            isSelect = false
            read_only = true
        }
        val desc = HouseIssueFieldSetting().apply {
            id = "desc"
            group_id = "desc"
            name = context.resources.getString(R.string.house_issue_desc)
            group_name = context.resources.getString(R.string.house_issue_desc)
            order = 4
            isSelect = true
            read_only = false
        }
        // area and tile form the single "area_tile" group, so the one-per-group methods keep only
        // one of them.
        val area = HouseIssueFieldSetting().apply {
            id = "area"
            group_id = "area_tile"
            name = context.resources.getString(R.string.building_issue_area)
            group_name = context.resources.getString(R.string.house_issue_field_area_tile)
            order = 5
            group_order = 1
            isSelect = true
            read_only = false
        }
        val tile = HouseIssueFieldSetting().apply {
            id = "tile"
            group_id = "area_tile"
            name = context.resources.getString(R.string.building_tile_position)
            group_name = context.resources.getString(R.string.house_issue_field_area_tile)
            order = 5
            group_order = 2
            isSelect = true
            read_only = false
        }
        val repairer = HouseIssueFieldSetting().apply {
            id = "repairer"
            group_id = "repairers"
            name = context.resources.getString(R.string.building_leader_repairer)
            group_name = context.resources.getString(R.string.house_issue_field_repairer)
            order = 6
            group_order = 1
            isSelect = true
            read_only = false
        }
        val repairer_follower = HouseIssueFieldSetting().apply {
            id = "repairer_follower"
            group_id = "repairers"
            name = context.resources.getString(R.string.building_common_repairer)
            group_name = context.resources.getString(R.string.house_issue_field_repairer)
            order = 6
            group_order = 2
            isSelect = false
            read_only = false
        }
        val repair_time = HouseIssueFieldSetting().apply {
            id = "repair_time"
            group_id = "repair_time"
            name = context.resources.getString(R.string.building_corrective_time)
            group_name = context.resources.getString(R.string.building_corrective_time)
            order = 7
            isSelect = true
            read_only = false
        }
        val order_of_severity = HouseIssueFieldSetting().apply {
            id = "order_of_severity"
            group_id = "order_of_severity"
            name = context.resources.getString(R.string.building_issue_condition)
            group_name = context.resources.getString(R.string.building_issue_condition)
            order = 8
            isSelect = true
            read_only = false
        }
        val memo = HouseIssueFieldSetting().apply {
            id = "memo"
            group_id = "memo"
            name = context.resources.getString(R.string.building_memo)
            group_name = context.resources.getString(R.string.building_memo)
            order = 9
            isSelect = false
            read_only = false
        }
        // this.name sets the setting's property explicitly, since a local val called name is being
        // declared here.
        val name = HouseIssueFieldSetting().apply {
            id = "PROJ_ISSUE_REASON_NAME"
            group_id = "PROJ_ISSUE_REASON_NAME"
            this.name = context.resources.getString(R.string.house_issue_field_issue_reason_name)
            group_name = context.resources.getString(R.string.house_issue_field_issue_reason_name)
            order = 10
            isSelect = true
            read_only = false
        }
        val suggest = HouseIssueFieldSetting().apply {
            id = "PROJ_ISSUE_SUGGEST_NAME"
            group_id = "PROJ_ISSUE_SUGGEST_NAME"
            this.name = context.resources.getString(R.string.house_issue_field_issue_suggest_name)
            group_name = context.resources.getString(R.string.house_issue_field_issue_suggest_name)
            order = 11
            isSelect = true
            read_only = false
        }
        val potential = HouseIssueFieldSetting().apply {
            id = "PROJ_POTENTIAL_RISK_NAME"
            group_id = "PROJ_POTENTIAL_RISK_NAME"
            this.name = context.resources.getString(R.string.house_issue_field_issue_potential_risk_name)
            group_name = context.resources.getString(R.string.house_issue_field_issue_potential_risk_name)
            order = 12
            isSelect = true
            read_only = false
        }
        val action = HouseIssueFieldSetting().apply {
            id = "PROJ_PREVENTIVE_ACTION_NAME"
            group_id = "PROJ_PREVENTIVE_ACTION_NAME"
            this.name = context.resources.getString(R.string.house_issue_field_issue_preventive_action_name)
            group_name = context.resources.getString(R.string.house_issue_field_issue_preventive_action_name)
            order = 13
            isSelect = true
            read_only = false
        }

        // The distinct group_ids in this order are exactly the list checked by
        // isDefaultGroupIdList.
        return mutableListOf(
                picture, check_item, check_item_type, desc, area, tile,
                repairer, repairer_follower, repair_time, order_of_severity, memo,
                name, suggest, potential, action
        )
    }

    /**
     * Returns the stored settings sorted with IssueFieldSettingComparator. When nothing is stored,
     * it saves the defaults first and returns them in creation order, so the first call has a
     * persistence side effect.
     */
    fun getFieldSettings(context: Context): MutableList<HouseIssueFieldSetting> {
        var list = issueFieldSettingService.getAllFieldSettings()
        if (CollectionUtils.isEmpty(list)) {
            list = createDefaultFieldSettings(context)
            saveFieldSettings(list)
        } else {
            // Sorts the service's list in place, so that list must be mutable.
            Collections.sort(list, IssueFieldSettingComparator())
        }
        return list
    }

    /**
     * @param group_unique 是否分组去重
     */
    fun getDisplayFieldSettings(
        context: Context,
        proj_id: Long,
        group_unique: Boolean
    ): List<HouseIssueFieldSetting> {
        // group_unique chooses the one-per-group list or the full list before project names are
        // applied.
        return applyProjCustomSettings(
            proj_id,
            if (group_unique) getGroupUniqueFieldSettings(context) else getFieldSettings(context)
        )
    }

    /**
     * Keeps the first setting of each group_id in getFieldSettings order and drops later ones,
     * because Set.add returns false for a group_id already seen.
     */
    fun getGroupUniqueFieldSettings(context: Context): List<HouseIssueFieldSetting> {
        val groupIdSet = mutableSetOf<String>()
        val list = mutableListOf<HouseIssueFieldSetting>()
        getFieldSettings(context).forEach {
            if (groupIdSet.add(it.group_id)) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * 获取已选的字段集合
     */
    fun getSelectedFieldSettings(context: Context, projectId: Long): List<HouseIssueFieldSetting> {
        // Starts from the defaults and copies each stored isSelect onto the default with the same
        // id. Stored ids that have no default are left out, and defaults with no stored match keep
        // their default isSelect. No entry is removed for being unselected; the result is one
        // entry per group_id, sorted, with project names applied.
        val list = issueFieldSettingService.getAllFieldSettings()
        if (!CollectionUtils.isEmpty(list)) {
            val mergedList = createDefaultFieldSettings(context).map {
                list.find { field -> field.id == it.id }
                        ?.isSelect?.let { select -> it.isSelect = select }
                it
            }
            val idSet = mutableSetOf<String>()
            val groupFields = mutableListOf<HouseIssueFieldSetting>()
            mergedList.forEach {
                if (idSet.add(it.group_id)) {
                    groupFields.add(it)
                }
            }
            Collections.sort(groupFields, IssueFieldSettingComparator())
            return applyProjCustomSettings(projectId, groupFields)
        }
        // Reached only when nothing is stored, and returns that result without creating defaults.
        return list
    }

    fun getFieldSettingById(id: String): HouseIssueFieldSetting? {
        return issueFieldSettingService.getFieldSettingById(id)
    }

    /**
     * List equality depends on order and length, so the same group ids in another order, or with
     * an extra id, give false.
     */
    fun isDefaultGroupIdList(fieldGroupIdList: List<String>): Boolean {
        val groupIdList = listOf(
                "picture",
                "check_item", "check_item_type",
                "desc",
                "area_tile", "repairers",
                "repair_time", "order_of_severity", "memo",
                "PROJ_ISSUE_REASON_NAME", "PROJ_ISSUE_SUGGEST_NAME", "PROJ_POTENTIAL_RISK_NAME", "PROJ_PREVENTIVE_ACTION_NAME"
        )
        return fieldGroupIdList == groupIdList
    }

    /**
     * 刷新已存储的字段设置
     */
    fun refreshFieldSettings(context: Context) {
        val list = issueFieldSettingService.getAllFieldSettings()
        if (!CollectionUtils.isEmpty(list)) {
            val defaultList = createDefaultFieldSettings(context)
            val refreshedList = list.map {
                defaultList.find { field -> field.id == it.id }
                        ?.isSelect?.let { select -> it.isSelect = select }
                it
            }
            saveFieldSettings(refreshedList)
        }
    }

    fun updateFieldSetting(fieldSetting: HouseIssueFieldSetting) {
        issueFieldSettingService.updateFieldSetting(fieldSetting)
    }

    /**
     * Also used by getFieldSettings to persist the defaults and by refreshFieldSettings to write
     * back the reset list.
     */
    fun saveFieldSettings(fieldList: List<HouseIssueFieldSetting>) {
        issueFieldSettingService.saveFieldSettings(fieldList)
    }

}

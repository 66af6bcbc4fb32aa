package cn.nordalix.house.biz.helper

import cn.nordalix.bizcore.service.base.SettingService
import cn.nordalix.building.biz.manager.BusinessInfoManager
import com.alibaba.android.arouter.launcher.ARouter

/** Whether the current project assigns issues to responsible units (its setting PROJ_RESPONSIBLE_UNIT is "1"). */
object ResponsibleUnitSwitch {

    fun isEnabled(): Boolean {
        val projectId = BusinessInfoManager.getInstance().projectId ?: return false
        return "1" == ARouter.getInstance().navigation(SettingService::class.java)
                .getProjSetting(projectId, "PROJ_RESPONSIBLE_UNIT")
    }
}

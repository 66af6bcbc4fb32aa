package cn.nordalix.bizcore.helper

import cn.nordalix.bizbase.BizBaseApplication

/** Whether a business module ("xunjian": inspection) plans its own automatic syncs: only when the app runs alone. */
object ModuleHelper {

    fun isModuleEnabled(moduleName: String): Boolean = !AppModeHelper.isCombineApp(BizBaseApplication.appContext!!)
}

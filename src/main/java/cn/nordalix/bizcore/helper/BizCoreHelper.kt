package cn.nordalix.bizcore.helper

import android.content.Context
import cn.nordalix.bizbase.login.LoginInfo

/** Whether the business features are on: they need a login. */
object BizCoreHelper {

    fun isFeatureEnabled(context: Context): Boolean = LoginInfo.getInstance().isLogin
}

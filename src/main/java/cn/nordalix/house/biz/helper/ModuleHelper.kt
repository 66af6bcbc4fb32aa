package cn.nordalix.house.biz.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizsync.util.SyncServiceBinder
import cn.nordalix.building.config.BuildingCategoryHelper
import houseconfig.HouseConfig
import houseinit.HouseInitializer

object ModuleHelper {

    fun init(context: Context) {
        HouseConfig.init(LoginInfo.getInstance().token, LoginInfo.getInstance().userId)
        HouseInitializer.init(context.applicationContext)
    }

    fun moduleOut(activity: Activity, projectId: Long?) {
        // Sync is stopped once the binding completes; the binder holds no connection to end. The
        // result below is set without waiting for that.
        SyncServiceBinder.bind(activity) { connection ->
            connection.cancelSync(BuildingCategoryHelper.PLAN_ID)
        }
        activity.run {
            val intent = Intent()
            // The caller reads the project id from this extra. The activity itself is not finished
            // here.
            intent.putExtra("PROJECT_ID", projectId)
            setResult(Activity.RESULT_OK, intent)
        }
    }
}

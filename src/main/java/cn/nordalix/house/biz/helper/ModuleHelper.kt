package cn.nordalix.house.biz.helper

import account.LoginManager
import account.UserManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.nordalix.bizsync.util.SyncConnection
import houseconfig.HouseConfig
import houseinit.HouseInitializer

object ModuleHelper {

    fun init(context: Context) {
        HouseConfig.init(LoginManager.getToken(), UserManager.getInstance().getUserId())
        HouseInitializer.init(context.applicationContext)
    }

    fun moduleOut(activity: Activity, projectId: Long?) {
        // Sync is stopped and then disconnected once the binding completes. The result below is
        // set without waiting for that.
        SyncConnection.bind(activity) { connection ->
            connection.stopSync(0)
            connection.disconnect(0)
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

/*
 * Application entry point that, when the process starts, sets up shared services in a fixed order.
 * It publishes its context to the static slot on BizBaseApplication, then initializes routing, the
 * database and logging, points three clients at one base URL, and starts push messaging.
 * attachBaseContext runs before onCreate and installs MultiDex first.
 */
package cn.fenlelix.houseqmapp

import android.content.Context
import android.support.multidex.MultiDex
import cn.nordalix.bizbase.BizBaseApplication
import cn.nordalix.bizbase.config.BizBaseConfig
import cn.nordalix.bizbase.util.push.PushManager
import cn.nordalix.bizbase.util.push.base.config.PushIdConfig
import cn.nordalix.bizbase.util.push.xiaomi.config.XiaomiConfig
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.bizcore.sync.api.CoreSyncApi
import cn.nordalix.building.biz.sync.api.BuildingSyncApi
import cn.nordalix.login.ui.activity.LoginActivity
import cn.nordalix.util.log.Logger
import com.alibaba.android.arouter.launcher.ARouter

class BuildingApplication : BizBaseApplication() {

    companion object {
        /**
         * Lets Java callers invoke this as a static method.
         */
        @JvmStatic
        fun setAppContext(appContext: Context?) {
            BizBaseApplication.appContext = appContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        setAppContext(applicationContext)
        ARouter.init(this)
        // init comes before the getInstance call below that turns off database debugging.
        DatabaseManager.init(this)
        Logger.setDebug(false)
        DatabaseManager.getInstance().setDebug(false)
        // When the server.url system property is unset, the literal default host is used.
        val baseUrl = System.getProperty("server.url", "https://server.example")
        BizBaseConfig.setBaseUrl(baseUrl)
        // Both sync APIs get the same URL as BizBaseConfig, so they stay consistent.
        CoreSyncApi.setBaseUrl(baseUrl)
        BuildingSyncApi.setBaseUrl(baseUrl)
        PushManager.init(XiaomiConfig("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY"), PushIdConfig(R::class.java), LoginActivity::class.java.name)
        PushManager.getInstance(applicationContext).start()
        // Debug is switched off only after start has already run.
        PushManager.getInstance(applicationContext).setDebug(false)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // startup.
        MultiDex.install(this)
    }
}

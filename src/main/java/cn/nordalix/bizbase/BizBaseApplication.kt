package cn.nordalix.bizbase

import android.app.Application
import android.content.Context

/** The base of the app's Application: holds the process-wide context. */
open class BizBaseApplication : Application() {

    companion object {
        @JvmStatic
        var appContext: Context? = null
    }
}

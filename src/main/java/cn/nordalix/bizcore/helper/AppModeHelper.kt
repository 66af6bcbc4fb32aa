package cn.nordalix.bizcore.helper

import android.content.Context

/** Whether the modules run in their own app or inside the combined app of several modules. */
object AppModeHelper {
    private const val STANDALONE_PACKAGE = "cn.fenlelix.houseqmapp"

    fun isCombineApp(context: Context): Boolean = context.packageName != STANDALONE_PACKAGE

    /** Inside the combined app its host runs the sync, so the module offers fewer settings. */
    fun isLimitedMode(context: Context): Boolean = isCombineApp(context)
}

/*
 * Checks the new statistics screen against the stub server. With a valid login and project 201 set
 * beforehand, it shows the task count and keeps the entry to the old statistics hidden. A second
 * instance, built after the token is replaced with an expired one, reveals that entry once its
 * request fails. The count is compared through the same string resource the screen formats with,
 * filled with 2.
 */
package cn.nordalix.building.ui.activity

import android.view.View
import android.widget.TextView
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.building.R
import cn.nordalix.building.biz.manager.BusinessInfoManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StatisticsNewActivityTest {
    @Before
    fun server() = StubServer.startForApp()

    @Test
    fun theProjectsStatisticsShowAndTheOldEntryOnlyWhenTheyFail() {
        loginAs("zhangsan", "zs123456")
        BusinessInfoManager.getInstance().setProjectId(201L)
        val activity = Robolectric.buildActivity(StatisticsNewActivity::class.java).setup().get()
        val tasks = activity.findViewById<TextView>(R.id.tv_task_count)
        waitUntil { tasks.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.building_statistics_task_count, 2), tasks.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_old_statistics).visibility)

        LoginInfo.getInstance().save(1001L, "张三", "expired-token")
        // A fresh instance is needed because the first screen's request already succeeded.
        val failed = Robolectric.buildActivity(StatisticsNewActivity::class.java).setup().get()
        val oldEntry = failed.findViewById<View>(R.id.tv_old_statistics)
        waitUntil { oldEntry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, oldEntry.visibility)
    }
}

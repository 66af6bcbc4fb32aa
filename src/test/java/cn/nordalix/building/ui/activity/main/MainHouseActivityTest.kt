package cn.nordalix.building.ui.activity.main

import android.content.Intent
import android.view.View
import android.widget.TabHost
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.building.R
import cn.nordalix.building.biz.manager.BusinessInfoManager
import cn.nordalix.building.biz.manager.ProjectManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MainHouseActivityTest {
    @Before
    fun server() = StubServer.startForApp()

    /** Logs in, opens the house screen, and answers its statistics tab once the server has answered. */
    private fun statisticsTabAfterLogin(user: String, password: String): View {
        loginAs(user, password)
        val activity = Robolectric.buildActivity(MainHouseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainHouseActivity::class.java)).setup().get()
        waitUntil { ProjectManager.getInstance().teams.isNotEmpty() && BusinessInfoManager.getInstance().projectId != null }
        return activity.findViewById<TabHost>(R.id.tabhost).tabWidget.getChildAt(2)
    }

    @Test
    fun aTeamCodeThatTheCodeNamesShowsStatistics() {
        val tab = statisticsTabAfterLogin("zhangsan", "zs123456")
        waitUntil { tab.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, tab.visibility)
    }

    @Test
    fun anotherTeamCodeHidesStatistics() {
        val tab = statisticsTabAfterLogin("lisi", "ls123456")
        // The statistics projects come back within a second; the tab stays hidden all the same.
        waitUntil(1_000) { false }
        assertEquals(View.GONE, tab.visibility)
        assertEquals(203L, BusinessInfoManager.getInstance().projectId)
    }
}

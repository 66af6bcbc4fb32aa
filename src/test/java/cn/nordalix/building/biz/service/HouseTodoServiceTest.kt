/*
 * Checks that ARouter's lookup of ModuleTodoService yields a HouseTodoServiceImpl, so the to-do
 * provider is routed and can be built in a test run.
 */
package cn.nordalix.building.biz.service

import cn.nordalix.bizcore.service.define.ModuleTodoService
import cn.nordalix.building.biz.service.todo.HouseTodoServiceImpl
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HouseTodoServiceTest {
    @Test
    fun theHouseTodoProviderIsFoundWithTheServicesItLooksUp() {
        assertTrue(ARouter.getInstance().navigation(ModuleTodoService::class.java) is HouseTodoServiceImpl)
    }
}

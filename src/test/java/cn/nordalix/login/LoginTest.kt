/*
 * Runs the login screen against StubServer, started anew before each test, through the shared
 * loginAs helper. That helper returns the login activity together with the activity it started
 * next, or null. A good login stores the user id, name and a token in LoginInfo, finishes the
 * screen and opens MainBuildingActivity. Refused logins leave LoginInfo logged out, keep the
 * screen open and show their reason in tv_message.
 */
package cn.nordalix.login

import android.widget.TextView
import cn.fenlelix.houseqmapp.loginAs
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.building.ui.activity.main.MainBuildingActivity
import cn.nordalix.login.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun server() = StubServer.startForApp()

    /**
     * Reads the text the login screen shows in its message view.
     */
    private fun message(activity: LoginActivity) = activity.findViewById<TextView>(R.id.tv_message).text.toString()

    @Test
    fun goodLoginIsStoredAndGoesOnToTheMainScreen() {
        val (activity, next) = loginAs("zhangsan", "zs123456")
        assertEquals(1001L, LoginInfo.getInstance().userId)
        assertEquals("张三", LoginInfo.getInstance().userName)
        assertTrue(LoginInfo.getInstance().token.isNotEmpty())
        assertTrue(activity.isFinishing)
        assertEquals(MainBuildingActivity::class.java.name, next!!.component!!.className)

        // With a login stored, a fresh login screen finishes at once and forwards to the main
        // screen.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(again.isFinishing)
        assertEquals(MainBuildingActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldAndWrongPasswordAreRefused() {
        // An empty password field is refused with its own message, separate from the
        // wrong-password one.
        val (empty, _) = loginAs("zhangsan", "")
        assertEquals(empty.getString(R.string.login_empty_field), message(empty))
        val (wrong, next) = loginAs("zhangsan", "wrong")
        assertEquals(wrong.getString(R.string.login_wrong_password), message(wrong))
        assertFalse(LoginInfo.getInstance().isLogin)
        assertFalse(wrong.isFinishing)
        assertNull(next)
    }
}

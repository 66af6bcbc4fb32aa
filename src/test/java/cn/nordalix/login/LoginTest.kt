package cn.nordalix.login

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.login.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    /** Logs in on a new login screen and waits for the server's answer. */
    private fun login(user: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_user_name).setText(user)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<TextView>(R.id.btn_login).performClick()
        val message = activity.findViewById<TextView>(R.id.tv_message)
        val until = System.currentTimeMillis() + 10_000
        while (message.text == activity.getString(R.string.login_in_progress) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    private fun message(activity: LoginActivity) = activity.findViewById<TextView>(R.id.tv_message).text.toString()

    @Test
    fun goodLoginIsStoredAndGoesOnToTheMainScreen() {
        val activity = login("zhangsan", "zs123456")
        assertEquals(1001L, LoginInfo.getInstance().userId)
        assertEquals("张三", LoginInfo.getInstance().userName)
        assertTrue(LoginInfo.getInstance().token.isNotEmpty())
        assertTrue(activity.isFinishing)
        val main = "cn.nordalix.building.ui.activity.main.MainBuildingActivity"
        assertEquals(main, shadowOf(activity).nextStartedActivity.component!!.className)

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(again.isFinishing)
        assertEquals(main, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldAndWrongPasswordAreRefused() {
        val empty = login("zhangsan", "")
        assertEquals(empty.getString(R.string.login_empty_field), message(empty))
        val wrong = login("zhangsan", "wrong")
        assertEquals(wrong.getString(R.string.login_wrong_password), message(wrong))
        assertFalse(LoginInfo.getInstance().isLogin)
        assertFalse(wrong.isFinishing)
    }
}

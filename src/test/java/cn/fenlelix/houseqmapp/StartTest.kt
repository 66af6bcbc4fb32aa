/*
 * Start-up and push tests run under Robolectric. The first checks that the application is the
 * app's own class and is registered as the base context. It also checks that the database opens
 * and that the launcher is the login screen with its button. The second sends push broadcasts
 * through the main looper and checks that the saved user id becomes the push account only on a
 * successful register, and that a click opens the launcher.
 */
package cn.fenlelix.houseqmapp

import android.content.Intent
import android.os.Looper
import cn.nordalix.bizbase.BizBaseApplication
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.login.ui.activity.LoginActivity
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun applicationAndLauncherComeUp() {
        assertTrue(app is BuildingApplication)
        assertSame(app, BizBaseApplication.appContext)
        assertTrue(DatabaseManager.getInstance().writableDatabase.isOpen)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertNotNull(login.findViewById(cn.nordalix.login.R.id.btn_login))
    }

    /**
     * Sends a push broadcast to this package carrying the type, command, result code and one
     * argument. It then idles the main looper so the receiver has run before the caller asserts.
     */
    private fun push(type: String, command: String? = null, code: Long = 0L) {
        val intent = Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.packageName)
            .putExtra(PushMessageReceiver.EXTRA_TYPE, type).putExtra("command", command)
            .putExtra("result_code", code).putExtra("args", arrayOf("reg-1"))
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushRegisterBindsTheUserAndAClickOpensTheLauncher() {
        LoginInfo.getInstance().save(1001L, "张三", "token")
        // With a non-zero result code the register must leave the account unset.
        push("command", "register", 70000001L)
        assertNull(MiPushClient.getAccount())
        // The default result code 0 binds the saved user id 1001, as the text "1001".
        push("command", "register")
        assertEquals("1001", MiPushClient.getAccount())

        push("clicked")
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

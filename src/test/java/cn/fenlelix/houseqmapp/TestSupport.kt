package cn.fenlelix.houseqmapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nordalix.login.R
import cn.nordalix.login.ui.activity.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Runs the main looper until the condition holds, for at most the time given (ten seconds). */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMillis
    while (!condition() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

private var taps = 0

/** Taps the view as a person would, well after any tap before (ClickUtils drops quick repeats). */
fun tap(view: View) {
    ShadowSystemClock.advanceBy(Duration.ofMinutes((++taps).toLong()))
    view.performClick()
}

/** Logs in on the login screen and answers it, and the intent it started (null if none). */
fun loginAs(user: String, password: String): Pair<LoginActivity, Intent?> {
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    activity.findViewById<EditText>(R.id.et_user_name).setText(user)
    activity.findViewById<EditText>(R.id.et_password).setText(password)
    activity.findViewById<TextView>(R.id.btn_login).performClick()
    val message = activity.findViewById<TextView>(R.id.tv_message)
    waitUntil { activity.isFinishing || message.text != activity.getString(R.string.login_in_progress) }
    return activity to shadowOf(activity as Activity).nextStartedActivity
}

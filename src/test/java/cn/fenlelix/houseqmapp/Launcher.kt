/*
 * Runs one activity of the app so it can be looked at without a device. After StubServer starts,
 * it picks the activity class, builds the intent with any typed extras, and drives the activity
 * through its lifecycle with Robolectric. It then runs the main looper until posted work settles.
 * Finally it walks the view tree to print the visible texts and draws the decor view into a PNG
 * under target. Native graphics and a fixed 360×640 dp xhdpi screen make the drawing real pixels
 * at a known size.
 */
package cn.fenlelix.houseqmapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.FileOutputStream

/**
 * The host's part for a run by hand: starts the server replacement, then the manifest's launcher
 * activity (or -Dactivity= with extras from -Dextras=k=v,k:long=1,k:int=2,...), prints the texts on screen
 * and writes target/<activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {
    @Test
    fun launch() {
        StubServer.startForApp()
        val app = RuntimeEnvironment.getApplication()
        // A blank -Dactivity counts as absent, so the manifest's launch intent decides; the !!
        // fail the run if the package has no launcher.
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        val intent = Intent().setClassName(app, name)
        // Entries without "=" are dropped, and each entry is split at its first "=", so "note=a=b"
        // stores "a=b" under "note".
        System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            val key = it.substringBefore("=")
            val value = it.substringAfter("=")
            // A key without ":" gives "" here and keeps its whole text. "n:long=5" puts the Long 5
            // under "n", and "n:float=1" stays the String "1" under "n:float". A non-numeric long
            // or int value ends the run with NumberFormatException.
            when (key.substringAfter(":", "")) {
                "long" -> intent.putExtra(key.substringBefore(":"), value.toLong())
                "int" -> intent.putExtra(key.substringBefore(":"), value.toInt())
                else -> intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        // Setup can post work such as layout passes and handlers; idling runs it so the texts and
        // the drawing show the settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("== $name")
        printTexts(root)
        // coerceAtLeast(1) keeps createBitmap from failing when the decor view was given no width
        // or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The file is named after the simple class name, so "a.b.MainActivity" becomes
        // target/MainActivity.png; the target folder must already exist.
        val file = "target/${name.substringAfterLast('.')}.png"
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $file")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // An empty text falls back to the hint, so the placeholders of empty input fields are
            // printed too.
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() }
            if (text.isNotBlank()) println(text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

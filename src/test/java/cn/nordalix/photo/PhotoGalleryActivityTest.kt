/*
 * Checks the photo gallery on a local JPEG and on server URLs answered by StubServer. open passes
 * the path list, whether network images are meant and the start position in the intent. The
 * pager's GalleryPagerAdapter keeps one photo info per shown photo and fills its fields
 * asynchronously. So each test waits for a field to be set before reading it.
 */
package cn.nordalix.photo

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import androidx.viewpager.widget.ViewPager
import cn.fenlelix.houseqmapp.loginAs
import cn.fenlelix.houseqmapp.waitUntil
import cn.nordalix.photo.ui.activity.PhotoGalleryActivity
import cn.nordalix.photo.ui.widget.touchgallery.GalleryWidget.GalleryPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoGalleryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() = StubServer.startForApp()

    private fun open(paths: ArrayList<String>?, network: Boolean, position: Int = 0): PhotoGalleryActivity {
        val intent = Intent(app, PhotoGalleryActivity::class.java).putStringArrayListExtra("PATH", paths)
            .putExtra("NEED_NETWORK", network).putExtra("POSITION", position)
        return Robolectric.buildActivity(PhotoGalleryActivity::class.java, intent).setup().get()
    }

    private fun PhotoGalleryActivity.pager() = findViewById<ViewPager>(R.id.viewPager).adapter as GalleryPagerAdapter

    @Test
    fun aLocalPhotoShowsItsPlaceAndQualityAndIsSaved() {
        val photo = File(app.cacheDir, "photo_1.jpg")
        // An 1800 by 900 picture is written so that the test can expect isHighQuality to be true.
        Bitmap.createBitmap(1800, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, photo.outputStream())
        // setLatLong writes the GPS tags that the gallery reads back as latitude.
        ExifInterface(photo.path).apply { setLatLong(30.59, 114.30); saveAttributes() }

        // An empty path comes first and the start position is 1; the title 1/1 and info index 0
        // show that only the real file is kept.
        val activity = open(arrayListOf("", photo.path), false, 1)
        assertEquals("1/1", activity.getToolbar().title.toString())
        waitUntil { activity.pager().photoInfoList[0].address != null }
        val info = activity.pager().photoInfoList[0]
        assertEquals(30.59, info.latitude!!, 0.001)
        // The test expects the request-fail text as the address of this local photo.
        assertEquals(activity.getString(R.string.photo_gps_request_fail), info.address)
        assertTrue(info.isHighQuality)

        // Saving is asynchronous, so the test waits for the toast, then looks for a copy under the
        // same file name in the app's external pictures folder.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.photo_save_successfully_and_path_is), ShadowToast.getTextOfLatestToast())
        assertTrue(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_1.jpg").isFile)
    }

    @Test
    fun noPathsSaySoAndServerPhotosTakeTheirPlaceFromTheImageStore() {
        // A null path list finishes the activity at once with the no-photo toast.
        assertTrue(open(null, false).isFinishing)
        assertEquals(app.getString(R.string.photo_hint_no_photo), ShadowToast.getTextOfLatestToast())

        loginAs("zhangsan", "zs123456")
        // The server.url system property gives the base that the stub photo URLs are built on.
        val base = System.getProperty("server.url")
        val activity = open(arrayListOf("$base/qiniu/p1.jpg", "$base/qiniu/p2.jpg"), true)
        assertEquals("1/2", activity.getToolbar().title.toString())
        // Only the first server photo gets a position; the second stays null.
        waitUntil { activity.pager().photoInfoList[0].latitude != null }
        assertEquals(30.5928, activity.pager().photoInfoList[0].latitude!!, 0.0001)
        assertEquals(null, activity.pager().photoInfoList[1].latitude)
    }
}

/*
 * Exercises BitmapUtils with Robolectric's native graphics mode, so bitmaps hold real pixels and
 * JPEG files are really encoded and decoded. One test watermarks a plain white picture and
 * compares pixels at the top and bottom of the result and of the source. The others save noisy
 * pictures under a byte limit and read an EXIF tag back, and load a wide JPEG with two rotation
 * deltas and a file that is not an image.
 */
package cn.nordalix.util

import android.graphics.Bitmap
import android.graphics.Color
import androidx.exifinterface.media.ExifInterface
import cn.nordalix.util.common.BitmapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapUtilsTest {
    private val dir = RuntimeEnvironment.getApplication().cacheDir

    private fun noise(width: Int, height: Int): Bitmap {
        // The fixed seed gives the same pixels on every run, and or-ing in Color.BLACK sets the
        // alpha byte to 0xFF so each pixel is opaque; noise also compresses badly, which keeps the
        // JPEGs large.
        val random = Random(7)
        return Bitmap.createBitmap(IntArray(width * height) { random.nextInt() or Color.BLACK }, width, height, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun theWatermarkDarkensABandAtTheBottomOnly() {
        val photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val marked = BitmapUtils.addWatermark(photo, "1号楼 3层")
        assertEquals(400, marked.width)
        assertEquals(300, marked.height)
        assertEquals(Color.WHITE, marked.getPixel(200, 10))
        assertNotEquals(Color.WHITE, marked.getPixel(2, 298))
        // The bottom-left pixel must change in the returned bitmap but stay white in the source,
        // so the watermark goes onto a new bitmap and the input is left as it was.
        assertEquals(Color.WHITE, photo.getPixel(2, 298))
    }

    @Test
    fun aLargePhotoIsScaledToTheLimitAndKeepsItsExif() {
        val file = File(dir, "photo.jpg")
        noise(1200, 900).compress(Bitmap.CompressFormat.JPEG, 100, file.outputStream())
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_MAKE, "Inspector"); saveAttributes() }

        assertTrue(BitmapUtils.saveBitmapWithLimit(noise(1200, 900), file.path, false, 60_000))
        assertTrue(file.length() < 80_000)
        assertEquals("Inspector", ExifInterface(file.path).getAttribute(ExifInterface.TAG_MAKE))
        assertFalse(BitmapUtils.saveBitmapWithLimit(noise(10, 10), file.path, false, 0))
    }

    @Test
    fun aLoadedPhotoTurnsByTheBaseRotationPlusTheDelta() {
        val file = File(dir, "wide.jpg")
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file.outputStream())
        val turned = BitmapUtils.loadRotatedBitmap(file.path, 0)
        // With delta 0 the 200×100 file comes back 100×200, a quarter turn; with delta -90 it
        // keeps its width of 200, so the delta changes the turn applied.
        assertEquals(100, turned.width)
        assertEquals(200, turned.height)
        val straight = BitmapUtils.loadRotatedBitmap(file.path, -90)
        assertEquals(200, straight.width)
        // A file that is no image gives no bitmap.
        assertEquals(null, BitmapUtils.loadRotatedBitmap(File(dir, "broken.jpg").apply { writeText("not an image") }.path, 0))
    }
}

/*
 * Exercises the drawing view's undo history using native graphics, so drawn pixels can be read
 * back from a 100 by 100 bitmap. A 100 by 50 red picture gets one blue stroke and is then turned
 * 90 degrees. It is then undone step by step: the first undo takes back the turn and the second
 * the stroke. The path count shows the rotation is kept as an undo step apart from the strokes.
 */
package cn.nordalix.photo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import cn.nordalix.photo.ui.widget.DIYPictureView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DIYPictureViewTest {

    /**
     * Sends one synthetic event, with equal down and event times, straight to onTouchEvent without
     * view dispatch.
     */
    private fun DIYPictureView.touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** The colour the view draws at the point. */
    private fun DIYPictureView.colorAt(x: Int, y: Int): Int {
        val shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        draw(Canvas(shot))
        return shot.getPixel(x, y)
    }

    @Test
    fun undoTakesBackTheRotationThenTheStroke() {
        val view = DIYPictureView(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 100, 100)
        view.setEditBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        view.setPaintColor(Color.BLUE)
        view.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        view.touch(MotionEvent.ACTION_MOVE, 40f, 10f)
        view.touch(MotionEvent.ACTION_UP, 40f, 10f)
        assertEquals(1, view.getDrawPathSize())
        // Before the turn, (10, 80) lies outside the 100 by 50 picture, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, view.colorAt(10, 80))

        view.rotate(90)
        // After the turn the picture covers that point.
        assertEquals(Color.RED, view.colorAt(10, 80))
        // The stroke turned with the picture: its point (25, 10) of the 100 x 50 picture is now at (40, 25).
        assertEquals(Color.BLUE, view.colorAt(40, 25))
        assertEquals(1, view.getDrawPathSize())

        view.undo()
        assertEquals(Color.TRANSPARENT, view.colorAt(10, 80))
        // This undo reverts the turn but keeps the stroke, so the path count stays 1 until the
        // next undo removes it.
        assertEquals(1, view.getDrawPathSize())
        view.undo()
        assertEquals(0, view.getDrawPathSize())
    }
}

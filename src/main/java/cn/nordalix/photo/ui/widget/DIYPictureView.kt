/*
 * Lets the user draw freehand strokes over a bitmap and rotate it, keeping one undo stack for both
 * kinds of action. Touch events build a live Path that onDraw shows while the finger is down. On
 * release, a copy of that path and of the current paint is pushed onto operations as a DrawPath.
 * rotate turns the bitmap through ImageHelper, turns every stored stroke with it and records a
 * RotateOperation. undo pops the last entry: a popped rotation is reversed by the negated angle,
 * while a popped stroke simply drops out of what onDraw paints.
 */
package cn.nordalix.photo.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cn.nordalix.util.common.ImageHelper

class DIYPictureView : View {
    private var editBitmap: Bitmap? = null
    private val paint = Paint()
    private val path = Path()

    /**
     * Minimum movement in pixels on either axis before a MOVE event extends the stroke, so small
     * jitter is ignored.
     */
    private val TOUCH_TOLERANCE = 4f

    private var lastX: Float = 0f
    private var lastY: Float = 0f

    /**
     * Undo stack in the order the actions happened; because strokes are painted in this order,
     * later strokes lie on top.
     */
    private val operations = ArrayList<Operation>()
    var touchedAndMoving: Boolean = false
        private set

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    /**
     * Counts stroke entries only, so rotations do not count; for example, [draw, rotate, draw]
     * gives 2.
     */
    fun getDrawPathSize(): Int {
        var size = 0
        if (!operations.isEmpty()) {
            val length = operations.size
            for (i in 0 until length) {
                if (operations[i].type == Operation.types.drawType) {
                    size++
                }
            }
        }
        return size
    }

    //初始化画笔
    private fun initPaint() {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.SQUARE
        paint.strokeWidth = 8f
        paint.color = Color.BLACK
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchedAndMoving = true
                startPath(x, y)
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                finishPath()
                invalidate()
                touchedAndMoving = false
            }

            MotionEvent.ACTION_MOVE -> {
                continuePath(x, y)
                invalidate()
            }
        }
        // Returning true claims the gesture, so the MOVE and UP events keep arriving.
        return true
    }

    private fun startPath(x: Float, y: Float) {
        path.reset()
        path.moveTo(x, y)
        lastX = x
        lastY = y
    }

    private fun continuePath(x: Float, y: Float) {
        val dx = Math.abs(x - lastX)
        val dy = Math.abs(y - lastY)
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths the stroke by using the last accepted point as the control point and ending
            // at the midpoint; for example, last (0,0) and new (10,4) give quadTo(0,0,5,2).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            lastX = x
            lastY = y
        }
    }

    private fun finishPath() {
        // Carries the stroke on from the last midpoint to the last accepted point, so the stroke
        // reaches where the finger stopped.
        path.lineTo(lastX, lastY)
        // Both path and paint are copied because path is reset on the next DOWN and setPaintColor
        // changes paint; without the copies, the saved strokes would change along with them.
        val newDrawPath = DrawPath(Path(path), Paint(paint))
        operations.add(newDrawPath)
    }


    private fun revertOperation(operation: Operation) {
        val operationType = operation.type
        if (operationType == Operation.types.drawType) {
            //撤销画笔的操作，不用任何操作
        } else if (operationType == Operation.types.rotateType) {
            val degree = (operation as RotateOperation).degree
            undoRotate(degree!!)
        }
        invalidate()
    }

    /**
     * With an empty stack, undo does nothing; repeated calls walk back one action at a time.
     */
    fun undo() {
        if (!operations.isEmpty()) {
            val lastOperation = operations.removeAt(operations.size - 1)
            revertOperation(lastOperation)
        }
    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }

    /**
     * The rotate entry has already been popped, so the strokes turned back here are exactly those
     * drawn before that rotation.
     */
    private fun undoRotate(degree: Int) {
        rotateBitmap(-degree)
    }

    fun rotate(degree: Int) {
        rotateBitmap(degree)
        operations.add(RotateOperation(degree))
    }

    private fun rotateBitmap(degree: Int) {
        editBitmap = ImageHelper.rotateBitmap(editBitmap, degree)
        rotatePaths(degree)
        invalidate()
    }

    private fun rotatePaths(degree: Int) {
        val matrix = Matrix()
        for (operation in operations) {
            if (operation.type == Operation.types.drawType) {
                val drawPath = operation as DrawPath
                matrix.reset()
                // Needs a bitmap set when strokes exist. The strokes turn about the centre of the
                // bitmap before it was rotated (a quarter turn swaps its sides), and then move with
                // that centre to the rotated bitmap's centre.
                val turned = degree % 180 != 0
                val oldWidth = if (turned) editBitmap!!.height else editBitmap!!.width
                val oldHeight = if (turned) editBitmap!!.width else editBitmap!!.height
                // For example, a 90 degree turn giving a 300x200 bitmap: the old size was 200x300,
                // so the strokes turn about (100,150) and then shift by (50,-50).
                matrix.postRotate(degree.toFloat(), oldWidth / 2f, oldHeight / 2f)
                matrix.postTranslate((editBitmap!!.width - oldWidth) / 2f, (editBitmap!!.height - oldHeight) / 2f)
                drawPath.path.transform(matrix)
            }

        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (editBitmap != null) {
            canvas.drawBitmap(editBitmap!!, 0f, 0f, paint)
        }
        val drawPaths = operations.filter { it.type == Operation.types.drawType }.map { it as DrawPath }

        for (drawPath in drawPaths) {
            canvas.drawPath(drawPath.path, drawPath.paint)
        }

        // The unfinished stroke exists only in path until UP, so it is painted separately and
        // last.
        if (touchedAndMoving) {
            canvas.drawPath(path, paint)
        }
    }

    fun setEditBitmap(value: Bitmap) {
        editBitmap = value
    }

    interface Operation {

        val type: Int

        companion object types {
            val drawType = 1
            val rotateType = 2
        }
    }

    private inner class RotateOperation(var degree: Int?) : Operation {

        override val type: Int
            get() = Operation.types.rotateType
    }

    private inner class DrawPath(val path: Path, val paint: Paint) : Operation {

        override val type: Int
            get() = Operation.types.drawType
    }
}

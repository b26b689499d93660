/*
 * Shows a bitmap fitted inside the view and lets the user drag four corner handles to mark a
 * quadrilateral, then cuts that region out of the full-resolution bitmap. setBitmap and onDraw
 * call updateCropRect, which records where the image sits in view coordinates and resets the
 * corners just inside it. onTouchEvent picks the nearest corner on press and moves it on drag,
 * clamped to that image rectangle. crop maps the corners back to bitmap pixels, masks and trims
 * the region, and can optionally stretch the quadrilateral into a rectangle before handing the
 * result to an OnCropListener. Every method first checks whether InstrumentAPI supports its key
 * for the companion ISurgeon; if so, it forwards the call and returns that result instead of
 * running its own body.
 */
package com.gallafen.gcmall.idcardcapture.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import kotlin.math.abs

/**
 * A crop overlay: the shared state is the fitted image rectangle plus four mutable corner Points,
 * written by updateCropRect and the move methods and read by the drawing code and crop.
 */
class CropView : View {
    /**
     * Inset in pixels from the image edges for the default corners; it starts at 100 but
     * updateCropRect replaces it with 0 or CROP_POINT_SIZE.
     */
    private var cornerPointSize = 100
    private var bitmap: Bitmap? = null
    /**
     * The four corners are null until updateCropRect runs with a bitmap; each drawing method and
     * crop does nothing, or reports null, while any of them is null.
     */
    private var topLeft: Point? = null
    private var topRight: Point? = null
    private var bottomLeft: Point? = null
    private var bottomRight: Point? = null
    /**
     * Last touch position already applied to a corner, kept as floats so fractional movement
     * carries over between move events.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Corner chosen on ACTION_DOWN; it stays null before the first press, and then a drag moves
     * nothing.
     */
    private var touchPosition: CropPosition? = null
    /**
     * Size seen at the last onDraw, so the crop rectangle is recomputed only when the view is
     * resized.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Bounds of the displayed image in view coordinates; corners are clamped into this box and
     * crop subtracts left and top to get back to bitmap pixels.
     */
    private var left = 0
    private var right = 0
    private var top = 0
    private var bottom = 0

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * Used both as the handle circle radius and as the default corner inset.
         */
        private const val CROP_POINT_SIZE = 30
        private const val LINE_STROKE = 3
        /**
         * Mesh cells per side for drawBitmapMesh; M_VERT is the matching vertex count per row, one
         * more than V_COUNT.
         */
        private const val V_COUNT = 40
        private const val M_VERT = 41
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Resizing recomputes the image box and resets the corners, so any drag the user made is
     * discarded. The mask is drawn first so the handles and edge lines stay undimmed.
     */
    override fun onDraw(canvas: Canvas) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1224736611")) {
            surgeon!!.`surgeon$dispatch`("1224736611", arrayOf<Any?>(this, canvas))
            return
        }
        super.onDraw(canvas)
        // viewWidth starts at 0, so the first laid-out draw always recomputes; this covers a
        // bitmap that was set before the view had a size.
        if (this.width != viewWidth || this.height != viewHeight) {
            viewWidth = this.width
            viewHeight = this.height
            updateCropRect()
        }
        drawMask(canvas)
        drawCorners(canvas)
        drawGrid(canvas)
    }

    /**
     * 绘制遮罩
     */
    private fun drawMask(canvas: Canvas) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1022534834")) {
            surgeon!!.`surgeon$dispatch`("1022534834", arrayOf<Any?>(this, canvas))
            return
        }
        val topLeft = this.topLeft
        val topRight = this.topRight
        val bottomRight = this.bottomRight
        val bottomLeft = this.bottomLeft
        if (topLeft == null || topRight == null || bottomRight == null || bottomLeft == null) {
            return
        }
        val paint = Paint()
        paint.color = Color.parseColor("#66000000")
        paint.style = Paint.Style.FILL
        val path = Path()
        path.moveTo(topLeft.x.toFloat(), topLeft.y.toFloat())
        path.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        path.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        path.lineTo(bottomLeft.x.toFloat(), bottomLeft.y.toFloat())
        path.close()
        // The DIFFERENCE clip keeps the fill off the quad's inside; save and restore stop the clip
        // from affecting the handles and lines drawn afterwards.
        canvas.save()
        canvas.clipPath(path, Region.Op.DIFFERENCE)
        canvas.drawColor(Color.parseColor("#66000000"))
        canvas.restore()
    }

    /**
     * 绘制按钮之间的边框
     */
    private fun drawGrid(canvas: Canvas) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "64628673")) {
            surgeon!!.`surgeon$dispatch`("64628673", arrayOf<Any?>(this, canvas))
            return
        }
        val topLeft = this.topLeft
        val topRight = this.topRight
        val bottomLeft = this.bottomLeft
        val bottomRight = this.bottomRight
        if (topLeft == null || topRight == null || bottomRight == null || bottomLeft == null) {
            return
        }
        val paint = Paint()
        paint.color = Color.WHITE
        paint.strokeWidth = LINE_STROKE.toFloat()
        paint.isAntiAlias = true
        canvas.drawLine(topLeft.x.toFloat(), topLeft.y.toFloat(), topRight.x.toFloat(), topRight.y.toFloat(), paint)
        canvas.drawLine(topLeft.x.toFloat(), topLeft.y.toFloat(), bottomLeft.x.toFloat(), bottomLeft.y.toFloat(), paint)
        canvas.drawLine(bottomRight.x.toFloat(), bottomRight.y.toFloat(), topRight.x.toFloat(), topRight.y.toFloat(), paint)
        canvas.drawLine(bottomRight.x.toFloat(), bottomRight.y.toFloat(), bottomLeft.x.toFloat(), bottomLeft.y.toFloat(), paint)
    }

    /**
     * Draws a filled white circle of radius CROP_POINT_SIZE centred on each corner as its drag
     * handle.
     */
    private fun drawCorners(canvas: Canvas) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1793266136")) {
            surgeon!!.`surgeon$dispatch`("-1793266136", arrayOf<Any?>(this, canvas))
            return
        }
        val topLeft = this.topLeft
        val topRight = this.topRight
        val bottomLeft = this.bottomLeft
        val bottomRight = this.bottomRight
        if (topLeft == null || topRight == null || bottomRight == null || bottomLeft == null) {
            return
        }
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawCircle(topLeft.x.toFloat(), topLeft.y.toFloat(), CROP_POINT_SIZE.toFloat(), paint)
        canvas.drawCircle(topRight.x.toFloat(), topRight.y.toFloat(), CROP_POINT_SIZE.toFloat(), paint)
        canvas.drawCircle(bottomLeft.x.toFloat(), bottomLeft.y.toFloat(), CROP_POINT_SIZE.toFloat(), paint)
        canvas.drawCircle(bottomRight.x.toFloat(), bottomRight.y.toFloat(), CROP_POINT_SIZE.toFloat(), paint)
    }

    /**
     * Builds a uniform grid of (V_COUNT+1)² vertices covering width by height, stored as
     * interleaved x,y pairs in row-major order. For example, with width 400 and height 200 the
     * cell size is 10 by 5, and vertex x=3, y=2 sits at index 3*2 + 2*2*41 = 170 with the values
     * (30, 10). Because the grid is undistorted, drawBitmapMesh reproduces the bitmap as is, and
     * any warping comes from the canvas matrix.
     */
    private fun createMeshPoints(width: Int, height: Int): FloatArray {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-595623542")) {
            return surgeon!!.`surgeon$dispatch`("-595623542", arrayOf<Any?>(this, width, height)) as FloatArray
        }
        val bncX = width / V_COUNT.toFloat()
        val bncY = height / V_COUNT.toFloat()
        val verts = FloatArray((V_COUNT + 1) * (V_COUNT + 1) * 2)
        var y = 0
        while (y < M_VERT) {
            var x = 0
            while (x < M_VERT) {
                verts[x * 2 + y * 2 * M_VERT] = x * bncX // float x
                verts[(x * 2 + y * 2 * M_VERT + 1)] = y * bncY // float y
                x++
            }
            y++
        }
        return verts
    }

    /**
     * Chooses the corner nearest the press by Euclidean distance; it starts from top-left and
     * switches only on a strictly smaller distance, so on ties the earlier corner in the order
     * top-left, top-right, bottom-left, bottom-right wins.
     */
    private fun onCornerPressed(event: MotionEvent) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1453228259")) {
            surgeon!!.`surgeon$dispatch`("1453228259", arrayOf<Any?>(this, event))
            return
        }
        touchX = event.x
        touchY = event.y
        val currPoint = Point(event.x.toInt(), event.y.toInt())
        var min = distance(currPoint, topLeft)
        touchPosition = CropPosition.LEFT_TOP
        if (min > distance(currPoint, topRight)) {
            min = distance(currPoint, topRight)
            touchPosition = CropPosition.RIGHT_TOP
        }
        if (min > distance(currPoint, bottomLeft)) {
            min = distance(currPoint, bottomLeft)
            touchPosition = CropPosition.LEFT_BOTTOM
        }
        if (min > distance(currPoint, bottomRight)) {
            distance(currPoint, bottomRight)
            touchPosition = CropPosition.RIGHT_BOTTOM
        }
    }

    /**
     * Applies only the whole-pixel part of the movement since the last event.
     */
    private fun onCornerDragged(event: MotionEvent) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1472639980")) {
            surgeon!!.`surgeon$dispatch`("-1472639980", arrayOf<Any?>(this, event))
            return
        }
        val dx = (event.x - touchX).toInt()
        val dy = (event.y - touchY).toInt()
        when (touchPosition) {
            CropPosition.LEFT_TOP -> {
                moveTopLeft(dx, dy)
                invalidate()
            }
            CropPosition.LEFT_BOTTOM -> {
                moveBottomLeft(dx, dy)
                invalidate()
            }
            CropPosition.RIGHT_TOP -> {
                moveTopRight(dx, dy)
                invalidate()
            }
            CropPosition.RIGHT_BOTTOM -> {
                moveBottomRight(dx, dy)
                invalidate()
            }
            else -> {
            }
        }
        // Adding the truncated deltas rather than assigning event.x keeps the fractional
        // remainder. For example, moving from 10.0 to 12.7 moves the corner 2 pixels and leaves
        // touchX at 12.0, so the 0.7 is counted on the next move.
        touchX += dx
        touchY += dy
    }

    /**
     * Adds the delta and clamps each axis into the image box. Only those bounds apply, so corners
     * are not kept in order relative to each other. A null corner makes the final set a no-op.
     */
    private fun moveBottomRight(dx: Int, dy: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-214351165")) {
            surgeon!!.`surgeon$dispatch`("-214351165", arrayOf<Any?>(this, dx, dy))
            return
        }
        val point = bottomRight
        var x = (point?.x ?: 0) + dx
        if (x > right) x = right
        if (x < left) x = left
        var y = (point?.y ?: 0) + dy
        if (y > bottom) y = bottom
        if (y < top) y = top
        point?.set(x, y)
    }

    private fun moveBottomLeft(dx: Int, dy: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1595745052")) {
            surgeon!!.`surgeon$dispatch`("-1595745052", arrayOf<Any?>(this, dx, dy))
            return
        }
        val point = bottomLeft
        var x = (point?.x ?: 0) + dx
        if (x < left) x = left
        if (x > right) x = right
        var y = (point?.y ?: 0) + dy
        if (y > bottom) y = bottom
        if (y < top) y = top
        point?.set(x, y)
    }

    private fun moveTopRight(dx: Int, dy: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-732089009")) {
            surgeon!!.`surgeon$dispatch`("-732089009", arrayOf<Any?>(this, dx, dy))
            return
        }
        val point = topRight
        var x = (point?.x ?: 0) + dx
        if (x > right) x = right
        if (x < left) x = left
        var y = (point?.y ?: 0) + dy
        if (y < top) y = top
        if (y > bottom) y = bottom
        point?.set(x, y)
    }

    private fun moveTopLeft(dx: Int, dy: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-781162280")) {
            surgeon!!.`surgeon$dispatch`("-781162280", arrayOf<Any?>(this, dx, dy))
            return
        }
        val point = topLeft
        var x = (point?.x ?: 0) + dx
        if (x < left) x = left
        if (x > right) x = right
        var y = (point?.y ?: 0) + dy
        if (y < top) y = top
        if (y > bottom) y = bottom
        point?.set(x, y)
    }

    /**
     * Stores the bitmap, places default corners for it, and requests a redraw.
     */
    fun setBitmap(bitmap: Bitmap) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-732804998")) {
            surgeon!!.`surgeon$dispatch`("-732804998", arrayOf<Any?>(this, bitmap))
            return
        }
        this.bitmap = bitmap
        updateCropRect()
        invalidate()
    }

    /**
     * Fits the bitmap into the view by the larger of the two downscale ratios, then centres it
     * along the other axis. For example, a 1000x2000 bitmap in a 500x500 view gives scaleX 2 and
     * scaleY 4, so scale is 4, the shown width is 250, left is 125, right is 375, top is 0 and
     * bottom is 500.
     */
    private fun updateCropRect() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-704466509")) {
            surgeon!!.`surgeon$dispatch`("-704466509", arrayOf<Any?>(this))
            return
        }
        val bitmap = this.bitmap ?: return
        // 计算伸缩比例
        val scaleX = bitmap.width * 1.0f / width
        val scaleY = bitmap.height * 1.0f / height
        val scale = Math.max(scaleX, scaleY)
        var left = 0
        var right = width
        var top = 0
        var bottom = height
        if (scale == scaleY) {
            val realWidth = (bitmap.width / scale).toInt()
            left = (width - realWidth) / 2
            right = width - left
        } else {
            val realHeight = (bitmap.height / scale).toInt()
            top = (height - realHeight) / 2
            bottom = height - top
        }
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        // The compare uses the current inset (100 on the first run), so an image box narrower or
        // shorter than that gets corners on its very edges; otherwise they sit 30 pixels inside.
        cornerPointSize = if (right - left < cornerPointSize || bottom - top < cornerPointSize) 0 else CROP_POINT_SIZE
        topLeft = Point(left + cornerPointSize, top + cornerPointSize)
        topRight = Point(right - cornerPointSize, top + cornerPointSize)
        bottomLeft = Point(left + cornerPointSize, bottom - cornerPointSize)
        bottomRight = Point(right - cornerPointSize, bottom - cornerPointSize)
    }

    /**
     * 获取裁剪图片
     */
    fun crop(cropListener: OnCropListener, needStretch: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-783487408")) {
            surgeon!!.`surgeon$dispatch`("-783487408", arrayOf<Any?>(this, cropListener, needStretch))
            return
        }
        val bitmap = this.bitmap
        if (bitmap == null) {
            cropListener.onCrop(null)
            return
        }
        val point1 = this.topLeft
        val point2 = this.topRight
        val point3 = this.bottomLeft
        val point4 = this.bottomRight
        if (point1 == null || point2 == null || point3 == null || point4 == null) {
            cropListener.onCrop(null)
            return
        }
        // Uses the same single scale as updateCropRect, so (x - left) * scale maps view positions
        // to bitmap pixels. With the numbers above, a corner at view x 155 becomes bitmap x (155 -
        // 125) * 4 = 120.
        var scaleX = bitmap.width * 1.0f / width
        var scaleY = bitmap.height * 1.0f / height
        val scale = scaleX.coerceAtLeast(scaleY)
        scaleX = scale
        scaleY = scale
        val topLeft = Point(((point1.x - left) * scaleX).toInt(), ((point1.y - top) * scaleY).toInt())
        val topRight = Point(((point2.x - left) * scaleX).toInt(), ((point2.y - top) * scaleY).toInt())
        val bottomLeft = Point(((point3.x - left) * scaleX).toInt(), ((point3.y - top) * scaleY).toInt())
        val bottomRight = Point(((point4.x - left) * scaleX).toInt(), ((point4.y - top) * scaleY).toInt())
        var resultBitmap = Bitmap.createBitmap(bitmap.width + 1, bitmap.height + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        val paint = Paint()
        val path = Path()
        path.moveTo(topLeft.x.toFloat(), topLeft.y.toFloat())
        path.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        path.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        path.lineTo(bottomLeft.x.toFloat(), bottomLeft.y.toFloat())
        path.close()
        // The default paint fills the quad opaquely; SRC_IN then keeps the bitmap's pixels only
        // where that fill exists, leaving everything outside the quad transparent.
        canvas.drawPath(path, paint)

        // 设置两张图片相交时的模式
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // 裁剪
        val src = Rect(topLeft.x.coerceAtMost(bottomLeft.x), topLeft.y.coerceAtMost(topRight.y),
                bottomRight.x.coerceAtLeast(topRight.x).coerceAtMost(resultBitmap.width),
                bottomRight.y.coerceAtLeast(bottomLeft.y).coerceAtMost(resultBitmap.height))
        if (src.width() <= 0 || src.height() <= 0) {
            cropListener.onCrop(null)
            return
        }
        resultBitmap = Bitmap.createBitmap(resultBitmap, src.left, src.top, src.width(), src.height())

        // 判断是否需要矫正变形问题
        if (!needStretch) {
            cropListener.onCrop(resultBitmap)
        } else {
            val src_topLeft = Point()
            val src_topRight = Point()
            val src_bottomLeft = Point()
            val src_bottomRight = Point()
            // Re-expresses each corner relative to the trimmed box. For example, with topLeft.x
            // 120 and bottomLeft.x 100 the box starts at 100, so src_topLeft.x is 20 and
            // src_bottomLeft.x is 0.
            src_topLeft.x = if (topLeft.x > bottomLeft.x) topLeft.x - bottomLeft.x else 0
            src_topLeft.y = if (topLeft.y > topRight.y) topLeft.y - topRight.y else 0
            src_topRight.x = if (topRight.x > bottomRight.x) src.width() else src.width() - abs(bottomRight.x - topRight.x)
            src_topRight.y = if (topLeft.y > topRight.y) 0 else abs(topLeft.y - topRight.y)
            src_bottomLeft.x = if (topLeft.x > bottomLeft.x) 0 else abs(topLeft.x - bottomLeft.x)
            src_bottomLeft.y = if (bottomLeft.y > bottomRight.y) src.height() else src.height() - abs(bottomRight.y - bottomLeft.y)
            src_bottomRight.x = if (topRight.x > bottomRight.x) src.width() - abs(bottomRight.x - topRight.x) else src.width()
            src_bottomRight.y = if (bottomLeft.y > bottomRight.y) src.height() - abs(bottomRight.y - bottomLeft.y) else src.height()
            val width: Float = resultBitmap.width.toFloat()
            val height: Float = resultBitmap.height.toFloat()
            val srcPoint = floatArrayOf(src_topLeft.x.toFloat(), src_topLeft.y.toFloat(),
                    src_topRight.x.toFloat(), src_topRight.y.toFloat(), src_bottomRight.x.toFloat(),
                    src_bottomRight.y.toFloat(), src_bottomLeft.x.toFloat(), src_bottomLeft.y.toFloat())
            val dstPoint = floatArrayOf(0f, 0f, width, 0f, width, height, 0f, height)
            val matrix = Matrix()
            // Maps the four corners of the quad onto the corners of the full output bitmap, so
            // drawing through this matrix stretches the slanted region to fill a rectangle.
            matrix.setPolyToPoly(srcPoint, 0, dstPoint, 0, 4)
            val dstBitmap = Bitmap.createBitmap(resultBitmap.width, resultBitmap.height, Bitmap.Config.ARGB_8888)
            val cas = Canvas(dstBitmap)
            cas.concat(matrix)
            val verts = this.createMeshPoints(resultBitmap.width, resultBitmap.height)
            // Draws the trimmed bitmap through the perspective matrix on a mesh the same size as
            // the bitmap, producing the straightened image.
            cas.drawBitmapMesh(resultBitmap, V_COUNT, V_COUNT, verts, 0, null, 0, null)
            cropListener.onCrop(dstBitmap)
        }
    }

    /**
     * Returning true for ACTION_DOWN claims the gesture so MOVE events keep arriving. During a
     * move the parent is told not to intercept, so a scrolling container cannot take over the
     * drag. UP and other actions return false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "467026212")) {
            return surgeon!!.`surgeon$dispatch`("467026212", arrayOf<Any?>(this, event)) as Boolean
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(false)
                onCornerPressed(event!!)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                parent.requestDisallowInterceptTouchEvent(true)
                onCornerDragged(event!!)
                return true
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

    /**
     * Euclidean distance truncated to an Int; a null second point counts as the origin.
     */
    private fun distance(p1: Point, p2: Point?): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-2029185783")) {
            return surgeon!!.`surgeon$dispatch`("-2029185783", arrayOf<Any?>(this, p1, p2)) as Int
        }
        return Math.sqrt(Math.pow((p1.x - (p2?.x ?: 0)).toDouble(), 2.0) + Math.pow((p1.y - (p2?.y ?: 0)).toDouble(), 2.0)).toInt()
    }

    enum class CropPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    /**
     * Receives the cropped image, or null when there is no bitmap or corners or the region is
     * empty.
     */
    interface OnCropListener {
        /** 返回剪切好的图片  */
        fun onCrop(bitmap: Bitmap?)
    }
}

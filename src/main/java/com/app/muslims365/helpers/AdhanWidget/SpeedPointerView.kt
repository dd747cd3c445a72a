/*
 * Draws a circular dial on top of the Gauge base class, with a gradient arc spanning 270 degrees,
 * a dot for each adhan timing along that arc, and a pointer dot at the gauge's current value. When
 * the size changes, the arc bounds and shaders are recomputed. Each onDraw then reapplies the
 * paint settings and draws the arc, the timing marks and the pointer, in that order. Timings
 * arrive through showAdhanTiming as "hours:minutes" strings and are turned into minutes since
 * midnight, with each minute taking an equal 0.1875 degree step of the arc. Setters only store
 * values and invalidate, so the paint changes they imply take effect on the next draw.
 */
package com.app.muslims365.helpers.AdhanWidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import com.app.muslims365.R

class SpeedPointerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Gauge(context, attrs, defStyleAttr) {
    /**
     * One path serves both onDraw and showAdhanTiming; each of them resets and rebuilds it before
     * use.
     */
    private val markPath: Path = Path()
    private val speedometerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pointerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pointerBackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Transparent fill paint used for minutes that have no timing, so those steps draw nothing
     * visible.
     */
    private val testingPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val speedometerRect = RectF()
    private var speedometerColor = -0x111112
    private var pointerColor = -0x1
    var speedometerWidth: Float = 10f.dpTOpx()
    var markColor: Int = -0x1
    var markRadius: Float = 10f.dpTOpx()
    var pointerRadius: Float = 10f.dpTOpx()

    /**
     * Java callers see the getter as isWithPointer instead of getWithPointer.
     */
    @get:JvmName("isWithPointer")
    var withPointer: Boolean = true
        set(value) {
            field = value
            if (isAttachedToWindow) invalidate()
        }

    /**
     * Canvas angles grow clockwise from the 3 o'clock direction, so 135 to 405 (45 plus a full
     * turn) sweeps 270 degrees from lower left, over the top, to lower right.
     */
    protected val startDegree: Int = 135
    protected val endDegree: Int = 405

    /**
     * Angle of the pointer, recomputed from the current speed at the start of every draw.
     */
    private var degree = startDegree.toFloat()
    private var adhanTimings: ArrayList<String>

    init {
        init()
        initAttributeSet(context, attrs)
        adhanTimings = arrayListOf()
    }

    fun getSpeedometerColor(): Int {
        return speedometerColor
    }

    /**
     * Only stores the color; initDraw rebuilds the sweep shader from it during the next onDraw.
     */
    fun setSpeedometerColor(speedometerColor: Int) {
        this.speedometerColor = speedometerColor
        if (isAttachedToWindow) {
            invalidate()
        }

    }

    fun getPointerColor(): Int {
        return pointerColor
    }

    /**
     * Unlike the other setters, this updates the paint and the radial gradient immediately.
     */
    fun setPointerColor(pointerColor: Int) {
        this.pointerColor = pointerColor
        pointerPaint.color = pointerColor
        updateRadial()
        if (isAttachedToWindow) {
            invalidate()
        }

    }

    /**
     * Initialize the styles of the Paint instances.
     */
    private fun init() {
        speedometerPaint.style = Paint.Style.STROKE
        speedometerPaint.strokeCap = Paint.Cap.ROUND
        markPaint.style = Paint.Style.FILL
        testingPaint.style = Paint.Style.FILL
        testingPaint.color = Color.TRANSPARENT
    }

    /**
     * Read the custom XML attributes, keeping the defaults for those not set.
     */
    private fun initAttributeSet(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            initAttributeValue()
            return
        }

        // Each attribute falls back to the field's current default when it is absent from XML.
        val array = context.theme.obtainStyledAttributes(
            attrs, R.styleable.SpeedPointerView, 0, 0
        )

        speedometerColor = array.getColor(R.styleable.SpeedPointerView_speedometerColor, speedometerColor)
        pointerColor = array.getColor(R.styleable.SpeedPointerView_pointerColor, pointerColor)
        pointerRadius = array.getDimension(R.styleable.SpeedPointerView_pointerRadius, pointerRadius)
        speedometerWidth = array.getDimension(R.styleable.SpeedPointerView_speedmeterWidth, speedometerWidth)
        markColor = array.getColor(R.styleable.SpeedPointerView_speedometermarkColor, markColor)
        markRadius = array.getDimension(R.styleable.SpeedPointerView_speedometerMarkRadius, markRadius)

        array.recycle()
        initAttributeValue()
    }

    /**
     * Apply the pointer color specified using XML attributes to its paint.
     */
    private fun initAttributeValue() {
        pointerPaint.color = pointerColor
    }

    override fun defaultGaugeValues() {
        super.setTextColor(Color.WHITE)
        super.setSpeedTextColor(Color.WHITE)
        super.setUnitTextColor(Color.WHITE)

        super.setSpeedTextSize(24f.dpTOpx())
        super.setUnitTextSize(11f.dpTOpx())

        super.setSpeedTextTypeface(
            Typeface.create(
                Typeface.DEFAULT, Typeface.BOLD
            )
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Insets by half the stroke so the thick arc stays inside the view; e.g. a 30px stroke
        // with 4px padding gives a 19px inset on every side.
        val delta = speedometerWidth * 0.5f + padding
        // Indexed assignment calls RectF.set(left, top, right, bottom); width is used for both
        // axes, so the arc assumes a square view.
        speedometerRect[delta, delta, size - delta] = size - delta
        // Both gradients are centered on size * 0.5, so they must be rebuilt whenever the size
        // changes.
        updateRadial()
        updateBackgroundBitmap()
    }

    /**
     * Apply the current width, shader and mark settings to the paints.
     */
    private fun initDraw() {
        speedometerPaint.strokeWidth = speedometerWidth
        speedometerPaint.setShader(updateSweep())
        markPaint.color = markColor
        markPaint.strokeWidth = markRadius
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // calculate degree to draw the pointer
        degree = getDegreeAtSpeed(getCurrentSpeed())
        // Running this every frame is what lets setters that only invalidate (width, mark color,
        // arc color) show up.
        initDraw()
        canvas.drawArc(
            speedometerRect, startDegree.toFloat(), (endDegree - startDegree).toFloat(), false, speedometerPaint
        )

        if (adhanTimings.size > 0) {

            val timingsIntoMint: MutableList<Float> = mutableListOf()
            for (i in adhanTimings) {
                timingsIntoMint.add(convert12to24hours(i))
            }

            markPath.reset()
            markPath.moveTo(size * 0.5f, padding + markRadius)
            // The circle sits at the top center, one pointerRadius down, which is the same track
            // the pointer uses, so marks and pointer line up.
            markPath.addCircle(size * 0.5f, pointerRadius, pointerRadius * 0.5f, Path.Direction.CW)
            canvas.save()
            // The circle starts at canvas angle -90; turning by 90 + 135 brings it to the arc's
            // start angle.
            canvas.rotate(
                90 + startDegree.toFloat(), size * 0.5f, size * 0.5f
            )

            var index = 1
            var count = 0
            // each step covers one minute of the day; a mark is drawn where a timing falls
            var degreeForMarks = startDegree.toFloat()
            while ((degreeForMarks <= endDegree)) {

                // count only advances on a match, so timings must be in ascending order. An
                // out-of-order or repeated value stops all later marks, and "00:00" (0 minutes)
                // never matches because index starts at 1. Exact float equality holds because both
                // sides are whole numbers.
                if (timingsIntoMint.size > count && index.toFloat() == timingsIntoMint[count]) {
                    // Rotating before drawing puts minute index at 135 + index * 0.1875 degrees;
                    // e.g. "12:30" is 750 minutes, 140.625 degrees past the start.
                    canvas.rotate(90 / 480f, size * 0.5f, size * 0.5f)
                    canvas.drawPath(markPath, markPaint)
                    count++
                } else {
                    canvas.rotate(90 / 480f, size * 0.5f, size * 0.5f)
                    canvas.drawPath(markPath, testingPaint)
                }
                degreeForMarks += 90 / 480f

                index++
            }
            canvas.restore()
        }

        if (withPointer) {
            canvas.save()
            // As with the marks, turning the top-center dot by 90 + degree places it at exactly
            // the pointer's angle on the arc.
            canvas.rotate(
                (90 + degree), size * 0.5f, size * 0.5f
            )
            canvas.drawCircle(
                size * 0.5f, pointerRadius, pointerRadius * 0.5f, pointerPaint
            )
            canvas.restore()
        }
    }

    override fun updateBackgroundBitmap() {
        initDraw()
        Log.d("SpeedPointerView", "updateBackgroundBitmap")
    }

    private fun updateSweep(): SweepGradient {
        val color1 = Color.argb(
            150, Color.red(speedometerColor), Color.green(speedometerColor), Color.blue(speedometerColor)
        )
        val color2 = Color.argb(
            220, Color.red(speedometerColor), Color.green(speedometerColor), Color.blue(speedometerColor)
        )
        val color3 = Color.argb(
            70, Color.red(speedometerColor), Color.green(speedometerColor), Color.blue(speedometerColor)
        )
        val color4 = Color.argb(
            15, Color.red(speedometerColor), Color.green(speedometerColor), Color.blue(speedometerColor)
        )

        // Converts offsetSpeed into a fraction of a full turn across the 270 degree arc; e.g. an
        // offsetSpeed of 0.5 gives 0.375.
        val rangeSpeedPercent = (offsetSpeed
                * (endDegree - startDegree)) / 360f

        // The gradient brightens from alpha 150 through 220 to full color at rangeSpeedPercent,
        // then drops sharply to alpha 70 and fades to 15. It returns to alpha 150 at the seam so
        // the 0 and 1 positions meet smoothly.
        val sweep = SweepGradient(
            size * 0.5f, size * 0.5f, intArrayOf(
                color1, color2, speedometerColor, color3, color4, color1
            ), floatArrayOf(
                0f, .5f * rangeSpeedPercent, 1f * rangeSpeedPercent, rangeSpeedPercent, 0.99f, 1f
            )
        )

        val matrix = Matrix()
        // SweepGradient position 0 lies at angle 0, so rotating by startDegree makes the gradient
        // begin where the arc begins.
        matrix.postRotate(startDegree.toFloat(), size * 0.5f, size * 0.5f)
        sweep.setLocalMatrix(matrix)

        return sweep
    }

    private fun updateRadial() {
        val pointerColorHigh = Color.argb(
            160, Color.red(pointerColor), Color.green(pointerColor), Color.blue(pointerColor)
        )
        val pointerColorLow = Color.argb(
            10, Color.red(pointerColor), Color.green(pointerColor), Color.blue(pointerColor)
        )

        // The glow is centered near the top of the view. Its inner 40% of the radius holds alpha
        // 160, and it fades to alpha 10 at pointerRadius / 2 + 8dp.
        val radialShader = RadialGradient(
            size * 0.5f,
            pointerRadius * 0.5f + padding,
            pointerRadius * 0.5f + 8f.dpTOpx(),
            intArrayOf(
                pointerColorHigh, pointerColorLow
            ),
            floatArrayOf(0.4f, 1f),
            Shader.TileMode.CLAMP
        )
        pointerBackPaint.shader = radialShader
    }

    fun getSpeedmeterWidth(): Float {
        return speedometerWidth
    }

    fun setSpeedmeterWidht(widthInFloat: Float) {
        speedometerWidth = widthInFloat
        if (isAttachedToWindow) {
            invalidate()
        }
    }

    fun setSpeedometerMarkRadius(radiusInFloat: Float) {
        markRadius = radiusInFloat
        if (isAttachedToWindow) {
            invalidate()
        }
    }

    fun getSpeedometerMarkRadius(): Float {
        return markRadius
    }

    val size: Int
        get() = width

    /**
     * Linear map from [minSpeed, maxSpeed] onto [135, 405]; e.g. with range 0..1440, speed 720
     * gives 720 * 270 / 1440 + 135 = 270, which is straight up. maxSpeed must differ from
     * minSpeed.
     */
    protected fun getDegreeAtSpeed(speed: Float): Float {
        val rangeDegree = endDegree - startDegree
        val rangeSpeed = maxSpeed - minSpeed
        return (speed - minSpeed) * rangeDegree / rangeSpeed + startDegree
    }

    /**
     * Stores the list for later draws and also paints the arc and marks onto the base class's
     * background bitmap canvas, then invalidates if attached. The list is kept by reference, not
     * copied.
     */
    fun showAdhanTiming(adhanTimings: ArrayList<String>) {
        this.adhanTimings = adhanTimings
        // The marks below use the same stepping and matching rules as onDraw, including the need
        // for ascending order.
        val canvas = createBackgroundBitmapCanvas()
        canvas.drawArc(
            speedometerRect, startDegree.toFloat(), (endDegree - startDegree).toFloat(), false, speedometerPaint
        )

        val timingsIntoMint: MutableList<Float> = mutableListOf()

        for (i in adhanTimings) {
            timingsIntoMint.add(convert12to24hours(i))
        }

        markPath.reset()
        markPath.moveTo(size * 0.5f, padding + markRadius)
        markPath.addCircle(size * 0.5f, pointerRadius, pointerRadius * 0.5f, Path.Direction.CW)
        canvas.save()
        canvas.rotate(
            90 + startDegree.toFloat(), size * 0.5f, size * 0.5f
        )

        var index = 1
        var count = 0
        // each step covers one minute of the day; a mark is drawn where a timing falls
        var degreeForMarks = startDegree.toFloat()
        while ((degreeForMarks <= endDegree)) {

            if (timingsIntoMint.size > count && index.toFloat() == timingsIntoMint[count]) {
                canvas.rotate(90 / 480f, size * 0.5f, size * 0.5f)
                canvas.drawPath(markPath, markPaint)
                count++
            } else {
                canvas.rotate(90 / 480f, size * 0.5f, size * 0.5f)
                canvas.drawPath(markPath, testingPaint)
            }
            degreeForMarks += 90 / 480f

            index++
        }
        canvas.restore()

        if (isAttachedToWindow) {
            invalidate()
        }
    }

    /**
     * Converts an "hours:minutes" time into minutes since midnight.
     */
    fun convert12to24hours(dateInString: String): Float {
        // "13:05" gives 13 * 60 + 5 = 785. Both parts must be plain integers: a missing colon or a
        // suffix such as " PM" makes toInt or tokens[1] throw. The result is a Float so it can be
        // compared with the minute index.
        val tokens = dateInString.split(":")
        val hours = tokens[0].toInt() * 60
        val minuits = tokens[1].toInt()
        return (hours + minuits).toFloat()
    }
}

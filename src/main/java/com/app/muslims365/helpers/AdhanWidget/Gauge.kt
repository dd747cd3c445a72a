package com.app.muslims365.helpers.AdhanWidget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

/**
 * Base of the adhan dial. It holds a speed between minSpeed and maxSpeed that moves to its target
 * with an animation (and, with tremble on, then wavers just above it), a background bitmap that
 * subclasses draw into, and the text styles that defaultGaugeValues sets.
 */
abstract class Gauge(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    // Text styles of the gauge; the adhan dial itself draws no text.
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val speedTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val unitTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var backgroundBitmap: Bitmap? = null

    var minSpeed = 0f
        private set
    var maxSpeed = 100f
        private set

    // The target of speedTo and the value drawn now.
    private var speed = minSpeed
    private var currentSpeed = minSpeed

    private var withTremble = true
    private var speedAnimator: ValueAnimator? = null
    private var trembleAnimator: ValueAnimator? = null

    init {
        defaultGaugeValues()
    }

    /**
     * Sets the subclass's text colours, sizes and typeface.
     */
    protected abstract fun defaultGaugeValues()

    /**
     * Redraws what does not change with the speed; called when the size changes.
     */
    protected abstract fun updateBackgroundBitmap()

    /**
     * The largest of the four paddings, kept on every side of the round gauge.
     */
    protected val padding: Int
        get() = maxOf(paddingLeft, paddingTop, paddingRight, paddingBottom)

    /**
     * Where the drawn speed stands between minSpeed (0) and maxSpeed (1).
     */
    protected val offsetSpeed: Float
        get() = (currentSpeed - minSpeed) / (maxSpeed - minSpeed)

    fun getCurrentSpeed(): Float {
        return currentSpeed
    }

    protected fun Float.dpTOpx(): Float {
        return this * context.resources.displayMetrics.density
    }

    fun setTextColor(textColor: Int) {
        textPaint.color = textColor
    }

    fun setSpeedTextColor(speedTextColor: Int) {
        speedTextPaint.color = speedTextColor
    }

    fun setUnitTextColor(unitTextColor: Int) {
        unitTextPaint.color = unitTextColor
    }

    fun setSpeedTextSize(speedTextSize: Float) {
        speedTextPaint.textSize = speedTextSize
    }

    fun setUnitTextSize(unitTextSize: Float) {
        unitTextPaint.textSize = unitTextSize
    }

    fun setSpeedTextTypeface(typeface: Typeface) {
        speedTextPaint.typeface = typeface
    }

    /**
     * A fresh bitmap of the view's size, drawn under everything else by onDraw, and a canvas on
     * it. Before the view has a size the canvas draws nowhere.
     */
    protected fun createBackgroundBitmapCanvas(): Canvas {
        if (width == 0 || height == 0) {
            return Canvas()
        }
        backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        return Canvas(backgroundBitmap!!)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backgroundBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    /**
     * The current speed and target are kept inside the new range.
     */
    fun setMinMaxSpeed(minSpeed: Float, maxSpeed: Float) {
        this.minSpeed = minSpeed
        this.maxSpeed = maxSpeed
        speed = speed.coerceIn(minSpeed, maxSpeed)
        currentSpeed = currentSpeed.coerceIn(minSpeed, maxSpeed)
        invalidate()
    }

    fun setWithTremble(withTremble: Boolean) {
        this.withTremble = withTremble
        trembleAnimator?.cancel()
        if (withTremble && speedAnimator?.isRunning != true) tremble()
    }

    /**
     * Moves the pointer from where it is to speed (kept within minSpeed..maxSpeed) over two
     * seconds.
     */
    fun speedTo(speed: Float) {
        this.speed = speed.coerceIn(minSpeed, maxSpeed)
        speedAnimator?.cancel()
        trembleAnimator?.cancel()
        speedAnimator = ValueAnimator.ofFloat(currentSpeed, this.speed).apply {
            duration = 2000
            addUpdateListener {
                currentSpeed = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (withTremble) tremble()
                }
            })
            start()
        }
    }

    /**
     * Wavers up to 1% of the range above the target and back, until the next speedTo.
     */
    private fun tremble() {
        trembleAnimator?.cancel()
        val top = (speed + (maxSpeed - minSpeed) * 0.01f).coerceAtMost(maxSpeed)
        trembleAnimator = ValueAnimator.ofFloat(speed, top).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                currentSpeed = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }
}

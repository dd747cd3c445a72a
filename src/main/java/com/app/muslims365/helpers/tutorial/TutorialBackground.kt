/*
 * Draws a full-screen coach mark: a dimmed layer with a rounded hole over a target view, plus a
 * drawable. showTutorial finds the target's screen position and the display size, passes them to
 * the view as the hole edges and canvas size, and shows the view in a full-screen translucent
 * dialog. A tap anywhere on the view dismisses the dialog. The drawable is loaded once in init and
 * reused on each draw.
 */
package com.app.muslims365.helpers.tutorial

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.app.muslims365.R
import kotlin.math.roundToInt

/**
 * left, right, top and bottom are the hole's screen coordinates, and width and height are the
 * screen size. An index of -1 selects the text branch; any other value selects the image-only
 * branch.
 */
class TutorialBackground(@SuppressLint("RtlHardcoded") context: Context, private var left: Float, private var right: Float, private var top: Float, private var bottom: Float, private var width: Float, private var height: Float, private var index: Int) : View(context) {
    var paint: Paint = Paint()
    private var mCustomImage: Drawable? = null
    @SuppressLint("DrawAllocation")
    override fun draw(canvas: Canvas?) {

        super.draw(canvas)
        // Eight values give the x and y radii of all four corners, so each corner is rounded by 25
        // px.
        val radii = floatArrayOf(25f, 25f, 25f, 25f, 25f, 25f, 25f, 25f)
        val drawPath = Path()
        // The outer rectangle runs clockwise and the hole counter-clockwise, so their winding
        // numbers sum to zero inside the hole. With WINDING fill the target therefore stays
        // uncovered while everything else is dimmed.
        drawPath.fillType = Path.FillType.WINDING
        drawPath.addRect(0f, 0f, width, height, Path.Direction.CW)
        drawPath.addRoundRect(left, top, right, bottom, radii, Path.Direction.CCW)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#D9000000")//#D9000000
        canvas!!.drawPath(drawPath, paint)
        if (index != -1) {
            val rect = canvas.clipBounds
            // Kotlin's indexed set calls Rect.set(0, 0, 300, 500), so the image is drawn 300 by
            // 500 px at the top-left corner.
            rect[0, 0, 300] = 500
            canvas.translate(0f, 0f)
            mCustomImage!!.bounds = rect
            mCustomImage!!.draw(canvas)
        } else {
            val txtMessage = TextView(context)
            txtMessage.layout(0, 0, (width / 2).toInt(), bottom.roundToInt())
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50f)
            txtMessage.setTextColor(Color.WHITE)
            txtMessage.text = "This is the second sample text which will be wrapped within the " +
                    "text box."
            txtMessage.isDrawingCacheEnabled = true
            // Places the text bitmap a quarter of the screen width in from the left and 100 px
            // below the hole.
            canvas.drawBitmap(txtMessage.drawingCache, width / 4f, bottom + 100f, null)
            val rect = canvas.clipBounds
            rect[0, 0, 300] = 400
            // Moves the origin to two thirds of the width at the hole's bottom edge, so the 300 by
            // 400 image sits below the hole toward the right.
            canvas.translate(width - (width / 3), bottom)
            mCustomImage!!.bounds = rect
            mCustomImage!!.draw(canvas)
        }
    }

    init {
        val resources = context.resources
        mCustomImage = ResourcesCompat.getDrawable(resources, R.drawable.aminanew, context.theme)
    }
}

/**
 * Shows a coach mark: the screen dimmed around [target] until tapped (the drawers' "Tutorial" items).
 */
fun showTutorial(target: View) {
    // getLocationOnScreen fills x then y, so the hole spans x to x+width and y to y+height. For
    // example, a 200 by 80 view at (40, 600) gives left 40, right 240, top 600 and bottom 680.
    val position = IntArray(2)
    target.getLocationOnScreen(position)
    val metrics = target.resources.displayMetrics
    val dialog = Dialog(target.context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    val tutorial = TutorialBackground(
        target.context,
        position[0].toFloat(),
        (position[0] + target.width).toFloat(),
        position[1].toFloat(),
        (position[1] + target.height).toFloat(),
        metrics.widthPixels.toFloat(),
        metrics.heightPixels.toFloat(),
        0
    )
    tutorial.setOnClickListener { dialog.dismiss() }
    dialog.setContentView(tutorial)
    dialog.show()
}

/*
 * Draws a filled disc sized to the view's width and, over it, a pie wedge whose sweep follows a
 * percentage. setPercentage stores the value and invalidates the view, so onDraw repaints with the
 * new sweep.
 */
package com.dralenix.livefootball.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleWhiteView : View {
    private var percentage: Float = 0.toFloat()
    private lateinit var paint: Paint
    private lateinit var bgpaint: Paint
    private lateinit var rect: RectF

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        paint = Paint()
        paint.color = -0x1
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        bgpaint = Paint()
        bgpaint.color = -0x1
        bgpaint.isAntiAlias = true
        bgpaint.style = Paint.Style.FILL

        rect = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ass = width

        // Height is ignored: the bounds are a width-by-width square at the top-left corner, so a
        // view shorter than it is wide clips the disc.
        rect.set(0f, 0f, (0 + ass).toFloat(), (0 + ass).toFloat())

        canvas.drawArc(rect, -90f, 360f, true, bgpaint)

        if (percentage != 0f)
            // The wedge starts at -90 degrees (the top) and sweeps clockwise, so 25 percent gives
            // 0.25 * 360 = 90 degrees.
            canvas.drawArc(rect, -90f, 360 * percentage, true, paint)
    }

    fun setPercentage(percentage: Float) {
        // The value is kept as a fraction, so 50 becomes 0.5.
        this.percentage = percentage / 100
        invalidate()
    }
}

/*
 * Draws a circular progress ring: a full circle in the background color with an arc in the
 * progress color over it, both open strokes starting at the top and running clockwise. Colors,
 * stroke width and cap style come from XML attributes when the view is inflated. onSizeChanged
 * sets the diameter, and setProgress turns a 0 to 100 value into the arc's sweep and redraws. The
 * bounding rect depends on both the size and the stroke width, so either update recomputes it.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import com.evretro.mobile.R

import kotlin.math.min

class EvretroRewardProgressView : View {
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect: RectF = RectF()
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the start at 12 o'clock.
     */
    private val startAngle = -90f
    private val maxAngle = 360f
    private val maxProgress = 100

    private var angle: Float = 0.0f
    private var diameter: Float = 0.0f

    /**
     * Without attributes initProperty never runs, so both paints keep Paint's defaults of black
     * and a 0 (hairline) stroke, and the ring draws in a single color.
     */
    constructor(context: Context):super(context)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        initProperty(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initProperty(attrs)
    }

    /**
     * Attributes are read by index into RewardProgressBarStyle, so indices 0 to 3 must match the
     * styleable's order: background color, progress color, width, rounded.
     */
    private fun initProperty(attrs: AttributeSet?) {
        if (attrs == null) return

        val ta = context.obtainStyledAttributes(attrs, R.styleable.RewardProgressBarStyle, 0, 0)
        val progressColor = ta.getColor(1, ContextCompat.getColor(context, android.R.color.white))
        val progressBackgroundColor = ta.getColor(0, ContextCompat.getColor(context, android.R.color.holo_red_light))
        val rounded = ta.getBoolean(3, false)
        // getDimension returns the attribute value already converted to pixels
        val lineProgressWidth = ta.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, context.resources.displayMetrics))

        // When the width attribute is absent, the default 1 becomes 1 dp, for example 3 px on a
        // density-3 screen.
        setProgressWidth(lineProgressWidth)
        setProgressBackgroundColor(progressBackgroundColor)
        setProgressColor(progressColor)
        setRounded(rounded)

        // The TypedArray is recycled only after every value is read, and it must not be used
        // afterwards.
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        drawCircle(maxAngle, canvas, backgroundPaint)
        drawCircle(angle, canvas, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Using the smaller side keeps the circle inside the view: a 200x120 view gets a 120
        // diameter drawn from its top-left corner.
        this.diameter = min(w, h).toFloat()
        updateRect()
    }

    private fun updateRect() {
        val strokeWidth = backgroundPaint.strokeWidth
        // The stroke straddles the arc's path, so insetting by the full width leaves half a stroke
        // of margin: width 6 on diameter 120 gives rect 6..114, with paint from 3 to 117.
        rect.set(strokeWidth, strokeWidth, diameter - strokeWidth, diameter - strokeWidth)
    }

    private fun drawCircle(angle: Float, canvas: Canvas, paint: Paint){
        // useCenter false draws just the arc, with no lines to the center.
        canvas.drawArc(rect, startAngle, angle, false , paint)
    }

    /**
     * Each progress unit is 3.6 degrees, so 25 gives 90, a quarter ring. Nothing clamps the value;
     * Canvas draws a whole circle for sweeps of 360 or more, and a negative sweep runs
     * counterclockwise.
     */
    private fun calculateAngle(progress: Float): Float = (maxAngle / maxProgress) * progress

    fun setProgress(progress: Float) {
        this.angle = calculateAngle(progress = progress)
        invalidate()
    }

    private fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    private fun setProgressBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    private fun setProgressWidth(width: Float) {
        progressPaint.strokeWidth = width
        backgroundPaint.strokeWidth = width
        updateRect()
        invalidate()
    }

    private fun setRounded(isRounded: Boolean) {
        // Only the progress arc gets the cap, so with ROUND its ends extend half a stroke past the
        // arc while the background ring is unaffected.
        progressPaint.strokeCap = if (isRounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        invalidate()
    }
}

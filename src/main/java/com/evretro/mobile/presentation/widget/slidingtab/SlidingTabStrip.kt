/*
 * The row of tabs inside SlidingTabLayout. It draws the selected-tab indicator under the current
 * tab, sliding and blending its colour toward the next tab while the pager is dragged, and a thin
 * divider after each tab but the last. Colours come from the layout's TabColorizer, or from the
 * plain colour lists set with setSelectedIndicatorColors / setDividerColors.
 */
package com.evretro.mobile.presentation.widget.slidingtab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.LinearLayout

class SlidingTabStrip(context: Context, isFromNutritionTab: Boolean) : LinearLayout(context) {

    companion object {
        /** Pixels left free under the indicator line (the nutrition tabs keep room there). */
        @JvmField
        var PADDING_BOTTOM_TAB_LINE = 0

        /** Indicator line thickness in dp. */
        @JvmField
        var SELECTED_INDICATOR_THICKNESS_DIPS = 3

        private const val DEFAULT_INDICATOR_COLOR = Color.BLACK
        private const val DIVIDER_THICKNESS_DIPS = 1
        private const val DIVIDER_HEIGHT = 0.5f
    }

    private val density = resources.displayMetrics.density
    private val indicatorPaint = Paint()
    private val dividerPaint = Paint().apply { strokeWidth = DIVIDER_THICKNESS_DIPS * density }

    private var customTabColorizer: SlidingTabLayout.TabColorizer? = null
    private var indicatorColors = intArrayOf(DEFAULT_INDICATOR_COLOR)
    private var dividerColors = intArrayOf(Color.TRANSPARENT)

    private var selectedPosition = 0
    private var selectionOffset = 0f

    init {
        // isFromNutritionTab only decides how SlidingTabLayout sizes the strip; the drawing is the
        // same for both.
        setWillNotDraw(false)
    }

    fun setCustomTabColorizer(tabColorizer: SlidingTabLayout.TabColorizer?) {
        customTabColorizer = tabColorizer
        invalidate()
    }

    fun setSelectedIndicatorColors(vararg colors: Int) {
        customTabColorizer = null
        indicatorColors = if (colors.isEmpty()) intArrayOf(DEFAULT_INDICATOR_COLOR) else colors
        invalidate()
    }

    fun setDividerColors(vararg colors: Int) {
        customTabColorizer = null
        dividerColors = if (colors.isEmpty()) intArrayOf(Color.TRANSPARENT) else colors
        invalidate()
    }

    /** Called from the pager's scroll callbacks: position is the page on the left, offset 0..1. */
    fun onViewPagerPageChanged(position: Int, positionOffset: Float) {
        selectedPosition = position
        selectionOffset = positionOffset
        invalidate()
    }

    private fun indicatorColor(position: Int): Int =
        customTabColorizer?.getIndicatorColor(position) ?: indicatorColors[position % indicatorColors.size]

    private fun dividerColor(position: Int): Int =
        customTabColorizer?.getDividerColor(position) ?: dividerColors[position % dividerColors.size]

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = childCount
        if (count == 0 || selectedPosition < 0 || selectedPosition >= count) {
            return
        }
        val bottom = height - PADDING_BOTTOM_TAB_LINE
        val thickness = (SELECTED_INDICATOR_THICKNESS_DIPS * density).toInt()

        val selected = getChildAt(selectedPosition)
        var left = selected.left
        var right = selected.right
        var color = indicatorColor(selectedPosition)
        if (selectionOffset > 0f && selectedPosition < count - 1) {
            val next = getChildAt(selectedPosition + 1)
            val nextColor = indicatorColor(selectedPosition + 1)
            if (color != nextColor) {
                color = blendColors(nextColor, color, selectionOffset)
            }
            left = (selectionOffset * next.left + (1f - selectionOffset) * left).toInt()
            right = (selectionOffset * next.right + (1f - selectionOffset) * right).toInt()
        }
        indicatorPaint.color = color
        canvas.drawRect(left.toFloat(), (bottom - thickness).toFloat(), right.toFloat(), bottom.toFloat(), indicatorPaint)

        val dividerHeightPx = (minOf(DIVIDER_HEIGHT, 1f) * height).toInt()
        val dividerTop = (height - dividerHeightPx) / 2
        for (i in 0 until count - 1) {
            val child = getChildAt(i)
            dividerPaint.color = dividerColor(i)
            canvas.drawLine(child.right.toFloat(), dividerTop.toFloat(), child.right.toFloat(),
                (dividerTop + dividerHeightPx).toFloat(), dividerPaint)
        }
    }

    /** color1 weighted by ratio, color2 by 1 - ratio. */
    private fun blendColors(color1: Int, color2: Int, ratio: Float): Int {
        val inverse = 1f - ratio
        val r = Color.red(color1) * ratio + Color.red(color2) * inverse
        val g = Color.green(color1) * ratio + Color.green(color2) * inverse
        val b = Color.blue(color1) * ratio + Color.blue(color2) * inverse
        return Color.rgb(r.toInt(), g.toInt(), b.toInt())
    }
}

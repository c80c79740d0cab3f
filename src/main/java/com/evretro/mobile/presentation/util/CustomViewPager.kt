/*
 * A ViewPager that sizes its height to the page in front and can have paging turned off. onMeasure
 * measures each child with an unbounded height and stores the results in viewPagerHeights. It then
 * measures again with an exact height taken from index 0. The disable flag, set through
 * disableScroll, makes both touch handlers return false.
 */
package com.evretro.mobile.presentation.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    private var disable: Boolean = false
    /**
     * Measured child heights, refilled on every onMeasure pass.
     */
    val viewPagerHeights = ArrayList<Int>()


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // 1. Set mode get the mode of height measure specification.
        val mode: Int = View.MeasureSpec.getMode(heightMeasureSpec)
        var height: Int

        viewPagerHeights.clear()
        // Call super to measure each elements
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // First get the chlidcount, and then iterate to get each item height.
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            // An UNSPECIFIED height lets each child report its natural height.
            child.measure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            height = child.measuredHeight

            viewPagerHeights.add(height)
        }
        // On page 1, the first two heights are swapped so index 0 holds that page's height.
        // Example: [300, 500] becomes [500, 300], and the pager gets an exact height of 500.
        if (currentItem == 1 && viewPagerHeights.size > 1) {
            val first = viewPagerHeights[0]
            val second = viewPagerHeights[1]
            viewPagerHeights.clear()
            viewPagerHeights.add(second)
            viewPagerHeights.add(first)
        }

        var calculatedHeightMeasureSpec = heightMeasureSpec

        // With zero or one child, the parent's original height spec is used as is.
        if (viewPagerHeights.size > 1) {
            calculatedHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                viewPagerHeights[0],
                View.MeasureSpec.EXACTLY
            )
        }
        // 2. Measure again using the first stored height as an exact height.
        super.onMeasure(widthMeasureSpec, calculatedHeightMeasureSpec)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // When disabled, the pager neither intercepts touches nor handles them, so swipes do not
        // change the page.
        return !this.disable && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // performClick runs on every touch event, whatever the disable state.
        performClick()
        return !this.disable && super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun disableScroll(disable: Boolean?) {
        this.disable = disable!!
    }
}

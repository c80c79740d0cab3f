/*
 * A ViewPager that sizes its height to the page in front and can have paging turned off. onMeasure
 * measures each child with an unbounded height and stores the results in viewPagerHeights, the page
 * in front's first. It then measures again with an exact height taken from index 0. The disable
 * flag, set through disableScroll, makes both touch handlers return false.
 */
package com.evretro.mobile.presentation.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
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
        // The height of the page in front is moved to index 0. Its child is the one whose fragment
        // the adapter made primary (menu-visible) in the populate pass above; it can stand at any
        // index, as pages made again after a data change are added front page first. Example: on
        // page 1 with children [page 0, page 1], [300, 500] becomes [500, 300], and the pager gets
        // an exact height of 500.
        val front = (0 until childCount).indexOfFirst { FragmentManager.findFragment<Fragment>(getChildAt(it)).isMenuVisible }
        if (front > 0) {
            viewPagerHeights.add(0, viewPagerHeights.removeAt(front))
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

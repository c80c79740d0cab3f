package com.evretro.mobile.presentation.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given horizontal space between the cards of a horizontal reward list: every item but
 * the last gets it on its end side.
 */
class RewardSpaceItemDecoration(private val horizontalSpacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                outRect.left = horizontalSpacePx
            } else {
                outRect.right = horizontalSpacePx
            }
        }
    }
}

package com.evretro.mobile.presentation.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the product tiles of a two-column menu grid: each tile gets the space below it and half
 * of it on the side that faces the other column, so both columns keep the same width. Rows that
 * span the whole grid (headers) get only the space below.
 */
class MenuProductTilesSpaceItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.bottom = spacePx
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        if (params.spanSize >= layoutManager.spanCount) return
        val half = spacePx / 2
        val startColumn = params.spanIndex == 0
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (startColumn != rtl) {
            outRect.right = half
        } else {
            outRect.left = half
        }
    }
}

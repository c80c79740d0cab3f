/*
 * Row holder of the combo builder's selection grids (brands, flavours). lastItemStatus is true
 * while the holder is bound to the adapter's last row; the pager reads it on a scroll to move
 * accessibility focus back to the selected row.
 */
package com.evretro.mobile.presentation.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SelectionBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var lastItemStatus: Boolean = false
}

/*
 * The title row of the expiring-soon / recently-expired points lists.
 */
package com.evretro.mobile.presentation.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R

class PointsExpiringTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindContent(title: String) {
        itemView.findViewById<TextView>(R.id.title_text)?.text = title
    }
}

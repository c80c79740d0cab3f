/*
 * One row of the reward points history that is not a restaurant order: points spent, points
 * adjusted by the service, or any other source. It shows the date and the points.
 */
package com.evretro.mobile.presentation.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.presentation.util.PresentationUtil
import java.util.Date
import java.util.Locale

class PointsAdjustViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindContent(order: OrderData) {
        itemView.findViewById<TextView>(R.id.date_text)?.run {
            text = PresentationUtil.toLocaleDate(Date(order.timestamp)).uppercase(Locale.ROOT)
        }
        itemView.findViewById<TextView>(R.id.pts_text)?.run {
            text = TransactionViewHolder.pointsText(itemView, order)
        }
    }
}

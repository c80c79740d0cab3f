/*
 * One order row of the reward points history: the order date, the restaurant, the order total
 * and the points it earned or spent, with a link that opens the order's receipt through the
 * history screen.
 */
package com.evretro.mobile.presentation.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.presentation.adapter.RewardHistoryPointsRecyclerAdapter
import com.evretro.mobile.presentation.util.PresentationUtil
import java.util.Date
import java.util.Locale

class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindContent(
        order: OrderData,
        position: Int,
        listener: RewardHistoryPointsRecyclerAdapter.HistoryPointsActionListener
    ) {
        itemView.findViewById<TextView>(R.id.date_text)?.run {
            text = PresentationUtil.toLocaleDate(Date(order.timestamp)).uppercase(Locale.ROOT)
        }
        itemView.findViewById<TextView>(R.id.location_text)?.run {
            text = order.location?.address1.orEmpty()
        }
        itemView.findViewById<TextView>(R.id.total_text)?.run {
            text = String.format(Locale.US, "$%.2f", order.totalAmount)
        }
        itemView.findViewById<TextView>(R.id.pts_text)?.run {
            text = pointsText(itemView, order)
        }
        itemView.findViewById<View>(R.id.view_receipt)?.run {
            tag = position
            setOnClickListener { listener.onViewReceiptClicked(order) }
        }
    }

    companion object {
        /**
         * "+N pts" for points earned, "-N pts" for points spent; both when the order did both.
         */
        fun pointsText(itemView: View, order: OrderData): String {
            val history = order.rewardsHistory ?: return ""
            val parts = ArrayList<String>()
            if (history.pointsEarned != 0) {
                parts.add("+" + itemView.context.getString(R.string.reward_point_pts, history.pointsEarned.toString()))
            }
            if (history.pointsRedeemed != 0) {
                parts.add("-" + itemView.context.getString(R.string.reward_point_pts, history.pointsRedeemed.toString()))
            }
            return parts.joinToString(" ")
        }
    }
}

/*
 * The last row of a reward points history list. When the list holds more rows than the
 * collapsed size, its toggle switches between "view more" (the whole list) and "view less" (the
 * collapsed list) through the adapter's ViewMoreLessClickListener. Its submit link asks the
 * history screen to open the missing-points request.
 */
package com.evretro.mobile.presentation.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.presentation.adapter.RewardHistoryPointsRecyclerAdapter

class FooterViewHolderRewardHistoryPoint(
    itemView: View,
    private val viewMoreLessClickListener: RewardHistoryPointsRecyclerAdapter.ViewMoreLessClickListener,
    private val submitListener: RewardHistoryPointsRecyclerAdapter.OnSubmitRequestListener,
    private val showViewMoreLess: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private var showFullSize = false

    fun bindContent() {
        itemView.findViewById<TextView>(R.id.view_more_less)?.run {
            visibility = if (showViewMoreLess) View.VISIBLE else View.GONE
            setText(if (showFullSize) R.string.view_less else R.string.view_more)
            setOnClickListener {
                showFullSize = !showFullSize
                viewMoreLessClickListener.onLoadingFinished(showFullSize)
            }
        }
        itemView.findViewById<View>(R.id.submit_request)?.setOnClickListener {
            submitListener.onSubmitClicked()
        }
    }
}

/*
 * Fills one row of the expiring reward points list, either with an item's date and point count or
 * with a placeholder when there is nothing to show. Each binding call looks up the two text views
 * again, and every lookup is null-safe, so a layout that lacks a view just skips that step.
 */
package com.evretro.mobile.presentation.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.network.model.ExpiringRewards
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView
import java.util.Locale

class PointsExpiringViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The date's padding as inflated; bindContentDefault changes it, and bindContent puts it back
     * when a placeholder holder is recycled for an item.
     */
    private val datePadding = itemView.findViewById<View>(R.id.date_text)?.run { intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom) }

    fun bindContent(transaction: ExpiringRewards.RewardPointItem) {
        itemView.findViewById<IntroSemiBoldTextView>(R.id.date_text)?.run {
            // The upper-casing uses the root locale, so the result does not depend on the device
            // language.
            text = PresentationUtil.toLocaleDate(transaction.date).uppercase(Locale.ROOT)
            datePadding?.let { setPadding(it[0], it[1], it[2], it[3]) }
        }
        itemView.findViewById<IntroSemiBoldTextView>(R.id.pts_text)?.run { text = itemView.context.getString(R.string.reward_point_pts, transaction.points.toString()); visibility = View.VISIBLE }
    }

    fun bindContentDefault() {
        itemView.findViewById<IntroSemiBoldTextView>(R.id.date_text)?.run { text = itemView.context.getString(R.string.nothing_to_see) }
        // GONE takes the points view out of the layout, so the placeholder text has the row to
        // itself.
        itemView.findViewById<IntroSemiBoldTextView>(R.id.pts_text)?.run { visibility = View.GONE }
        itemView.findViewById<IntroSemiBoldTextView>(R.id.date_text)?.run {
            // This sets only the right padding, to 32 dp converted to whole pixels, and resets the
            // left, top and bottom padding to zero.
            setPadding(
                0,
                0,
                itemView.context.resources.getDimension(R.dimen.dimen_32_dp).toInt(),
                0
            )
        }
    }
}

/*
 * Drives one RecyclerView list in one of three modes: points expiring soon, recently expired
 * points, or the transaction history. The `size` field alone sets the item count. The setters load
 * it, and the footer's view more/less callback rewrites it, so it is never derived from list
 * lengths at bind time. getItemViewType picks a row type from the mode flags and the position, and
 * the last position is normally the footer. onCreateViewHolder turns that type into a layout and
 * holder, and onBindViewHolder fills each holder from the matching list.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.model.customer.TransactionHistory
import com.evretro.mobile.network.model.ExpiringRewards.RewardPointItem
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.presentation.fragment.account.RewardHistoryFragment
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.viewholder.FooterViewHolderRewardHistoryPoint
import com.evretro.mobile.presentation.viewholder.PointsAdjustViewHolder
import com.evretro.mobile.presentation.viewholder.PointsExpiringTitleViewHolder
import com.evretro.mobile.presentation.viewholder.PointsExpiringViewHolder
import com.evretro.mobile.presentation.viewholder.TransactionViewHolder

class RewardHistoryPointsRecyclerAdapter(
    private val context: Context,
    private var transactions: ArrayList<OrderData> = arrayListOf(),
    private val submitListener: OnSubmitRequestListener,
    private val rewardHistoryFragment: RewardHistoryFragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mRecyclerView: RecyclerView? = null
    /**
     * Counts every row, including the title and footer rows. For example, an expanded
     * expiring-soon list of 7 points holds 9 rows: the title, 7 points and the footer.
     */
    private var size: Int = 0
    /**
     * The setters only ever set these mode flags to true. If both are set, the expiring-soon
     * branch wins, because every check tests it first.
     */
    private var isExpiredSoonSection = false
    private var isExpiredSection = false
    var expiredSoonPointList = ArrayList<RewardPointItem>()
    var expiredPointList = ArrayList<RewardPointItem>()
    companion object {
        // Collapsed transactions use a size of 4, which is 3 rows and the footer. Collapsed point
        // lists use 5, which is the title, 3 rows and the footer.
        private const val DEFAULT_SIZE = 4
        // The transaction types are matched against the raw `rewardsHistory.source` values
        // returned by getItemViewType.
        const val RESTAURANT_VIEW = 2
        const val TRANSACTION_VIEW = 1
        const val POINTS_SPENT_VIEW = 3
        const val POINTS_ADJUST_VIEW = 5
        const val CATCH_ALL = 6
        private const val FOOTER_VIEW = 0
        private const val FOOTER_VIEW_VIEW_LESS = 10
        const val EXPIRING_SOON_TITLE = 11
        const val EXPIRING_SOON_ROW = 12
    }

    override fun getItemViewType(position: Int): Int = when {
        isExpiredSoonSection -> {
            when (position) {
                0 -> EXPIRING_SOON_TITLE
                // With an empty expiring-soon list, the last position becomes a plain row, which
                // onBindViewHolder fills with default content. For example, a size of 2 gives the
                // title and one placeholder row.
                size - 1 -> if (expiredSoonPointList.size > 0) FOOTER_VIEW_VIEW_LESS else EXPIRING_SOON_ROW
                else -> EXPIRING_SOON_ROW
            }
        }
        isExpiredSection -> {
            when(position){
                0 -> EXPIRING_SOON_TITLE
                // Unlike the expiring-soon branch, the footer here also appears when only
                // transactions is non-empty.
                size - 1 -> if (expiredPointList.size!=0 || transactions.size!=0) FOOTER_VIEW else EXPIRING_SOON_ROW
                else -> EXPIRING_SOON_ROW
            }
        }
        else -> {
            // The history source doubles as the row's view type
            if (position == size - 1) FOOTER_VIEW_VIEW_LESS else {
                // A null `rewardsHistory` falls back to TRANSACTION_VIEW. Positions below size - 1
                // index transactions directly, so transactions must hold at least size - 1 items.
                transactions[position].rewardsHistory?.let {
                    it.source
                } ?: TRANSACTION_VIEW
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            FOOTER_VIEW -> footerViewInit(parent, R.layout.recycler_reward_history_footer)
            // Unknown source values reach the else branch, which inflates this same adjustment
            // layout.
            POINTS_SPENT_VIEW, POINTS_ADJUST_VIEW, CATCH_ALL -> {
                // The holder is stored as the view's tag and read straight back, so the block
                // yields the holder rather than the view.
                LayoutInflater.from(context)
                    .inflate(R.layout.recycler_reward_history_point_adjustment_item, parent, false)
                    .apply {
                        this.tag = PointsAdjustViewHolder(this)
                    }.tag as PointsAdjustViewHolder
            }
            TRANSACTION_VIEW, RESTAURANT_VIEW -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.recycler_reward_history_item, parent, false)
                    .apply {
                        this.tag = TransactionViewHolder(this)
                    }.tag as TransactionViewHolder
            }
            FOOTER_VIEW_VIEW_LESS -> footerViewInit(parent, R.layout.recycler_reward_history_footer_view_less)

            EXPIRING_SOON_TITLE-> {
                LayoutInflater.from(context)
                    .inflate(R.layout.recycler_reward_history_point_expire_title, parent, false)
                    .apply {
                        this.tag = PointsExpiringTitleViewHolder(this)
                    }.tag as PointsExpiringTitleViewHolder
            }

            EXPIRING_SOON_ROW->{
                LayoutInflater.from(context)
                    .inflate(R.layout.recycler_reward_history_point_expire_row, parent, false)
                    .apply {
                        this.tag = PointsExpiringViewHolder(this)
                    }.tag as PointsExpiringViewHolder
            }

            else ->  {
                LayoutInflater.from(context)
                    .inflate(R.layout.recycler_reward_history_point_adjustment_item, parent, false)
                    .apply {
                        this.tag = PointsAdjustViewHolder(this)
                    }.tag as PointsAdjustViewHolder
            }
        }
    }

    /**
     * Chooses the footer callback by the mode flags at the moment the holder is created. The
     * callback reads the list lengths later, when the toggle is clicked. The last argument is true
     * only when the active list has at least 4 items.
     */
    fun footerViewInit(parent: ViewGroup, recyclerRewardHistoryFooter: Int): RecyclerView.ViewHolder {
        return LayoutInflater.from(context)
            .inflate(recyclerRewardHistoryFooter, parent, false)
            .apply {
                this.tag = when {
                    isExpiredSoonSection -> {
                        FooterViewHolderRewardHistoryPoint(this, object : ViewMoreLessClickListener {
                            override fun onLoadingFinished(showFullSize: Boolean) {
                                // Expanded size is all points plus the title and footer, so 6
                                // points give 8. Collapsed size is 5.
                                size = if (showFullSize) expiredSoonPointList.size + 2 else DEFAULT_SIZE + 1
                                notifyDataSetChanged()
                            }
                        }, submitListener, expiredSoonPointList.size > DEFAULT_SIZE - 1)
                    }
                    isExpiredSection -> {
                        FooterViewHolderRewardHistoryPoint(this, object : ViewMoreLessClickListener {
                            override fun onLoadingFinished(showFullSize: Boolean) {
                                size = if (showFullSize) expiredPointList.size + 2 else DEFAULT_SIZE + 1
                                notifyDataSetChanged()
                            }
                        }, submitListener, expiredPointList.size > DEFAULT_SIZE - 1)
                    }
                    else -> {
                        FooterViewHolderRewardHistoryPoint(this, object : ViewMoreLessClickListener {
                            override fun onLoadingFinished(showFullSize: Boolean) {
                                // There is no title row here, so expanding adds only the footer:
                                // 10 transactions give 11. Collapsing gives 4.
                                size = if (showFullSize) transactions.size + 1 else DEFAULT_SIZE
                                notifyDataSetChanged()
                            }
                        }, submitListener, transactions.size > DEFAULT_SIZE - 1)
                    }
                }
            }.tag as FooterViewHolderRewardHistoryPoint
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TransactionViewHolder -> {
                // Transaction mode has no title row, so the position is the list index.
                holder.bindContent(transactions[position], position, rewardHistoryFragment)
            }
            is FooterViewHolderRewardHistoryPoint -> {
                holder.bindContent()
            }
            is PointsAdjustViewHolder -> {
                holder.bindContent(transactions[position])
            }
            is PointsExpiringTitleViewHolder -> {
                if (isExpiredSoonSection) {
                    holder.bindContent(context.getString(R.string.expiring_soon))
                } else {
                    holder.bindContent(context.getString(R.string.recently_expired))
                }
            }
            is PointsExpiringViewHolder -> {
                // An empty list in the active mode shows a placeholder instead of indexing the
                // list.
                if ((expiredSoonPointList.size == 0 && isExpiredSoonSection) || (expiredPointList.size == 0 && isExpiredSection)) {
                    holder.bindContentDefault()
                } else {
                    if (isExpiredSoonSection) {
                        // Subtracts 1 to skip the title row at position 0.
                        holder.bindContent(expiredSoonPointList[position - 1])
                    } else {
                        holder.bindContent(expiredPointList[position - 1])
                    }
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    override fun getItemCount() = size

    /**
     * Leaves both mode flags untouched and does not call notifyDataSetChanged, so the caller must
     * refresh the list afterwards. Transaction mode applies only while neither points setter has
     * run.
     */
    fun setTransactions(transactions: List<OrderData>, size: Int) {
        this.transactions.clear()
        this.transactions.addAll(transactions)
        this.size = size
    }

    /**
     * Replaces the list contents in place, so the footer callbacks, which read this same list, see
     * the new points.
     */
    fun setExpiredSoonPoints(transactions: ArrayList<RewardPointItem>, size: Int){
        expiredSoonPointList.clear()
        expiredSoonPointList.addAll(transactions)
        this.size = size
        isExpiredSoonSection = true
        notifyDataSetChanged()
    }

    /**
     * Unlike setTransactions, this setter switches the mode and refreshes the list itself.
     */
    fun setExpiredPoints(transactions: ArrayList<RewardPointItem>, size: Int){
        expiredPointList.clear()
        expiredPointList.addAll(transactions)
        this.size = size
        isExpiredSection = true
        notifyDataSetChanged()
    }

    interface HistoryPointsActionListener {
        fun onViewReceiptClicked(item: OrderData)
    }

    interface LoadingDetailsListener {
        fun onLoadingFinished(order: RecentOrder)
    }

    /**
     * Receives true to expand to the full list and false to collapse to the default size.
     */
    interface ViewMoreLessClickListener {
        fun onLoadingFinished(showFullSize: Boolean)
    }

    interface OnSubmitRequestListener {
        fun onSubmitClicked()
    }

    interface TransactionActionListener {
        fun onExpandingOrder(view: View, item: TransactionHistory, listener: LoadingDetailsListener)
    }
}

/*
 * Feeds a horizontal home-screen RecyclerView with either a strip of quick-order tiles or a single
 * card for an order just submitted. setQuickOrderData flattens favourites and recent orders into
 * one list behind a header marker. getItemViewType maps position 0 to the header and every later
 * position to a tile, and onCreateViewHolder and onBindViewHolder dispatch on that. When
 * isOrderSubmittedFlow is true the list is ignored: the adapter reports one row of the submitted
 * type, whose holder reads the saved order from the order core itself. All holders share one
 * OnItemClickListener, which each hands to its data binding.
 */
package com.evretro.mobile.presentation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.databinding.RecyclerHorizontalQuickOrderTilesBinding
import com.evretro.mobile.databinding.RecyclerOrderSubmittedTilesBinding
import com.evretro.mobile.databinding.RecyclerRecentFavouriteTileBinding
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.bag.Order
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The constructor lists are only stored and quickOrdersSet starts empty, so no tile rows show
 * until setQuickOrderData is called. isOrderSubmittedFlow is a public var read on every count and
 * type query, so after changing it the RecyclerView only sees the change once the adapter is
 * notified.
 */
class HomeQuickOrderAdapter(
    var context: Context,
    private var recentOrdersList: ArrayList<OrderData>,
    private var favOrdersList: ArrayList<FavoriteMeal>,
    var onItemClickListener: OnItemClickListener?,
    var isOrderSubmittedFlow: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val ROW_TYPE_HEADER = 0
        private const val ROW_TYPE_TILES = 1
        private const val ROW_TYPE_SUBMITTED_ORDER = 2
    }

    /**
     * Flat row list with a header marker string at index 0, then FavoriteMeal entries, then
     * OrderData entries. It is typed Any, so the tile holder tells entries apart with is-checks.
     */
    private val quickOrdersSet: MutableList<Any> = ArrayList()


    /**
     * Data setter to update the quick order items: a header entry followed by favourites and recent orders.
     */

    @SuppressLint("NotifyDataSetChanged")
    fun setQuickOrderData(
        recentOrdersList: ArrayList<OrderData>,
        favOrdersList: ArrayList<FavoriteMeal>
    ) {
        // Cleared on every call, so the new lists replace the old rows rather than being appended
        // to them.
        if (quickOrdersSet.isNotEmpty()) {
            quickOrdersSet.clear()
        }
        this.recentOrdersList = recentOrdersList
        this.favOrdersList = favOrdersList

        //if there is no quick order, show nothing
        if (this.favOrdersList.isEmpty() && this.recentOrdersList.isEmpty()) {
            // The row list was cleared above, so getItemCount becomes zero and the header is
            // hidden too.
            notifyDataSetChanged()
            return
        }
        // The marker's text is never read: position 0 is drawn by the header holder purely by
        // index. Example: two favourites and three recent orders give six rows, with the header at
        // 0, favourites at 1–2 and recent orders at 3–5.
        quickOrdersSet.add(0, "recent/favourites")
        // Favourites are added before recent orders, which fixes their left-to-right order in the
        // strip.
        if (this.favOrdersList.isNotEmpty()) {
            quickOrdersSet.addAll(favOrdersList)
        }
        if (this.recentOrdersList.isNotEmpty()) {
            quickOrdersSet.addAll(this.recentOrdersList)
        }
        notifyDataSetChanged()
    }

    /**
     * Any unknown view type falls back to the header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ROW_TYPE_HEADER -> {
                RecentFavTileViewHolder.from(parent)
            }
            ROW_TYPE_TILES -> {
                QuickOrderViewHolder.from(parent)
            }
            ROW_TYPE_SUBMITTED_ORDER -> {
                OrderSubmittedViewHolder.from(parent)
            }
            else -> {
                RecentFavTileViewHolder.from(parent)
            }
        }
    }

    /**
     * Dispatches on holder class rather than on position. The header and submitted holders take no
     * row data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecentFavTileViewHolder) {
            holder.bind(onItemClickListener, context)
        } else if (holder is QuickOrderViewHolder) {
            // The last-row flag is true only for the final index, for example index 5 of six rows,
            // so only that tile gets the end margins.
            holder.bind(
                onItemClickListener,
                quickOrdersSet[position],
                position == quickOrdersSet.size - 1,
                context
            )
        } else if (holder is OrderSubmittedViewHolder) {
            holder.bind(onItemClickListener,context)
        }
    }

    override fun getItemCount(): Int {
        //The header entry is already part of quickOrdersSet.
        if (isOrderSubmittedFlow){
            // In the submitted flow exactly one card is shown, whatever quickOrdersSet holds.
            return 1
        }
        return quickOrdersSet.size
    }

    override fun getItemViewType(position: Int): Int {
        if (isOrderSubmittedFlow){
            return ROW_TYPE_SUBMITTED_ORDER
        }
        // Position 0 is always the header, which matches the marker that setQuickOrderData inserts
        // at index 0.
        return if (position == 0) ROW_TYPE_HEADER else ROW_TYPE_TILES
    }


    /**
     * ViewHolder for tile header layouts in home dashboard.
     */
    class RecentFavTileViewHolder private constructor(private val binding: RecyclerRecentFavouriteTileBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(onItemClickListener: OnItemClickListener?, context: Context) {
            binding.onItemClickListener = onItemClickListener

            //fixed margins around the header tile
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Margins come in pixels from dimension resources: dimen_8_dp on the left, top and
            // bottom, and dimen_17_dp on the right.
            params.setMargins(
                context.resources.getDimensionPixelSize(R.dimen.dimen_8_dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_8_dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_17_dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_8_dp),
            )
            // A new params object is built on each bind and replaces the card's layout params
            // entirely.
            binding.cardRecentFav.layoutParams = params
            // executePendingBindings applies the listener immediately instead of waiting for the
            // next frame, so the reused view is up to date before it is drawn.
            binding.executePendingBindings()
        }

        companion object {
            /**
             * Inflates tile header view and create viewholder
             */
            fun from(parent: ViewGroup): RecentFavTileViewHolder {
                // Inflated with attachToParent false because RecyclerView attaches the row view
                // itself.
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = RecyclerRecentFavouriteTileBinding.inflate(
                    layoutInflater, parent,
                    false
                )
                return RecentFavTileViewHolder(binding)
            }
        }
    }

    /**
     * ViewHolder for recent order and fav order items home dashboard.
     */
    class QuickOrderViewHolder private constructor(private val binding: RecyclerHorizontalQuickOrderTilesBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Card layout params as inflated, restored for tiles that are not the last one.
         */
        private val defaultCardParams = binding.cardQuickOrder.layoutParams

        /**
         * Binds a single [FavoriteMeal] or [OrderData] item to the tile.
         */
        fun bind(
            onItemClickListener: OnItemClickListener?,
            quickOrderValue: Any,
            lastPosition: Boolean,
            context: Context
        ) {
            binding.onItemClickListener = onItemClickListener
            // The item's runtime type decides which binding variable receives it.
            if (quickOrderValue is FavoriteMeal) {
                binding.favMeal = quickOrderValue
            } else if (quickOrderValue is OrderData) {
                binding.orderData = quickOrderValue
            }

            //the last tile gets its own margins
            if (lastPosition) {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // The last tile gets margin_medium on the left and dimen_8_dp on the other three
                // sides.
                params.setMargins(
                    context.resources.getDimensionPixelSize(R.dimen.margin_medium),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_8_dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_8_dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_8_dp)
                )
                binding.cardQuickOrder.layoutParams = params
            } else {
                binding.cardQuickOrder.layoutParams = defaultCardParams
            }
            binding.executePendingBindings()
        }

        companion object {
            /**
             * Inflates tile view and create viewholder
             */
            fun from(parent: ViewGroup): QuickOrderViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = RecyclerHorizontalQuickOrderTilesBinding.inflate(
                    layoutInflater, parent,
                    false
                )
                return QuickOrderViewHolder(binding)
            }
        }
    }

    class OrderSubmittedViewHolder private constructor(private val binding: RecyclerOrderSubmittedTilesBinding) :
        RecyclerView.ViewHolder(binding.root) {


        /**
         * Time pattern for a scheduled pickup: an unpadded hour, minutes and an AM/PM marker.
         */
        private val timeFormateAdapter = "h:mm a"
        /**
         * Reads no adapter data and builds a new order core on every bind. It returns with the
         * views untouched when there are no submitted orders or no saved order. Text and icon
         * change only when the saved order's status is SUBMIT, while the listener is bound
         * whenever a saved order exists.
         */
        fun bind(onItemClickListener: OnItemClickListener?,context: Context?) {
            val orderCore = CoreConfig.buildOrderCore()
            val orders: List<Order> = orderCore.getSubmittedOrders()

            if (orders.isNotEmpty()) {
                val lastSubmittedOrder = orderCore.getSavedOrder()
                if (lastSubmittedOrder == null) {
                    return
                }

                if (lastSubmittedOrder.status == OrderStatus.SUBMIT) {
                    // Each orderModeId value from 0 to 4 sets its own title, subtitle and icon.
                    // Any other value leaves the card as inflated.
                    when(lastSubmittedOrder.orderModeId){

                         0-> {
                             binding.tvOrderTitle.setText(context?.getString(R.string.head_to_the_drive_thru))
                             // The order id is turned into a string and inserted into the
                             // formatted subtitle.
                             binding.tvOrderModeText.setText(context?.getString(R.string.mobile_order_with_number,lastSubmittedOrder.orderId.toString()))
                             binding.ivOrder.setImageResource(R.drawable.ic_drive_thru_order_submitted)


                         }
                         1-> {
                             binding.tvOrderTitle.setText(context?.getString(R.string.head_inside_and_grab_your_food))
                             binding.tvOrderModeText.setText(context?.getString(R.string.see_you_soon))
                             binding.ivOrder.setImageResource(R.drawable.ic_dinein_order_submitted)
                         }
                         2 -> {
                             binding.ivOrder.setImageResource(R.drawable.ic_carryout_order_submitted)
                             // An ASAP request shows fixed pickup text. Otherwise the card needs a
                             // scheduled check-in time.
                             if (lastSubmittedOrder.scheduledCheckIn?.asapRequest == true){
                                 binding.tvOrderTitle.setText(context?.getString(R.string.head_inside_to_the_mobile_pickup_area))
                                 binding.tvOrderModeText.setText(context?.getString(R.string.asap_pickup_order))
                             }else {
                                 // Parses checkInTime as a date-time with no zone, using the
                                 // device default locale and time zone. When there is no scheduled
                                 // check-in or no time, date is null and the title and subtitle
                                 // are left unchanged.
                                 val date : Date? = if (lastSubmittedOrder.scheduledCheckIn != null && lastSubmittedOrder.scheduledCheckIn?.checkInTime != null){
                                     val pattern = "yyyy-MM-dd'T'HH:mm:ss"
                                     SimpleDateFormat(pattern,Locale.getDefault()).parse(lastSubmittedOrder.scheduledCheckIn?.checkInTime!!) ?: Date()
                                 }else{
                                     null
                                 }
                                 date?.let {
                                     binding.tvOrderTitle.setText(context?.getString(R.string.scheduled_order_for_pickup))
                                     // The time is uppercased with LocaleUtil's default locale
                                     // before the replacements. Example: 14:00 formats as "2:00
                                     // PM", and removing ":00" gives "2 PM"; 14:30 stays "2:30
                                     // PM".
                                     binding.tvOrderModeText.setText(context?.getString(R.string.ready_time, SimpleDateFormat(timeFormateAdapter,Locale.getDefault()).format(date).uppercase(
                                         LocaleUtil.getDefaultLocale()))?.replace("A. M.","AM")?.replace("P. M.","PM")?.replace(":00",""))
                                 }
                             }
                         }
                         3 -> {
                             binding.tvOrderTitle.setText(context?.getString(R.string.your_food_is_on_the_way))
                             // The delivery estimate's expected time is shown through its
                             // toString.
                             lastSubmittedOrder.getDeliveryEstimate()?.getTimeExpected()?.let { timeExpected ->
                                 binding.tvOrderModeText.setText(context?.getString(R.string.eta_for_delivery_order, timeExpected.toString()))
                             }
                             binding.ivOrder.setImageResource(R.drawable.ic_delivery_order_submitted)
                             // Shifts the delivery icon sideways by the dimen_3_dp size. This is
                             // skipped when context is null.
                             context?.resources?.getDimension(R.dimen.dimen_3_dp)?.let { binding.ivOrder.translationX = it }
                         }
                         4 -> {
                             binding.tvOrderTitle.setText(context?.getString(R.string.park_in_a_curbside))
                             binding.tvOrderModeText.setText(context?.getString(R.string.please_check_in_your_order))
                             binding.ivOrder.setImageResource(R.drawable.ic_curbside_order_submitted)
                             // Adds top padding of the dimen_10_dp size to the curbside icon. It
                             // is truncated to whole pixels by toInt.
                             context?.resources?.getDimension(R.dimen.dimen_10_dp)?.let {
                                 binding.ivOrder.setPadding(0,it.toInt(),0,0)
                             }
                         }
                     }
                }
                // Bound after the mode-specific views, whether or not the status check passed.
                binding.onItemClickListener = onItemClickListener
                binding.executePendingBindings()
            }
        }

        companion object {
            /**
             * Inflates tile view and create viewholder
             */
            fun from(parent: ViewGroup): OrderSubmittedViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = RecyclerOrderSubmittedTilesBinding.inflate(
                    layoutInflater, parent,
                    false
                )
                return OrderSubmittedViewHolder(binding)
            }
        }
    }

    /**
     * Each holder hands this listener to its binding. tile is typed Any, matching the mixed row
     * list.
     */
    interface OnItemClickListener {
        fun onQuickOrderViewClick(view: View, tile: Any)
    }
}

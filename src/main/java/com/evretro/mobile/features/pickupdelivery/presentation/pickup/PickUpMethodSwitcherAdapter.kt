/*
 * Shows each order mode as a tappable RecyclerView row with its name, an icon, a coloured status,
 * a hint and an accessibility label. The adapter owns a mutable list and gives each row its mode,
 * its position, the list size and the selection callback. updateAdapter replaces the list contents
 * and rebinds every row. Each bind also creates an event handler around the holder and asks it to
 * load the mode's status by plain name. setPickUpTextView is the ViewModelHandler callback through
 * which a status can rewrite the label and disable the row.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.databinding.RecyclerItemPickupmethodSwitcherBinding
import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.persistence.EvretroDatabase
import com.evretro.mobile.persistence.dao.OfferDao
import com.evretro.mobile.presentation.handlers.PickUpMethodSwitcherAdapterEventHandler
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.PresentationUtil

/**
 * updateAdapter changes orderModes in place, so the caller should pass a list it does not read
 * elsewhere; selectPickupMethod runs with the tapped row's mode.
 */
class PickUpMethodSwitcherAdapter(
    private val orderModes: MutableList<OrderMode>,
    private val selectPickupMethod: (orderMode: OrderMode) -> Unit
) : RecyclerView.Adapter<PickUpMethodSwitcherAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = RecyclerItemPickupmethodSwitcherBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)

        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The list size goes to the row so it can state where it sits, e.g. position 1 of 3 is
        // read as item 2 of 3.
        holder.bindContent(orderModes[position], position, orderModes.size, selectPickupMethod)
    }

    override fun getItemCount(): Int {
        return orderModes.size
    }

    class ItemViewHolder(binding: RecyclerItemPickupmethodSwitcherBinding) :
        RecyclerView.ViewHolder(binding.root), PickUpMethodSwitcherAdapterContract.ViewModelHandler {

        private val context: Context = binding.root.context
        private val pickupText: TextView = binding.textPickup
        private val pickupStatus: TextView = binding.textPickupStatus
        private val pickupHint: TextView = binding.textPickupStatusHint
        private val pickupLogo: ImageView = binding.pickUpLogo

        private var pickUpMethodAdapterEventHandler: PickUpMethodSwitcherAdapterEventHandler? = null

        fun bindContent(
            orderMode: OrderMode,
            position: Int,
            count: Int,
            action: (orderMode: OrderMode) -> Unit
        ) {
            pickupText.text = orderMode.name
            itemView.isEnabled = true
            setupStatus(orderMode)
            setupIcon(orderMode)
            setItemClickListener(orderMode, action)
            // This runs last because the accessibility label is built from the name, status and
            // hint text set by the calls above.
            applyAccessibilityToItem(count, position)
        }

        private fun setupStatus(orderMode: OrderMode) {
            val orderModeStatus = orderMode.orderModeStatus
            val evretroDatabase: OfferDao = EvretroDatabase.getInstance().offerDao()

            // The handler gets this holder as its ViewModelHandler, so it can report a status back
            // through setPickUpTextView.
            pickUpMethodAdapterEventHandler = PickUpMethodSwitcherAdapterEventHandler(this)
            val orderModePlainName = orderMode.plainName
            pickUpMethodAdapterEventHandler?.loadStatus(orderModePlainName, evretroDatabase)

            // A null status leaves the text colour as it was. Both "soon" states share one colour,
            // and any other inactive state is red.
            orderModeStatus?.let {
                if (it.isActive()) {
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.evretro_green_text))
                } else if (it.isStopingSoon()) {
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.closing_opening_soon_txt_color))
                } else if (it.isStartingSoon()) {
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.closing_opening_soon_txt_color))
                } else {
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.evretro_red))
                }
            }

            val orderModeStatusHolder = orderMode
                .getOrderModeStatus(context)
            pickupStatus.text = orderModeStatusHolder.status
            // A missing hint becomes an empty string, so a recycled row does not keep the previous
            // mode's hint.
            pickupHint.text = orderModeStatusHolder.statusHint ?: ""
        }

        private fun setupIcon(orderMode: OrderMode) {
            // Any mode that is neither dine-in nor drive-thru gets the carryout icon.
            val orderModeResource = when {
                orderMode.isDineIn() -> R.drawable.ic_start_dinein
                orderMode.isDriveThru() -> R.drawable.ic_start_drivethru
                else -> R.drawable.ic_start_carryout
            }

            pickupLogo.setImageDrawable(ContextCompat.getDrawable(context, orderModeResource))
        }

        private fun setItemClickListener(
            orderMode: OrderMode,
            action: (orderMode: OrderMode) -> Unit
        ) {
            // The listener is replaced on every bind, so a recycled view always reports the mode
            // it is showing now.
            itemView.setOnClickListener {
                action.invoke(orderMode)
            }
        }

        private fun applyAccessibilityToItem(count: Int, position: Int) {
            // The label is set only when accessibility is on. It joins the pick-up method title,
            // name, status, hint, the "n of count" text and the selected word, with the comma
            // string between parts; position 0 in a list of 3 gives "1", then the "of" string,
            // then "3".
            if (PresentationUtil.isAccessibilityEnabled()) {
                val commaString = context.getString(R.string.comma_string)
                val itemPosition = position + 1

                itemView.contentDescription =
                    context.getString(R.string.pickup_method) + commaString +
                            pickupText.text + commaString +
                            pickupStatus.text + commaString +
                            pickupHint.text + commaString +
                            itemPosition + context.getString(R.string.ada_of) +
                            count + commaString +
                            context.getString(R.string.selected)
            }
        }

        override fun setPickUpTextView(orderModeStatus: OrderModeStatus) {
            // The checks run in this order, so a status that is both stopping soon and active
            // shows as closing soon. Starting-soon and closed rows are disabled and made
            // unclickable, so they cannot be chosen.
            when  {
                orderModeStatus.isStopingSoon() -> {
                    pickupStatus.text = context.getText(R.string.closing_soon)
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.closing_opening_soon_txt_color))
                }
                orderModeStatus.isStartingSoon() -> {
                    pickupStatus.text = context.getText(R.string.opening_soon)
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.closing_opening_soon_txt_color))
                    itemView.isEnabled = false
                    itemView.isClickable = false
                }
                orderModeStatus.isActive() -> {
                    pickupStatus.text = context.getText(R.string.open)
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.evretro_green_text))
                }
                else -> {
                    pickupStatus.text = context.getText(R.string.closed)
                    pickupStatus.setTextColor(ContextCompat.getColor(context, R.color.evretro_red))
                    itemView.isEnabled = false
                    itemView.isClickable = false
                }
            }
        }
    }

    fun updateAdapter(orderModesList: List<OrderMode>) {
        // Because the list is cleared first, orderModesList must not be this same list object, or
        // addAll would find it empty.
        this.orderModes.clear()
        this.orderModes.addAll(orderModesList)
        notifyDataSetChanged()
    }
}

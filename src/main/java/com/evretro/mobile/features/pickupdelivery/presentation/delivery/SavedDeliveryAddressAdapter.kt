/*
 * Shows saved delivery addresses as RecyclerView rows, styling each row by its address type and
 * reporting taps through a callback. Lists arrive through ListAdapter, whose DiffUtil callback
 * matches old and new items so only changed rows are rebound. onCreateViewHolder inflates a row
 * binding. onBindViewHolder then fetches the item at that position and passes it, with the click
 * callback, to bindData, which sets the text, icon, opacity and padding.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.databinding.ItemSavedDeliveryAddressBinding
import com.evretro.mobile.model.location.DeliveryAddress

/**
 * onItemClick receives the DeliveryAddress of the tapped row; it is passed into every bind rather
 * than kept by the holder.
 */
class SavedDeliveryAddressAdapter(
    private val onItemClick: (DeliveryAddress) -> Unit
) : ListAdapter<DeliveryAddress, SavedDeliveryAddressAdapter.SavedDeliveryAddressViewHolder>(
    TaskDiffCallBack()
) {

    inner class SavedDeliveryAddressViewHolder(private val binding: ItemSavedDeliveryAddressBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindData(
            item: DeliveryAddress,
            onItemClick: (DeliveryAddress) -> Unit,
        ) {
            val context = binding.root.context
            val resources = context?.resources
            val addressText = item.address
            binding.textViewAddress.text = addressText
            // Left inset for labelled rows, the 8dp dimension truncated to whole pixels: at
            // density 2.625 it is 21.0, so 21. It falls back to 0 when there is no context or
            // resources.
            val dp8px =
                context?.let { resources?.getDimension(R.dimen.dimen_8_dp)?.toInt() } ?: 0

            // The four type strings are matched exactly. For any other value, only the address
            // text set above and the cleared bold label change on this row.
            binding.textViewBoldAddress.text = ""
            when (item.addressType) {
                "RECENT" -> {
                    // Recent rows get a half-transparent icon and no inset. Their bold label stays
                    // cleared.
                    binding.imageViewIcon.setImageResource(R.drawable.ic_eta_delivery_address)
                    binding.imageViewIcon.alpha = 0.5f
                    binding.textViewAddress.setPadding(0, 0, 0, 0)
                }

                "HOME" -> {
                    // HOME, WORK and OTHER differ only in label string and icon; all use full
                    // opacity and the 8dp inset.
                    binding.textViewBoldAddress.text = context?.getString(R.string.nav_menu_home)
                    binding.imageViewIcon.setImageResource(R.drawable.ic_delivery_house_icon)
                    binding.imageViewIcon.alpha = 1.0f
                    binding.textViewAddress.setPadding(dp8px, 0, 0, 0)
                }

                "WORK" -> {
                    binding.textViewBoldAddress.text = context?.getString(R.string.work)
                    binding.imageViewIcon.setImageResource(R.drawable.ic_work_icon)
                    binding.imageViewIcon.alpha = 1.0f
                    binding.textViewAddress.setPadding(dp8px, 0, 0, 0)
                }

                "OTHER" -> {
                    binding.textViewBoldAddress.text = context?.getString(R.string.other)
                    binding.imageViewIcon.setImageResource(R.drawable.ic_address_other)
                    binding.imageViewIcon.alpha = 1.0f
                    binding.textViewAddress.setPadding(dp8px, 0, 0, 0)
                }
            }

            // Each bind replaces the listener, so a recycled row reports the item it now shows.
            binding.root.setOnClickListener {
                onItemClick(item)
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): SavedDeliveryAddressViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val binding =
            ItemSavedDeliveryAddressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SavedDeliveryAddressViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SavedDeliveryAddressViewHolder, position: Int) {
        val currentItem  = getItem(position)
        holder.bindData(currentItem , onItemClick)
    }

    /**
     * Matches rows across lists by addressId and redraws a matched row only when equals reports a
     * difference.
     */
    private class TaskDiffCallBack : DiffUtil.ItemCallback<DeliveryAddress>() {
        override fun areItemsTheSame(
            oldItem: DeliveryAddress,
            newItem: DeliveryAddress
        ): Boolean {
            // The same id means the same row even if fields changed, so an edited address is
            // updated in place rather than removed and reinserted.
            return oldItem.addressId == newItem.addressId
        }

        override fun areContentsTheSame(
            oldItem: DeliveryAddress,
            newItem: DeliveryAddress
        ): Boolean {
            // Only fields that DeliveryAddress.equals compares can trigger a rebind.
            return oldItem == newItem
        }

    }
}

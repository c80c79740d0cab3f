/*
 * Shows one of two store lists, nearby or favorites, in a RecyclerView, and isFav picks which one.
 * updateData swaps in the list for the chosen tab, rebuilds the up-arrow drawable and redraws
 * every row. onBindViewHolder then hands each location to ViewHolder.bind, which fills the
 * data-binding layout, formats the distance, and wires the hours drop-down and the favorite
 * toggle. Each EvretroLocation keeps its own expansion state in isExpand: -1 means collapsed, and
 * any other value is the row position while it is open. resetExpandNearbyFavListData keeps at most
 * one row open per list, and user actions go out through OnItemClickListener.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.databinding.RecyclerNearbyFavItemBinding
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.util.ImageAssemblyUtil
import com.evretro.mobile.presentation.util.PresentationUtil

/**
 * isFav picks the backing list for getItemCount, for binding and for every click handler.
 * updateData sets it again on each call.
 */
class NearbyFavItemRecyclerViewAdapter(var isFav: Boolean, private val context: Context?, private val currentUser: User?,  val onItemClickListener: OnItemClickListener) :

    androidx.recyclerview.widget.RecyclerView.Adapter<NearbyFavItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * The nearby tab's list. updateData replaces it by reference, and rows change in place when
     * they are expanded or favorited.
     */
    var nearbyLocations: ArrayList<EvretroLocation> = arrayListOf()
    var favLocations: ArrayList<EvretroLocation> = arrayListOf()
    /**
     * The drop-down arrow turned 180 degrees, shown on an expanded row. It stays null until
     * updateData runs, so a row expanded before then shows no arrow.
     */
    var arrowUp: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(RecyclerNearbyFavItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Only the list that matches the isFav argument is replaced. The other list keeps its last
     * contents, and those rows come back if isFav later flips to that list.
     */
    fun updateData(favLocationList: ArrayList<EvretroLocation>, evretroLocationList: ArrayList<EvretroLocation>, isFav: Boolean) {
        this.isFav = isFav
        if (!isFav) {
            if (nearbyLocations.isNotEmpty())
                nearbyLocations.clear()
            nearbyLocations =  evretroLocationList
        }
        else {
            if (favLocations.isNotEmpty())
                favLocations.clear()
            favLocations = favLocationList
        }
        // Built again on each call. When context is null, the drawable passed to rotate is null.
        arrowUp = ImageAssemblyUtil.rotate(context, context?.let { ContextCompat.getDrawable(it, R.drawable.ic_blue_drop_down_arrow) }, 180)
        // Redraws everything, because both the chosen list and its size can change.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NearbyFavItemRecyclerViewAdapter.ViewHolder, position: Int) {
        // Reads from the same list that getItemCount sizes, so position stays in range.
        holder.bind(position, if (isFav) favLocations[position] else nearbyLocations[position])
    }

    override fun getItemCount(): Int {
        return if (isFav) favLocations.size else nearbyLocations.size
    }

    inner class ViewHolder(val binding: RecyclerNearbyFavItemBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int, item: EvretroLocation) {
            binding.isFav = isFav
            binding.evretroLocation = item
            binding.onItemClickListener = onItemClickListener
            binding.position = position
            binding.currentUser = currentUser
            // Only the first row gets the larger top padding. Context must be non-null here, or
            // the !! assertion throws during binding.
            if (position == 0) {
                binding.item.setPadding(
                    context?.resources?.getDimensionPixelSize(R.dimen.padding_30)!!,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_37_dp),
                    context.resources.getDimensionPixelSize(R.dimen.padding_30),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_16_dp)
                )
            }

            // The unit follows the user's preference: a formatted number, then a space, then the
            // miles or kilometers label from resources.
            if (PresentationUtil.displayDistanceInMiles(currentUser)) {
                binding.distance =
                        PresentationUtil.toMilesDistance(item.distance, item.distanceType).plus(" ").plus(context?.getString(R.string.location_distance_miles)
                        )
            } else {
                binding.distance =
                    PresentationUtil.toKilometersDistance(item.distance, item.distanceType).plus(" ").plus(context?.getString(R.string.location_distance_kilometers)
                    )
            }

            // When hours are unavailable, the row shows no arrow and loses any click handler a
            // recycled row had, so it can never expand.
            if (item.currentHoursFormattedNew.equals(binding.tvLocationOpenTime.context.getString(R.string.hours_not_available))) {
                binding.tvLocationOpenTime.contentDescription = item.currentHoursFormattedNew
                binding.tvLocationOpenTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                binding.tvLocationOpenTime.setOnClickListener(null)
            } else {
                binding.tvLocationOpenTime.setContentDescription(item.currentHoursFormattedNew + binding.tvLocationOpenTime.context.getString(R.string.drop_down_hours_collapsed))
                if (item.isExpand == -1) {
                    binding.tvLocationOpenTime.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(binding.tvLocationOpenTime.context, R.drawable.ic_blue_drop_down_arrow),
                            null
                    )
                    binding.tvLocationOpenTime.setContentDescription(item.currentHoursFormattedNew + binding.tvLocationOpenTime.context.getString(R.string.drop_down_hours_collapsed))
                } else {
                    binding.tvLocationOpenTime.setContentDescription(item.currentHoursFormattedNew + binding.tvLocationOpenTime.context.getString(R.string.drop_down_hours_expanded))
                }
                // The listener receives isExpand as it stood before this toggle.
                binding.tvLocationOpenTime.setSafeOnClickListener {
                    onItemClickListener.onLocationDropDownClick(
                            item.isExpand,
                            position,
                            isFav
                    )
                    // Other open rows are collapsed first, so only one row stays open. isExpand is
                    // set after the reset because the reset would otherwise collapse this row too.
                    if (item.isExpand == -1) {
                        resetExpandNearbyFavListData()
                        item.isExpand = position
                        binding.tvLocationOpenTime.setContentDescription(
                                item.currentHoursFormattedNew + it.context.getString(R.string.drop_down_hours_expanded)
                        )
                        binding.tvLocationOpenTime.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                arrowUp,
                                null
                        )
                    } else {
                        item.isExpand = -1
                        binding.tvLocationOpenTime.setContentDescription(
                                item.currentHoursFormattedNew + it.context.getString(R.string.drop_down_hours_collapsed)
                        )
                        binding.tvLocationOpenTime.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(it.context, R.drawable.ic_blue_drop_down_arrow),
                                null
                        )
                    }
                    // Writes the updated item back into the active list at this row's position.
                    if (isFav) {
                        favLocations[position] = item
                    } else {
                        nearbyLocations[position] = item
                    }
                    // Rebinds the item and flushes at once, so the new expansion state reaches the
                    // layout right away.
                    binding.evretroLocation = item
                    binding.executePendingBindings()
                }
            }

            // isPressed is true only when the user touches the view. Checked changes made while
            // binding therefore don't report a favorite click.
            binding.ivFav.setOnCheckedChangeListener { view, b ->
                if (view.isPressed) {
                    if (isFav) {
                        favLocations[position] = item
                        onItemClickListener.onFavIconClick(item, favLocations.size == 0, isFav)
                    } else {
                        nearbyLocations[position] = item
                        onItemClickListener.onFavIconClick(item, nearbyLocations.size == 0, isFav)
                    }
                    // The checked state and its spoken label are saved only when there is a
                    // signed-in user. Without one, only the listener is told.
                    if (currentUser != null) {
                        item.isFavorite = b
                        binding.ivFav.setContentDescription(if (b) {
                            itemView.context.getString(R.string.favorited)
                        } else {
                            itemView.context.getString(R.string.un_favorited)
                        })
                    }
                }
            }
            // Applies all bound variables at once, before the row is drawn.
            binding.executePendingBindings()
        }
    }

    /**
     * Collapses every open row in the active list and redraws only the rows it changed. Rows
     * already at -1 are left alone.
     */
    internal fun resetExpandNearbyFavListData() {
        if (isFav) {
            favLocations.forEachIndexed { index, evretroLocation ->
                if (evretroLocation.isExpand > -1) {
                    evretroLocation.isExpand = -1
                    notifyItemChanged(index)
                }
            }
        } else {
            nearbyLocations.forEachIndexed { index, evretroLocation ->
                if (evretroLocation.isExpand > -1) {
                    evretroLocation.isExpand = -1
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Callbacks for row actions. isFromFavTab and isFav tell the host which list the row came
     * from.
     */
    interface OnItemClickListener {
        fun onFavIconClick(evretroLocation: EvretroLocation, isListEmpty: Boolean, isFromFavTab: Boolean)
        fun onLocationDropDownClick(expand: Int, position: Int, isFav: Boolean)
        fun onOrderHereClick(view: View, evretroLocation: EvretroLocation, position: Int)
        fun onLocationItemViewClick(view: View, evretroLocation: Int)
    }
}

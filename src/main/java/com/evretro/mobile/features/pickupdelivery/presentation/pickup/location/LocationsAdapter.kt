/*
 * Lists locations as rows with name, address, hours, distance, and favorite and order controls,
 * forwarding user actions to a LocationListener. The adapter-level expandedPosition, shared by
 * every inner view holder, lets at most one row show its hours panel. Tapping a row's hours
 * changes that field and notifies the affected rows so onBindViewHolder redraws them. submitList
 * replaces all data and redraws every row.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.databinding.ItemSelectLocationBinding
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.util.ImageAssemblyUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class LocationsAdapter(
    private val listener: LocationListener,
    private val displayDistanceInMiles: Boolean
) : RecyclerView.Adapter<LocationsAdapter.LocationsViewHolder>() {

    /**
     * Callbacks for row actions; handleDropDownState fires only when a row's hours are being
     * expanded, not when they are collapsed.
     */
    interface LocationListener {
        fun selectLocation(location: EvretroLocation)
        fun navigateOnMap(location: EvretroLocation)
        fun handleFavorite(location: EvretroLocation, isChecked: Boolean)
        fun handleDropDownState()
    }

    inner class LocationsViewHolder(
        private val binding: ItemSelectLocationBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Appended to the hours text for accessibility, describing what a tap will do.
         */
        private val collapsedContext: String =
            binding.root.context.getString(R.string.drop_down_hours_collapsed)
        private val expandedContext: String =
            binding.root.context.getString(R.string.drop_down_hours_expanded)

        /**
         * Resets every view and listener on each bind because holders are recycled across rows.
         */
        fun bindData(item: EvretroLocation, listener: LocationListener, displayDistanceInMiles: Boolean) {

            val context = binding.root.context

            binding.textViewName.text = item.name
            binding.textViewLocationAddress.text = item.address1

            binding.textViewLocationOpenTime.text =item.currentHoursFormattedNew

            binding.toggleButtonFavorite.isChecked = item.isFavorite
            binding.toggleButtonFavorite.contentDescription =
                getFavoriteContentDescription(item.isFavorite, context)

            val distance: String = getDistanceText(displayDistanceInMiles, item, context)
            binding.textViewLocationDistance.text = distance

            binding.constraintLayoutContainer.setOnClickListener {
                listener.navigateOnMap(item)
            }

            // Locations without mobile ordering get an informational alert instead of a listener
            // call.
            binding.buttonOrderHere.setOnClickListener {
                if (item.hasMobileOrder) {
                    listener.selectLocation(item)
                } else {
                    EvretroAlertBuilder(context).apply {
                        setTitle(R.string.alert_mobile_ordering_soon_title)
                        setMessage(R.string.alert_mobile_ordering_soon_switcher_body)
                        setPositiveButton(R.string.ok, null)
                    }.show()
                }
            }

            // The isPressed check ignores changes not made by touch, such as the isChecked
            // assignment above, which could otherwise fire a listener left from this holder's
            // previous item.
            binding.toggleButtonFavorite.setOnCheckedChangeListener { button, isChecked ->
                if (button.isPressed) {
                    listener.handleFavorite(item, isChecked)
                    binding.toggleButtonFavorite.contentDescription =
                        getFavoriteContentDescription(item.isFavorite, context)
                }
            }

            // When the hours text equals the not-available string, the row gets no arrow and no
            // expand action.
            if (item.currentHoursFormattedNew == context.getString(R.string.hours_not_available)) {
                binding.textViewLocationOpenTime.contentDescription =
                    item.currentHoursFormattedNew
                binding.textViewLocationOpenTime
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                binding.locationTiming.setVisibility(false)
                binding.textViewLocationOpenTime.setOnClickListener(null)
            } else {
                // Expansion is tracked by position, not on the item.
                val expanded: Boolean = isExpanded(layoutPosition)
                with(binding.locationTiming) {
                    setLocationTimingValue(item)
                    setVisibility(expanded)
                }

                // An expanded row shows the unrotated arrow and the collapsed hint, since a tap
                // would collapse it; a collapsed row gets the rotated arrow and the expanded hint.
                if (expanded) {
                    binding.textViewLocationOpenTime.setDropDownIcon(false)
                    binding.textViewLocationOpenTime.contentDescription =
                        item.currentHoursFormattedNew + collapsedContext
                } else {
                    binding.textViewLocationOpenTime.setDropDownIcon(true)
                    binding.textViewLocationOpenTime.contentDescription =
                        item.currentHoursFormattedNew + expandedContext
                }

                binding.textViewLocationOpenTime.setSafeOnClickListener { handleOpenTimeClick() }
            }
        }

        /**
         * With row 2 expanded, tapping row 5 sets expandedPosition to 5, rebinds row 2 and calls
         * handleDropDownState; tapping row 5 again sets it to -1. Either way this row is rebound
         * to show its new state.
         */
        private fun handleOpenTimeClick(): Unit {
            if (isExpanded(layoutPosition)) {
                expandedPosition = COLLAPSED_STATE_NUM
            } else {
                collapsePreviousItem(expandedPosition)
                listener.handleDropDownState()
            }

            notifyItemChanged(layoutPosition)
        }

        /**
         * PresentationUtil converts the item's distance from its distanceType into the chosen
         * unit, and the unit label follows after a space.
         */
        private fun getDistanceText(displayDistanceInMiles: Boolean, item: EvretroLocation, context: Context): String {
            return if (displayDistanceInMiles) {
                "${
                    PresentationUtil.toMilesDistance(
                        item.distance,
                        item.distanceType
                    )
                } ${context.getString(R.string.location_distance_miles)}"
            } else {
                "${
                    PresentationUtil.toKilometersDistance(
                        item.distance,
                        item.distanceType
                    )
                } ${context.getString(R.string.location_distance_kilometers)}"
            }
        }

        /**
         * position is the previously expanded row, read before this call overwrites the field; -1
         * means no row needs redrawing.
         */
        private fun collapsePreviousItem(position: Int) {
            expandedPosition = layoutPosition
            if (position != COLLAPSED_STATE_NUM) {
                notifyItemChanged(position)
            }
        }

        /**
         * The same arrow drawable serves both states, turned 180 degrees when collapsed.
         */
        private fun getDropDownIcon(collapsed: Boolean, context: Context): Drawable? {
            val dropDownIcon = ContextCompat.getDrawable(context, R.drawable.ic_blue_drop_down_arrow)
            return if (collapsed) {
                ImageAssemblyUtil.rotate(context, dropDownIcon, STRAIGHT_ANGLE)
            } else {
                dropDownIcon
            }
        }

        private fun TextView.setDropDownIcon(collapsed: Boolean) {
            val context = this.context
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, getDropDownIcon(collapsed, context), null)
        }

        private fun getFavoriteContentDescription(isFavorite: Boolean, context: Context): String {
            return if (isFavorite) {
                context.getString(R.string.favorited)
            } else {
                context.getString(R.string.un_favorited)
            }
        }
    }

    companion object {
        /**
         * -1 marks that no row is expanded, as no adapter position is negative.
         */
        private const val COLLAPSED_STATE_NUM = -1
        private const val STRAIGHT_ANGLE = 180
    }

    private val locationList: MutableList<EvretroLocation> = mutableListOf()
    /**
     * Only the row at this adapter position is expanded; submitList does not change it.
     */
    private var expandedPosition: Int = COLLAPSED_STATE_NUM

    override fun getItemCount(): Int = locationList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationsViewHolder {
        val binding = ItemSelectLocationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LocationsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LocationsViewHolder, position: Int) {
        holder.bindData(locationList[position], listener, displayDistanceInMiles)
    }

    /**
     * Copies the given list, so later changes to it do not reach the adapter until it is submitted
     * again; every row is redrawn.
     */
    fun submitList(list: List<EvretroLocation>) {
        locationList.clear()
        locationList.addAll(list)
        notifyDataSetChanged()
    }

    private fun isExpanded(position: Int): Boolean = expandedPosition == position
}

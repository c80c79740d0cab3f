/*
 * Shows a dialog of amenity filters the user can check and uncheck, then hands the choices back.
 * newInstance stores the current selections in the fragment arguments. onCreateDialog reads them,
 * inflates the layout and fills the list adapter with every LocationAmenity value plus a copy of
 * the selections. It also wires Apply to pass the adapter's selections to the listener given to
 * setOnDismissListener before dismissing, while Close only dismisses.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.databinding.FragmentFilterAmenitiesDialogBinding
import com.evretro.mobile.presentation.adapter.LocationFilterListAdapter
import com.evretro.mobile.presentation.model.LocationAmenity
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class PickupDeliveryFilterDialogFragment: DialogFragment() {

    /**
     * Receives one Boolean per list row when Apply is pressed; if it is null, Apply just
     * dismisses.
     */
    private var filterDismissListener: ((List<Boolean>) -> Unit)? = null

    /**
     * Lazy, so the adapter is built when first used, which requires the fragment to be attached to
     * an activity.
     */
    private val adapter: LocationFilterListAdapter by lazy {
        LocationFilterListAdapter(activity as Context, true)
    }

    companion object {
        @JvmStatic
        fun newInstance(array: BooleanArray): PickupDeliveryFilterDialogFragment {
            val fragment = PickupDeliveryFilterDialogFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putBooleanArray(SELECTED_AMENITIES_KEY, array)
            return fragment
        }

        private const val SELECTED_AMENITIES_KEY = "selected_amenities_bool_array"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Null when the fragment was not made through newInstance; then no rows are set and Apply
        // stays unwired.
        val selected = arguments?.getBooleanArray(SELECTED_AMENITIES_KEY)

        val builder = EvretroAlertBuilder(context = activity as Context)

        val binding =
            DataBindingUtil.inflate<FragmentFilterAmenitiesDialogBinding>(
                requireActivity().layoutInflater,
                R.layout.fragment_filter_amenities_dialog,
                null,
                false
            )

        builder.setView(binding.root)

        initializeAmenitiesFilter(selected, binding)

        binding.filterAmenitiesCloseButton.setSafeOnClickListener { dismiss() }

        // Multiple choice lets several rows stay checked at once, and with itemsCanFocus off,
        // touches go to the list rows rather than to views inside them.
        binding.filterAmenitiesRecicleView.apply {
            itemsCanFocus = false
            dividerHeight = 0
            choiceMode = ListView.CHOICE_MODE_MULTIPLE
        }

        val dialog: Dialog = builder.create()
        // The transparent window background leaves only the inflated layout's own shape visible.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        return dialog
    }

    private fun initializeAmenitiesFilter(selected: BooleanArray?, binding: FragmentFilterAmenitiesDialogBinding) {

        // The copy means the adapter never holds the same array that the arguments bundle keeps.
        selected?.also {
            val selectedFilters = BooleanArray(it.size)
            System.arraycopy(it, 0, selectedFilters, 0, it.size)
            val filterOptions = LocationAmenity.values().asList()
            adapter.setFilterOptions(filterOptions)
            adapter.setSelectedFilters(selectedFilters)
            binding.filterAmenitiesRecicleView.adapter = adapter
            binding.btnApply.setSafeOnClickListener {
                filterDismissListener?.invoke(adapter.getSelectedFilters().toList())
                dismiss()
            }
        }
    }

    /**
     * This listener runs only from Apply, not when the dialog is dismissed another way.
     */
    fun setOnDismissListener(listener: (List<Boolean>) -> Unit) {
        this.filterDismissListener = listener
    }
}

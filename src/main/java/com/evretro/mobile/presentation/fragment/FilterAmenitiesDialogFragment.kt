/*
 * Shows a multi-choice list of every LocationAmenity in a dialog and reports the chosen amenities
 * back as a list of booleans through getCurrentFilters. The starting selection arrives as a
 * BooleanArray through newInstance or setData and is read back in onCreate. The list edits a copy
 * of that array, so closing leaves the caller's array untouched. Apply posts the copy to
 * getCurrentFilters and writes it back into the same array object.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.databinding.FragmentFilterAmenitiesDialogBinding
import com.evretro.mobile.presentation.adapter.LocationFilterListAdapter
import com.evretro.mobile.presentation.model.LocationAmenity
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class FilterAmenitiesDialogFragment : EvretroDialogFragment() {

    private lateinit var binding: FragmentFilterAmenitiesDialogBinding

    private lateinit var selectedFilters: BooleanArray

    private lateinit var analyticsCore: AnalyticsCore

    /**
     * Observed by the caller. newInstance sets the starting selection at once, and Apply posts
     * each later selection as one Boolean per LocationAmenity, in enum order.
     */
    val getCurrentFilters = MutableLiveData<List<Boolean>>()

    companion object {
        @JvmStatic
        fun newInstance(array: BooleanArray): FilterAmenitiesDialogFragment {
            val dialog = FilterAmenitiesDialogFragment()
            dialog.getCurrentFilters.value = array.toList()

            val bundle = Bundle().apply {
                putBooleanArray("selected_amenities_bool_array", array)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Overwrites any array set through setData before onCreate whenever arguments exist,
            // so setData only takes effect if it is called after this runs.
            selectedFilters = it.getBooleanArray("selected_amenities_bool_array")!!
        }
        analyticsCore = CoreConfig.buildAnalyticsCore()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reads the same key as the arguments, so a bundle holding that array replaces the current
        // selection.
        savedInstanceState?.let { bundle ->
            bundle.getBooleanArray("selected_amenities_bool_array")?.let { selectedFilters = it }
        }

        val builder = EvretroAlertBuilder(activity)
        val layoutInflater = requireActivity().layoutInflater
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_filter_amenities_dialog, null, false) as FragmentFilterAmenitiesDialogBinding
        builder.setView(binding.root)

        // The adapter toggles this copy, not selectedFilters. If the user starts with [true,
        // false], checks the second row and then closes, selectedFilters is still [true, false].
        val startingSelected = BooleanArray(selectedFilters.size)
        System.arraycopy(selectedFilters, 0, startingSelected, 0, selectedFilters.size)
        val adapter = LocationFilterListAdapter(activity, true)
        adapter.setFilterOptions(LocationAmenity.values().toList())
        adapter.selectedFilters = startingSelected

        binding.filterAmenitiesRecicleView.adapter = adapter

        binding.filterAmenitiesCloseButton.setSafeOnClickListener {
            analyticsCore.trackButtonClickEvent("amenities filter modal",
                "Exit", "modal/amenitiesfilter")
            dismiss()
        }

        // Apply is the only path that publishes or keeps a new selection.
        binding.btnApply.setSafeOnClickListener {
            analyticsCore.trackButtonClickEvent("amenities filter modal",
                "Apply", "modal/amenitiesfilter")
            val currentSelection = adapter.selectedFilters
            // postValue delivers on the main thread later, so observers get the list after this
            // click handler and dismiss have finished.
            getCurrentFilters.postValue(currentSelection.toList())
            dismiss()
            // Copies in place rather than reassigning, so any other holder of the selectedFilters
            // array object sees the applied choices.
            System.arraycopy(currentSelection, 0, selectedFilters, 0, currentSelection.size)
        }

        binding.filterAmenitiesRecicleView.run {
            itemsCanFocus = false
            dividerHeight = 0
            // Multiple choice lets several rows stay checked at once, which matches one boolean
            // per amenity.
            choiceMode = ListView.CHOICE_MODE_MULTIPLE
        }

        val dialog = builder.create()
        // A transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun setData(array: BooleanArray) {
        this.selectedFilters = array
    }
}

/*
 * Marks the caller's chosen default country as selected inside the given list and hands back that
 * same list object, changed in place.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel

import androidx.lifecycle.ViewModel

import com.evretro.mobile.features.onboading.presentation.onboarding.model.CountrySelection

import java.util.ArrayList

class CountrySelectionViewModel : ViewModel() {
    fun getSelectedCountryList(countryList: ArrayList<CountrySelection>, defaultCountry: String?): ArrayList<CountrySelection> {
        defaultCountry?.let {
            // Only the first entry whose country equals the default is flagged; a null default or
            // no match leaves the list unchanged.
            countryList.find { itemCountry ->  itemCountry.country == defaultCountry}?.isSelected = true
        } ?: return countryList
        return countryList
    }
}

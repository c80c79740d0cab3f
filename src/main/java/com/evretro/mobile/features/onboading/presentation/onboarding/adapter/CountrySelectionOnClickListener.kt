/*
 * Wraps a lambda so the adapter can pass a clicked CountrySelection to the callback the caller
 * supplied.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.adapter

import com.evretro.mobile.features.onboading.presentation.onboarding.model.CountrySelection

class CountrySelectionOnClickListener(val clickListener: (countrySelected: CountrySelection) -> Unit) {
    fun onClick(countrySelected: CountrySelection) = clickListener(countrySelected)
}

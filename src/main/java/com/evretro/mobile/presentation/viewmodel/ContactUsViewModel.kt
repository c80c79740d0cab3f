/*
 * Tells the Contact Us screen which contact channels remote config enables for the US and Canada,
 * and whether the device is in the US region. Each value is published only when the screen calls
 * the matching check method. Both are set with setValue, so those methods must run on the main
 * thread.
 */
package com.evretro.mobile.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.util.ContactUsFlag
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import javax.inject.Inject

class ContactUsViewModel @Inject constructor() : ViewModel() {

    private val _contactUsChannelsAvailability = MutableLiveData<ContactUsFlag>()
    val contactUsChannelsAvailability: LiveData<ContactUsFlag> =
        _contactUsChannelsAvailability.asLiveData()

    private val _isUsRegionLiveData = MutableLiveData<Boolean>()
    val isUsRegionLiveData: LiveData<Boolean> = _isUsRegionLiveData.asLiveData()

    fun checkContactUsChannelsAvailability() {
        setChannelsAvailability(RemoteConfigValues.getMobileContactUs())
    }

    private fun setChannelsAvailability(flagType: ContactUsFlag?) {
        // A null remote config result returns early and leaves the previously published
        // availability unchanged.
        flagType ?: return
        _contactUsChannelsAvailability.value = ContactUsFlag(flagType.countryUS, flagType.countryCanada)
    }

    fun checkRegion() {
        _isUsRegionLiveData.value = LocaleUtil.isUSRegion()
    }
}

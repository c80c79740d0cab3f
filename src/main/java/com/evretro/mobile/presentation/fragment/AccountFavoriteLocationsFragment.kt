/*
 * The favorite locations tab of the account favorites screen: the location list filled with the
 * customer's favorite locations, fetched through the preference core each time the tab resumes.
 * Opening a location, favoriting and unfavoriting work as in the location list it extends.
 */
package com.evretro.mobile.presentation.fragment

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.presentation.model.EvretroLocation

class AccountFavoriteLocationsFragment : LocationListFragment() {

    override fun onResume() {
        super.onResume()
        CoreConfig.buildPreferenceCore().getFavoriteLocations(false, object : PreferenceCore.FavoriteLocationResponseCallback {
            override fun onCompletionSuccess(response: EvretroLocation.EvretroLocationList?) {
                if (isAdded) {
                    updateLocations(response ?: EvretroLocation.EvretroLocationList(), false)
                }
            }
        })
    }
}

/*
 * Reports a Google profile lookup result: the profile, or a failure.
 */
package com.evretro.mobile.features.onboading.data.callback

import com.evretro.mobile.model.customer.UserGoogleProfile

interface GoogleSocialMediaCallBack {
    fun onSuccess(googleUserProfile: UserGoogleProfile)
    fun onFailure()
}

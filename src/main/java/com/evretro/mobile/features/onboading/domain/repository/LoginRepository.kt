/*
 * Login data contract: email and cipher-based credential logins report back through a
 * CustomerCore.LoginCallback rather than returning, while the remaining calls take a version name
 * or a UserProfile to store.
 */
package com.evretro.mobile.features.onboading.domain.repository

import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.model.customer.UserProfile
import javax.crypto.Cipher

interface LoginRepository {
    fun checkLocation()
    fun loginWithEmail(email: String, password: String, loginCallBack: CustomerCore.LoginCallback)
    fun loginWithCredentials(cipher: Cipher?, loginCallBack: CustomerCore.LoginCallback)
    fun setLastRunVersionName(appVersionCode: String)
    fun saveMobileLoyalty(userProfile: UserProfile)
    fun updateVendorId(user: UserProfile)
}

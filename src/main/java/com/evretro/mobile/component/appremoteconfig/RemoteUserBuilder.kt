/*
 * Builds the LaunchDarkly user that flag evaluation is targeted against. The builder picks a
 * differently keyed starting point depending on whether the customer is logged in. It then adds
 * the app version, the guest marker, the platform and the selected store's id to either kind. The
 * caller still has to call build() on the result.
 */
package com.evretro.mobile.component.appremoteconfig

import com.launchdarkly.sdk.LDUser
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.util.BuildConfigWrapper
import com.evretro.mobile.core.util.LocaleUtil

class RemoteUserBuilder {
    companion object {
        fun builder(): LDUser.Builder {
            // When no store location is selected in the shopping bag, siteNumber is sent as null.
            val shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
            val isLoggedIn = CoreConfig.customerCoreInstance().isUserLoggedIn()
            return (when (isLoggedIn) {
                true -> createBuilderForAuthenticatedUser()
                else -> createBuilderForNonAuthenticatedUser()
            })
                .custom(RemoteConfigKeys.CustomKeys.applicationVersion, BuildConfigWrapper.getAppVersionCode())
                .custom(RemoteConfigKeys.CustomKeys.isGuest, !isLoggedIn)
                .custom(RemoteConfigKeys.CustomKeys.platformKey, "Android")
                .custom(RemoteConfigKeys.CustomKeys.siteNumberKey, shoppingBagCore.location?.id)
        }

        private fun createBuilderForAuthenticatedUser(): LDUser.Builder {
            val user = CoreConfig.customerCoreInstance().retrieveCurrentUser()

            // Logged-in users are keyed by the latest Salesforce contact id and also carry email,
            // country, login method and postal code.
            return LDUser.Builder(EvretroApplication.getInstance().latestSalesForceContactId)
                .email(user.email)
                .country(user.country)
                .custom(RemoteConfigKeys.CustomKeys.loginMethodKey, user.loginTypeString())
                .custom(RemoteConfigKeys.CustomKeys.postalCodeKey, user.postal)
                .apply {
                    // dma is only added when it is present, so the attribute is left out rather
                    // than sent as null.
                    user.dma?.let { dma ->
                        custom(RemoteConfigKeys.CustomKeys.dmaKey, dma)
                    }
                }
        }

        private fun createBuilderForNonAuthenticatedUser(): LDUser.Builder {
            // Every logged-out user shares this single key, so LaunchDarkly treats them as one
            // user for targeting and places them all in the same rollout bucket.
            return LDUser.Builder(RemoteConfigKeys.CustomKeys.unAuthKey)
                .country(LocaleUtil.getDefaultCountryCode())
        }
    }

}

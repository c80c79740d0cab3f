/*
 * Connects the app to LaunchDarkly. setupLaunchDarkly builds a config and a user from
 * RemoteUserBuilder, then starts the shared client. The other methods later re-identify that
 * client with a rebuilt or altered user. They all share the ldUser field, so setupLaunchDarkly
 * must run first.
 */
package com.evretro.mobile.component.appremoteconfig

import android.app.Application
import com.launchdarkly.sdk.LDUser
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.launchdarkly.sdk.android.LaunchDarklyException
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.core.util.EvretroLog

class RemoteConfig {
    companion object {
        private const val waitTimeInSec = 5

        @JvmStatic
        var ldUser: LDUser? = null

        @JvmStatic
        fun setupLaunchDarkly() {
            val ldConfig = LDConfig.Builder()
                .mobileKey("YOUR_LAUNCHDARKLY_MOBILE_KEY")
                .build()
            ldUser = RemoteUserBuilder.builder().build()
            initLDClient(ldConfig)
        }

        private fun initLDClient(ldConfig: LDConfig): LDClient {
            // A wait of 0 seconds makes init return without blocking for flag values; the returned
            // client is dropped, and later calls reach it through LDClient.get().
            return LDClient.init(
                EvretroApplication.getInstance() as Application,
                ldConfig, ldUser, 0
            )
        }

        @JvmStatic
        fun resetAndUpdateUserConfig() {
            ldUser = RemoteUserBuilder.builder().build()
            LDClient.get().identify(ldUser)
        }

        @JvmStatic
        fun changeSiteNumberKey(id: String?) {
            // Does nothing while ldUser is null; the copied user carries the site number, but
            // ldUser itself keeps its old attributes.
            ldUser?.let {
                val updateUser = LDUser.Builder(it)
                updateUser.custom(RemoteConfigKeys.CustomKeys.siteNumberKey, id)
                try {
                    LDClient.get().identify(updateUser.build())
                } catch (e: LaunchDarklyException) {
                    EvretroLog.Log(e.message)
                }
            }
        }
    }
}

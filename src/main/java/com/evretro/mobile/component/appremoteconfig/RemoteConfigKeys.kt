/*
 * Holds the string constants used by the remote-config code: the companion lists flag keys, and
 * CustomKeys lists the names of custom user attributes. Values are compared as exact strings, so
 * renaming a constant is harmless but editing its value changes what is looked up.
 */
package com.evretro.mobile.component.appremoteconfig

open class RemoteConfigKeys {

    companion object {

        /**
         * Flag keys are opaque identifiers; each must equal the key of a flag defined remotely,
         * and two constants with the same value would make two features read the same flag.
         */
        const val IN_APP_REVIEW_KEY = "6e46afa9-4bfb-4a9e-8edb-c1aaa1eebcfd"
        const val mobileOutageKey = "8ca0687f-9da5-433b-a1bc-588cde802476"
        const val shouldUseNewOnboardingFlowKey = "7599a5aa-ce3e-45ef-bfa1-0010c5ae3fed"
        const val mobileVOCSurvey = "79ff4e50-8039-4055-9577-4b76d1f74328"
        const val googlePayKey = "1d39822f-1e00-4174-85e5-6fd2f927a7c4"
        const val googlePayDialogKey = "2236475d-95e9-4376-a5cd-3d871f99a1c1"
        const val deliveryFeeKey = "749de71f-d645-4241-a0ad-2faff8f1e601"
        const val MarchMadnessKey = "d347a8e3-e7c3-4144-b6ff-c341c3206fde"
        const val loyaltyMobileKey = "1c07128d-8bab-4486-baed-88bb3138e138"
        const val comboDefaultSizeKey = "46b8269d-5227-4e36-bc2d-2984a456e8df"
        const val mobileOrderingOptions = "895534f9-13e1-4ac5-b341-5169de0d9aca"
        const val canadaLevelUpOffersKey = "40c0599d-ef6f-471c-8c9e-8490fb0c2969"
        const val canadaBreakfastSplashCampaignKey = "22756da9-6fa0-408e-a994-4b0b6ab5ea21"
        const val CONTACT_US_KEY = "94d6589b-bde1-4866-865d-59ea5c1314ce"
        const val communicationPrefKey = "cbb7edff-1644-459d-9563-5ea2bc1c0efc"
        const val accountPrivacyTabKey = "64e0388b-f4ab-4efa-bbed-804bf839572f"
        const val forcedLogOutKey = "f0ddbe62-ee18-4d7a-b18d-3f1bed093f8b"
        const val pickupDeliverySwitchingFromBag = "6a73d46a-4643-4d41-a9d7-9b0dfa7f501f"
        const val birthdayFlowScreenKey = "adac0686-b92d-4918-8be2-8afd964737dc"
        const val forceUpgrade = "927d1efa-5da6-401a-8f88-6c94ee112e49"
        const val mobilePaymentProvider = "73aaeba6-cb69-473c-beca-58fd5532835e"

    }

    /**
     * Attribute names set on the user object, such as siteNumberKey, which
     * RemoteConfig.changeSiteNumberKey writes; targeting rules match these names literally.
     */
    class CustomKeys {
        companion object {
            const val platformKey = "platform"
            const val applicationVersion = "applicationVersion"
            const val dmaKey = "dma"
            const val postalCodeKey = "postalCode"
            const val isGuest = "isGuest"
            const val unAuthKey = "mobile_unauthenticated"
            const val loginMethodKey = "loginMethod"
            const val siteNumberKey = "siteNumber"
        }
    }
}

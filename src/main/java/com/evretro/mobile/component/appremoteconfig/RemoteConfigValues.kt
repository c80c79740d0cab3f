/*
 * Reads feature flags and remote settings from LaunchDarkly and exposes them as static properties,
 * so Kotlin and Java callers can read them without an instance. Each getter asks the shared
 * LDClient for one flag key and passes a local fallback that is used when no value is available.
 * Boolean and integer flags are returned as they are. JSON flags come back raw, are mapped with
 * Gson, or are decoded through kotlinx serialization by a private helper that turns failures into
 * null. The LaunchDarkly client has to be initialized before any of these properties is read.
 */
package com.evretro.mobile.component.appremoteconfig

import com.google.gson.Gson
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.evretro.mobile.core.notification.medallia.model.MobileVOCSurvey
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.features.aci.domain.model.MobilePaymentProvider
import com.evretro.mobile.features.pickupdelivery.domain.model.MobileOrderingOptions
import com.evretro.mobile.presentation.util.ContactUsFlag
import com.evretro.mobile.presentation.util.DialogBoxFirebase
import com.evretro.mobile.presentation.util.Flags
import com.evretro.mobile.presentation.util.TitleLanguageClass
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class RemoteConfigValues : RemoteConfigKeys() {

    companion object {
        /**
         * These are the fallbacks handed to LaunchDarkly. Most default to off, but the birthday
         * flow, Canada Level Up offers and loyalty default to on.
         */
        private const val accountPrivacyTabDefaultValue = false
        private const val birthdayFlowDefaultValue = true
        private const val canadaBFSplashCampaignDefaultValue = false
        private const val canadaLevelUpOffersDefaultValue = true
        private const val marchMadnessDefaultValue = false
        private const val comboDefaultSizeDefaultValue = false
        private const val communicationPrefDefaultValue = false
        private const val googlePayDefaultValue = false
        private const val loyaltyMobileDefaultValue = true
        private const val shouldUseNewOnboardingFlowDefaultValue = false
        const val isGuestDefaultValue = false

        /**
         * Each getter evaluates its flag again on every read and nothing is cached, so two reads
         * can differ if the client's flag data changes in between.
         */
        @JvmStatic
        fun isAllowedGooglePay(): Boolean = LDClient.get().boolVariation(
                googlePayKey,
                googlePayDefaultValue
            )

        /**
         * The JSON is returned unparsed, with an empty object as the fallback, so the caller
         * interprets its fields.
         */
        @JvmStatic
        val forcedLogoutVersion: LDValue
            get() = LDClient.get().jsonValueVariation(
                forcedLogOutKey,
                LDValue.parse("{}")
            )

        @JvmStatic
        val forcedUpgrade: LDValue
            get() = LDClient.get().jsonValueVariation(
                forceUpgrade,
                LDValue.parse("{}")
            )

        @JvmStatic
        val canadaLUOfferFlag: Boolean
            get() = LDClient
                .get()
                .boolVariation(
                    canadaLevelUpOffersKey,
                    canadaLevelUpOffersDefaultValue
                )

        @JvmStatic
        val communicationPrefFlag: Boolean
            get() = LDClient
                .get()
                .boolVariation(
                    communicationPrefKey,
                    communicationPrefDefaultValue
                )

        @JvmStatic
        val comboDefaultSizeFlag: Boolean
            get() = LDClient
                .get()
                .boolVariation(
                    comboDefaultSizeKey,
                    comboDefaultSizeDefaultValue
                )

        /**
         * The value goes through a JSON string so Gson can map it onto TitleLanguageClass. With
         * the "{}" fallback, Gson still returns an instance, just with unset fields, so this
         * getter yields an object rather than null.
         */
        @JvmStatic
        val deliveryFeeFlag: TitleLanguageClass
            get() = Gson().fromJson(
                LDClient.get().jsonValueVariation(
                    deliveryFeeKey,
                    LDValue.parse("{}")
                ).toJsonString(),
                TitleLanguageClass::class.java
            )

        /**
         * This uses the same Gson conversion as deliveryFeeFlag, targeting DialogBoxFirebase
         * instead.
         */
        @JvmStatic
        fun getMobileOutage(): DialogBoxFirebase = Gson().fromJson(
                LDClient.get().jsonValueVariation(
                    mobileOutageKey,
                    LDValue.parse("{}")
                ).toJsonString(),
                DialogBoxFirebase::class.java
            )

        @JvmStatic
        val canadaBreakfastSplashCampaignFlag: Boolean
            get() = LDClient
                .get()
                .boolVariation(
                    canadaBreakfastSplashCampaignKey,
                    canadaBFSplashCampaignDefaultValue
                )

        @JvmStatic
        val marchMadnessFlag: Boolean
            get() = LDClient
                .get()
                .boolVariation(
                    MarchMadnessKey,
                    marchMadnessDefaultValue
                )

        /**
         * This is an integer flag that falls back to -1 when no value is available.
         */
        @JvmStatic
        fun getInAppReview(): Int = inAppReview

        val inAppReview: Int
            @JvmName("inAppReviewValue") get() = LDClient
                .get()
                .intVariation(
                    IN_APP_REVIEW_KEY,
                    -1
                )

        @JvmStatic
        fun getLoyaltyMobileFlag(): Boolean = loyaltyMobileFlag

        val loyaltyMobileFlag: Boolean
            @JvmName("loyaltyMobileFlagValue") get() = LDClient
                .get()
                .boolVariation(
                    loyaltyMobileKey,
                    loyaltyMobileDefaultValue
                )

        @JvmStatic
        val accountPrivacyTabFlag: Boolean
            get() = LDClient
                .get()
                .boolVariation(
                    accountPrivacyTabKey,
                    accountPrivacyTabDefaultValue
                )

        @JvmStatic
        fun getShouldUseNewOnboardingFlow(): Boolean = shouldUseNewOnboardingFlow

        val shouldUseNewOnboardingFlow: Boolean
            @JvmName("shouldUseNewOnboardingFlowValue") get() = LDClient
                .get()
                .boolVariation(
                    shouldUseNewOnboardingFlowKey, shouldUseNewOnboardingFlowDefaultValue
                )

        @JvmStatic
        val birthdayFlowFlag: Boolean
            get() = LDClient
                .get()
                .boolVariation(
                    birthdayFlowScreenKey,
                    birthdayFlowDefaultValue
                )

        val pickupDeliverySwitchingFromBagFlag: Boolean
            @JvmStatic get() = LDClient
                .get()
                .boolVariation(
                    pickupDeliverySwitchingFromBag,
                    false
                )

        @JvmStatic
        fun getMobileOrderingOptions(): MobileOrderingOptions {
                // This value is decoded with kotlinx serialization rather than Gson, so
                // MobileOrderingOptions must be serializable. The null fallback sends a missing
                // flag into the helper's failure path.
                val mobileOrderingOptionsFlag: MobileOrderingOptions? =
                    convertLDValueToType(
                        LDClient.get().jsonValueVariation(
                            mobileOrderingOptions,
                            null
                        )
                    )
                // A missing or undecodable value becomes options with an empty list, so callers
                // never receive null.
                return mobileOrderingOptionsFlag ?: MobileOrderingOptions(emptyList())
            }

        val mobileVOCSurvey: MobileVOCSurvey?
            @JvmStatic get() {
                // There is no fallback object here: a missing or undecodable survey reaches the
                // caller as null and must be handled there.
                return convertLDValueToType(
                        LDClient.get().jsonValueVariation(
                            RemoteConfigKeys.mobileVOCSurvey,
                            null
                        )
                    )
            }

        @JvmStatic
        fun getMobileContactUs(): ContactUsFlag {
                val contactUsFlag: ContactUsFlag? =
                    convertLDValueToType(
                        LDClient.get().jsonValueVariation(
                            CONTACT_US_KEY,
                            null
                        )
                    )
                // When decoding fails, this returns a ContactUsFlag built from two default Flags.
                return contactUsFlag ?: ContactUsFlag(Flags(),Flags())
            }

        // Fixed value; not read from remote config
        @JvmStatic
        fun getMobilePaymentProvider(): MobilePaymentProvider =
                MobilePaymentProvider.ACI_LIVE_PROCESSOR

        /**
         * The LDValue is turned back into JSON text and decoded into T. A null value becomes an
         * empty string, which cannot be parsed. Kotlinx serialization errors extend
         * IllegalArgumentException, so they are caught, logged and returned as null. Exceptions of
         * other types propagate to the caller.
         */
        private inline fun <reified T> convertLDValueToType(lDValue: LDValue?): T? {
            return try {
                Json.decodeFromString<T>(lDValue?.toJsonString() ?: "")
            } catch (ex: IllegalArgumentException) {
                EvretroLog.Log(ex.message)
                null
            }
        }
    }
}

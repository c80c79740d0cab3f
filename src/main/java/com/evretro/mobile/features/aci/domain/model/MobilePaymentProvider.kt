/*
 * Lists the ACI payment providers and turns a string name into one, falling back to a default when
 * nothing matches.
 */
package com.evretro.mobile.features.aci.domain.model

enum class MobilePaymentProvider {
    ACI_LIVE_PROCESSOR,
    ACI_SECURE_ECOMMERCE
    ;

    companion object {
        /**
         * The match ignores case, so "aci_secure_ecommerce" gives ACI_SECURE_ECOMMERCE, while null
         * or unknown text gives ACI_LIVE_PROCESSOR.
         */
        fun fromValue(value: String?): MobilePaymentProvider {
            return values().firstOrNull { it.name.equals(value, true) }
                ?: ACI_LIVE_PROCESSOR
        }
    }
}

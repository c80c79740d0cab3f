/*
 * Exposes a PaymentPersistence that PersistentConfig builds again on every read of the property.
 */
package com.evretro.mobile.config

import com.evretro.mobile.persistence.manager.customer.PaymentPersistence

class PaymentPersistenceProvider {
    val paymentPersistence: PaymentPersistence
        get() = PersistentConfig.buildPaymentPersistence()
}

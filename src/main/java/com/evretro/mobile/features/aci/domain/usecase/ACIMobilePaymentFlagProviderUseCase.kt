/*
 * Contract for telling whether the ACI payment flow is enabled.
 */
package com.evretro.mobile.features.aci.domain.usecase

interface ACIMobilePaymentFlagProviderUseCase {
    operator fun invoke(): Boolean
}

/*
 * Reports the device's biometric availability code through a callback rather than a return value.
 */
package com.evretro.mobile.features.onboading.domain.usecase

interface BiometricsUseCase {
    operator fun invoke(biometricCallBackState: (Int) -> Unit)
}

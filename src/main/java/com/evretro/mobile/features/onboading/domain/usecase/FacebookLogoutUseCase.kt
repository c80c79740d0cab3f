/*
 * Use case for Facebook logout that returns nothing for the caller to check.
 */
package com.evretro.mobile.features.onboading.domain.usecase

interface FacebookLogoutUseCase {
    operator fun invoke()
}

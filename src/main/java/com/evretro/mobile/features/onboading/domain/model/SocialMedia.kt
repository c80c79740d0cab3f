/*
 * Pairs a social provider's token with the integer login type it came from.
 */
package com.evretro.mobile.features.onboading.domain.model

data class SocialMedia(val token: String, val loginType: Int)

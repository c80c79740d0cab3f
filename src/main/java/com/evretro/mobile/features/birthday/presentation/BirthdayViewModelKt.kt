/*
 * Preference key for the flag BirthdayViewModel.close sets to false.
 */
package com.evretro.mobile.features.birthday.presentation

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal const val USER_FIRST_TIME_ON_REWARDS = "user_first_time_on_rewards"

/*
 * A named preference store for tokens, credentials and the signed-in user. It is the app's
 * private SharedPreferences file of the given name, so every instance opened with the same name
 * reads what another instance wrote, in this run and after a restart.
 */
package com.evretro.mobile.persistence.repository.util

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.evretro.mobile.EvretroApplication

class EvretroSecurePreferences(name: String) : SharedPreferences by
        EvretroApplication.getInstance().getSharedPreferences(name, MODE_PRIVATE)

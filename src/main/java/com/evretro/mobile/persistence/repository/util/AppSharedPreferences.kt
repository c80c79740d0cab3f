/*
 * Remembers, across starts, the version code and version name of the last run, so start-up can
 * tell an upgrade from a normal launch and run a forced logout only once per version.
 */
package com.evretro.mobile.persistence.repository.util

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.evretro.mobile.EvretroApplication

object AppSharedPreferences {
    private const val PREF_APP = "pref_app"
    private const val KEY_LAST_RUN_VERSION_CODE = "last_run_version_code"
    private const val KEY_LAST_RUN_VERSION_NAME = "last_run_version_name"

    private fun preferences(): SharedPreferences =
        EvretroApplication.getInstance().getSharedPreferences(PREF_APP, MODE_PRIVATE)

    /**
     * -1 (EvretroApplication.DEFAULT_VERSION_CODE) until a version code has been stored.
     */
    fun getLastRunVersionCode(): Long =
        preferences().getLong(KEY_LAST_RUN_VERSION_CODE, EvretroApplication.DEFAULT_VERSION_CODE)

    fun setLastRunVersionCode(versionCode: Long) {
        preferences().edit().putLong(KEY_LAST_RUN_VERSION_CODE, versionCode).apply()
    }

    fun getLastRunVersionName(): String? =
        preferences().getString(KEY_LAST_RUN_VERSION_NAME, "")

    fun setLastRunVersionName(versionName: String?) {
        preferences().edit().putString(KEY_LAST_RUN_VERSION_NAME, versionName).apply()
    }
}

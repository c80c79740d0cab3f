/*
 * Backs the boolean data source with an injected SharedPreferences instance and passes each key
 * and default straight through.
 */
package com.evretro.mobile.persistence.datasource

import android.content.SharedPreferences

class SharedPreferencesDataSourceImpl(
    private val sharedPreferences: SharedPreferences
) : SharedPreferencesDataSource {

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a
     * following getBoolean already sees the value.
     */
    override fun putBoolean(key: String, value: Boolean) =
        sharedPreferences.edit().putBoolean(key, value).apply()

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        sharedPreferences.getBoolean(key, defaultValue)

}

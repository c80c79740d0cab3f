/*
 * Abstracts boolean key-value storage so callers do not touch SharedPreferences directly.
 */
package com.evretro.mobile.persistence.datasource

interface SharedPreferencesDataSource {
    fun putBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
}

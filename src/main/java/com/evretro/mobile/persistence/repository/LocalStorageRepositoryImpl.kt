/*
 * Implements LocalStorageRepository by delegation. Boolean settings go to the injected
 * SharedPreferencesDataSource, and the current user comes from CustomerCore. The class keeps no
 * state of its own, so each call reflects whatever those two collaborators hold.
 */
package com.evretro.mobile.persistence.repository

import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.persistence.datasource.SharedPreferencesDataSource

class LocalStorageRepositoryImpl(
  private val sharedPreferencesDataSource: SharedPreferencesDataSource,
  private val customerCore: CustomerCore
) : LocalStorageRepository {

  override fun addBooleanToSharedPreferences(key: String, value: Boolean) =
    sharedPreferencesDataSource.putBoolean(key, value)

  override fun getBooleanFromSharedPreferences(key: String, defaultValue: Boolean): Boolean =
    sharedPreferencesDataSource.getBoolean(key, defaultValue)

  override fun retrieveCurrentUser(): User? = customerCore.retrieveCurrentUser()
}

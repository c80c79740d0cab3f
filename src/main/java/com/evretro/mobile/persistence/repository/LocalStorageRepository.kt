package com.evretro.mobile.persistence.repository

import com.evretro.mobile.model.customer.User

/**
 * Class responsible for accessing local storage, such as customer core and shared preferences.
 */
interface LocalStorageRepository {

  /**
   * Call used to retrieve the current user from customer core.
   *
   * @return the current [User].
   */
  fun retrieveCurrentUser(): User?

  /**
   * Call that saves the boolean in the shared preferences to be persisted throughout the application.
   *
   * @param key the key to be stored in the shared preferences.
   * @param value the value to be stored in the shared preferences.
   */
  fun addBooleanToSharedPreferences(key: String, value: Boolean)

  /**
   * Call that retrieves a boolean from the shared preferences, or returns the default value if no
   * value found.
   *
   * @param key the key associated to the stored value in the shared preferences.
   * @param defaultValue the value to be returned if the key is not found in shared preferences.
   */
  fun getBooleanFromSharedPreferences(key: String, defaultValue: Boolean): Boolean
}

/*
 * Dagger module for local storage. Default SharedPreferences feed a singleton data source, which
 * backs a singleton LocalStorageRepository together with CustomerCore. Payment persistence comes
 * from PaymentPersistenceProvider.
 */
package com.evretro.mobile.di

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.evretro.mobile.config.PaymentPersistenceProvider
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.persistence.datasource.SharedPreferencesDataSource
import com.evretro.mobile.persistence.datasource.SharedPreferencesDataSourceImpl
import com.evretro.mobile.persistence.manager.customer.PaymentPersistence
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import com.evretro.mobile.persistence.repository.LocalStorageRepositoryImpl

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

/**
 * DI for storage for shared preferences
 */
@Module
class StorageModule {

    /**
     * Singleton scope gives one repository per component, so every injector sees the same instance
     * and data source.
     */
    @Singleton
    @Provides
    fun provideLocalStorageRepository(
        sharedPreferencesDataSource: SharedPreferencesDataSource,
        customerCore: CustomerCore
                                     ): LocalStorageRepository = LocalStorageRepositoryImpl(sharedPreferencesDataSource, customerCore)

    @Singleton
    @Provides
    fun provideSharedPreferencesDataSource(sharedPreferences: SharedPreferences): SharedPreferencesDataSource = SharedPreferencesDataSourceImpl(sharedPreferences)

    /**
     * Unscoped, but the singleton data source requests it only once per component.
     */
    @Provides
    fun provideDefaultSharedPreferences(@ApplicationContext context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Creates a new PaymentPersistenceProvider per injection and returns only its
     * paymentPersistence property.
     */
    @Provides
    fun providesPaymentPersistence(): PaymentPersistence =
        PaymentPersistenceProvider().paymentPersistence
}

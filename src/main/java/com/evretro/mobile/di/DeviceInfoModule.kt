/*
 * Dagger module binding DeviceInformation to a new DeviceInfoManager on every injection.
 */
package com.evretro.mobile.di

import com.evretro.mobile.component.DeviceInfoManager
import com.evretro.mobile.component.DeviceInformation

import dagger.Module
import dagger.Provides

@Module
class DeviceInfoModule {

    @Provides
    fun providesDeviceInfoManager(): DeviceInformation = DeviceInfoManager()
}

/*
 * Dagger factory for DeviceInfoModule.providesDeviceInfoManager: the component calls the static
 * providesDeviceInfoManager to get a DeviceInformation from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.component.DeviceInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceInfoModule_ProvidesDeviceInfoManagerFactory implements Factory<DeviceInformation> {
  private final DeviceInfoModule module;

  public DeviceInfoModule_ProvidesDeviceInfoManagerFactory(DeviceInfoModule module) {
    this.module = module;
  }

  @Override
  public DeviceInformation get() {
    return providesDeviceInfoManager(module);
  }

  public static DeviceInfoModule_ProvidesDeviceInfoManagerFactory create(DeviceInfoModule module) {
    return new DeviceInfoModule_ProvidesDeviceInfoManagerFactory(module);
  }

  public static DeviceInformation providesDeviceInfoManager(DeviceInfoModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesDeviceInfoManager());
  }
}

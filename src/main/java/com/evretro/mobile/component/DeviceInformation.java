/*
 * What the app asks about the device: its id, whether it is online, and the device description
 * sent at bootstrap.
 */
package com.evretro.mobile.component;

import com.evretro.mobile.network.model.DeviceInfo;

public interface DeviceInformation {
    String getDeviceId();

    boolean isDeviceOnline();

    DeviceInfo generateDeviceInfo(boolean accessLocation);
}

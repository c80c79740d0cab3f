/*
 * Package-private factory that CoreConfig uses to build device components: a new handler per
 * call.
 */
package com.evretro.mobile.config;

import com.evretro.mobile.component.location.DeviceLocation;
import com.evretro.mobile.component.location.DeviceLocationHandler;

class ComponentConfig {

    static DeviceLocation buildLocationComponentInterface() {
        return new DeviceLocationHandler();
    }
}

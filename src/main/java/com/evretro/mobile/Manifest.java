/*
 * Exposes one permission name string as a compile-time constant.
 */
package com.evretro.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evretro.nutritiontool.permission.C2D_MESSAGE";
    }
}

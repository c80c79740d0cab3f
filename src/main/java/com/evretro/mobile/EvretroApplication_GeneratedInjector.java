/*
 * Declares one method through which an injector supplies dependencies to a given application
 * instance.
 */
package com.evretro.mobile;

public interface EvretroApplication_GeneratedInjector {
    void injectEvretroApplication(EvretroApplication evretroApplication);
}

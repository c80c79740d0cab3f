/*
 * Declares the Hilt entry point, installed in the service component, that injects the @Inject
 * fields of OrderFulfillmentManagerService.
 */
package com.evretro.mobile.presentation.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface OrderFulfillmentManagerService_GeneratedInjector {
  void injectOrderFulfillmentManagerService(OrderFulfillmentManagerService orderFulfillmentManagerService);
}

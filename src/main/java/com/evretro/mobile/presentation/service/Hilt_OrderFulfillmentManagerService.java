/*
 * Hilt base for OrderFulfillmentManagerService: holds the service component manager and injects
 * the service's fields in onCreate, before the rest of the service's onCreate runs.
 */
package com.evretro.mobile.presentation.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OrderFulfillmentManagerService extends Service implements GeneratedComponentManagerHolder {
  /**
   * Built on first use by componentManager; volatile so the double-checked locking there never
   * hands another thread a half-built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject run its injection at most once, even if onCreate or inject is called again.
   */
  private boolean injected = false;

  Hilt_OrderFulfillmentManagerService() {
    super();
  }

  @Override
  public void onCreate() {
    // Injecting before super.onCreate means a subclass onCreate that calls super first finds its
    // fields already set.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Called at most once, under componentManagerLock; a subclass may override it to supply a
   * different manager.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting.
      injected = true;
      ((OrderFulfillmentManagerService_GeneratedInjector) this.generatedComponent()).injectOrderFulfillmentManagerService(UnsafeCasts.<OrderFulfillmentManagerService>unsafeCast(this));
    }
  }
}

/*
 * Hilt injection base for ACIMobilePaymentActivity: holds the activity component manager, injects ACIMobilePaymentActivity's fields from
 * a context-available listener added in the constructor (once, ahead of onCreate), and gives the
 * activity Hilt's view-model factory so injected view models are built from the component.
 */
package com.evretro.mobile.features.aci.presentation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ACIMobilePaymentActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked null check in componentManager() sees a fully built manager made
   * by another thread.
   */
  private volatile ActivityComponentManager componentManager;

  /**
   * Private lock, so outside code that locks on the activity cannot block creation of the manager.
   */
  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector runs, so a second context-available callback or a direct call to
   * inject() does nothing.
   */
  private boolean injected = false;

  Hilt_ACIMobilePaymentActivity() {
    super();
    // Registers the listener in the constructor so the fields are injected as soon as a context
    // exists, before any onCreate code reads them.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Overridable so that a subclass can supply a different manager; it is called at most once, from
   * componentManager().
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the common path skips the lock, and the second check inside stops
    // two threads from each creating a manager.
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
      // The flag is flipped before the component call, so a call that re-enters inject() does not
      // inject twice.
      injected = true;
      ((ACIMobilePaymentActivity_GeneratedInjector) this.generatedComponent()).injectACIMobilePaymentActivity(UnsafeCasts.<ACIMobilePaymentActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the activity's own factory, which stays the fallback for view models that the Hilt
    // component does not supply.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

/*
 * Hilt injection base for DigitalAccountActivity. Registering the listener in the constructor
 * makes inject run as soon as a context is available, and the injected flag guards against a
 * second pass. The cast chain resolves the component to DigitalAccountActivity_GeneratedInjector
 * and injects this instance.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DigitalAccountActivity extends EvretroActivity {

  private boolean injected = false;
  
  Hilt_DigitalAccountActivity() {
    super();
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
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DigitalAccountActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectDigitalAccountActivity(UnsafeCasts.<DigitalAccountActivity>unsafeCast(this));
    }
  }
}

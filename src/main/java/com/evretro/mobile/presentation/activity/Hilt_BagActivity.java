/*
 * Base for BagActivity that performs Hilt member injection. The constructor registers a
 * context-available listener, so inject runs once a context exists, ahead of onCreate. The
 * injected flag turns later calls into no-ops, and the component is reached by casting this to
 * GeneratedComponentManagerHolder.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BagActivity extends EvretroActivity {

  private boolean injected = false;
  
  Hilt_BagActivity() {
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
      ((BagActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectBagActivity(UnsafeCasts.<BagActivity>unsafeCast(this));
    }
  }
}

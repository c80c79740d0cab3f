/*
 * Injection base for DeliveryDetailsActivity. Because the constructor adds an
 * OnContextAvailableListener, inject fires as soon as the activity gains a context. The injected
 * flag keeps it to a single pass, and the pass goes through
 * DeliveryDetailsActivity_GeneratedInjector obtained from the activity's component holder.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_DeliveryDetailsActivity extends EvretroActivity {

  private boolean injected = false;
  
  Hilt_DeliveryDetailsActivity() {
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
      ((DeliveryDetailsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectDeliveryDetailsActivity(UnsafeCasts.<DeliveryDetailsActivity>unsafeCast(this));
    }
  }
}

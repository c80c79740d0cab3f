/*
 * Base class for OnBoardingActivity that sets up field injection for the moment a Context becomes
 * available, by registering a listener from its constructor. inject casts this to a component
 * holder, asks it for the OnBoardingActivity injector and injects the concrete activity.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evretro.mobile.presentation.activity.EvretroActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OnBoardingActivity extends EvretroActivity {
  /**
   * Set before injection runs, so later inject calls, whether from the listener or elsewhere, do
   * nothing after the first.
   */
  private boolean injected = false;

  Hilt_OnBoardingActivity() {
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
      ((OnBoardingActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectOnBoardingActivity(UnsafeCasts.<OnBoardingActivity>unsafeCast(this));
    }
  }
}

/*
 * Registers the add-funds view model with Hilt under its fully qualified class name. One module
 * adds it to a string-keyed ViewModel map, and the other adds the same name to a set of keys.
 */
package com.evretro.mobile.features.aci.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ACIMobilePaymentAddFundsViewModel_HiltModules {
  private ACIMobilePaymentAddFundsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must equal the string returned by KeyModule, so renaming or moving the class
     * requires changing both.
     */
    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsViewModel")
    public abstract ViewModel binds(ACIMobilePaymentAddFundsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsViewModel";
    }
  }
}

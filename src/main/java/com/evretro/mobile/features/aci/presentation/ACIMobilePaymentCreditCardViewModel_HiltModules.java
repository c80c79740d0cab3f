/*
 * Registers the credit-card view model with Hilt under its fully qualified class name. BindsModule
 * puts it into a string-keyed ViewModel map, and KeyModule adds the same name to a set of keys.
 */
package com.evretro.mobile.features.aci.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ACIMobilePaymentCreditCardViewModel_HiltModules {
  private ACIMobilePaymentCreditCardViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key and the KeyModule string must stay identical, so moving or renaming the class
     * means updating both.
     */
    @Binds
    @IntoMap
    @StringKey("com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardViewModel")
    public abstract ViewModel binds(ACIMobilePaymentCreditCardViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardViewModel";
    }
  }
}

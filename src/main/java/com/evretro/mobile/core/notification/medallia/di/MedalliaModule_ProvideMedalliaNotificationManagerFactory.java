/*
 * Supplies MedalliaNotificationManager instances to Dagger from the module's single INSTANCE,
 * taking a Context from the injected provider on each get(). It holds only the context provider,
 * and the static provideMedalliaNotificationManager rejects a null result.
 */
package com.evretro.mobile.core.notification.medallia.di;

import android.content.Context;

import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MedalliaModule_ProvideMedalliaNotificationManagerFactory implements Factory<MedalliaNotificationManager> {
  private final Provider<Context> contextProvider;

  public MedalliaModule_ProvideMedalliaNotificationManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MedalliaNotificationManager get() {
    return provideMedalliaNotificationManager(contextProvider.get());
  }

  public static MedalliaModule_ProvideMedalliaNotificationManagerFactory create(
      Provider<Context> contextProvider) {
    return new MedalliaModule_ProvideMedalliaNotificationManagerFactory(contextProvider);
  }

  public static MedalliaNotificationManager provideMedalliaNotificationManager(Context context) {
    // MedalliaModule.INSTANCE is used, so no module object has to be passed to create or to the
    // constructor.
    return Preconditions.checkNotNullFromProvides(MedalliaModule.INSTANCE.provideMedalliaNotificationManager(context));
  }
}

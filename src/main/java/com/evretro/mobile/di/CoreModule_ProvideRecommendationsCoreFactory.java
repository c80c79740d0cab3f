/*
 * Dagger factory for CoreModule.provideRecommendationsCore: the component calls the static
 * provideRecommendationsCore to get a RecommendationsCore from the module; a null result throws.
 */
package com.evretro.mobile.di;

import com.evretro.mobile.core.recommendations.RecommendationsCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideRecommendationsCoreFactory implements Factory<RecommendationsCore> {
  private final CoreModule module;

  public CoreModule_ProvideRecommendationsCoreFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public RecommendationsCore get() {
    return provideRecommendationsCore(module);
  }

  public static CoreModule_ProvideRecommendationsCoreFactory create(CoreModule module) {
    return new CoreModule_ProvideRecommendationsCoreFactory(module);
  }

  public static RecommendationsCore provideRecommendationsCore(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRecommendationsCore());
  }
}

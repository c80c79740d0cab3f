/*
 * Dagger module that exposes the app's core services by delegating every binding to CoreConfig. No
 * binding is scoped, so Dagger calls CoreConfig each time one is injected.
 */
package com.evretro.mobile.di

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore
import com.evretro.mobile.core.crash.CrashReportCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.recommendations.RecommendationsCore

import dagger.Module
import dagger.Provides

@Module
class CoreModule {

    /**
     * Analytics and fulfillment analytics come from separate build calls, each running once per
     * injection.
     */
    @Provides
    fun provideAnalyticsCore(): AnalyticsCore = CoreConfig.buildAnalyticsCore()


    @Provides
    fun provideAnalyticsFulfillmentCore(): AnalyticsFulfillmentCore = CoreConfig.buildAnalyticsFulfillmentCore()

    /**
     * Uses an instance accessor rather than a build call, as shopping bag, payment and
     * recommendations also do; whether these return one shared object is up to CoreConfig.
     */
    @Provides
    fun provideCustomerCore(): CustomerCore = CoreConfig.customerCoreInstance()

    @Provides
    fun provideCrashReportCore(): CrashReportCore = CoreConfig.buildCrashReportCore()

    @Provides
    fun providePreferencesCore(): PreferenceCore = CoreConfig.buildPreferenceCore()

    @Provides
    fun provideOrderCore(): OrderCore = CoreConfig.buildOrderCore()

    @Provides
    fun provideShoppingBagCore(): ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()

    @Provides
    fun provideLocationCore(): LocationCore = CoreConfig.buildLocationCore()

    @Provides
    fun providePaymentCore(): PaymentCore = CoreConfig.paymentCoreInstance()

    @Provides
    fun provideRecommendationsCore(): RecommendationsCore = CoreConfig.recommendationCoreInstance()
}

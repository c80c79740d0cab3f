/*
 * Dagger module that builds the payment method use case from a payment method repository and a
 * local storage repository supplied elsewhere in the graph.
 */
package com.evretro.mobile.di

import com.evretro.mobile.features.aci.domain.repository.PaymentMethodRepository
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import com.evretro.mobile.presentation.domain.usecase.GetPaymentMethodUseCase
import com.evretro.mobile.presentation.domain.usecase.GetPaymentMethodUseCaseImpl

import dagger.Module
import dagger.Provides

@Module
class CardModule {

    /**
     * Unscoped, so every injection gets a new GetPaymentMethodUseCaseImpl.
     */
    @Provides
    public fun providePaymentMethodUseCase(
        paymentMethodRepository: PaymentMethodRepository,
        localStorageRepository: LocalStorageRepository
                                          ): GetPaymentMethodUseCase = GetPaymentMethodUseCaseImpl(paymentMethodRepository, localStorageRepository)
}

/*
 * Dagger module that builds the ACI mobile payment feature's object graph from two roots. The
 * Retrofit API feeds both repositories, and ACIMobilePaymentRepository in turn feeds the checkout
 * ID and flag provider use cases. Separately, an OppPaymentProvider in live mode plus the shopper
 * result URL build the manager, which backs the transaction, registration and checkout info use
 * cases. No method carries a scope annotation, so Dagger calls a provider again for each injection
 * request, and each use case may hold its own manager instance.
 */
package com.evretro.mobile.features.aci.di

import android.content.Context

import com.oppwa.mobile.connect.provider.Connect
import com.oppwa.mobile.connect.provider.OppPaymentProvider
import com.evretro.mobile.component.DeviceInformation
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.features.aci.data.manager.ACIMobilePaymentManagerImpl
import com.evretro.mobile.features.aci.data.repository.ACIMobilePaymentRepositoryImpl
import com.evretro.mobile.features.aci.data.repository.PaymentMethodRepositoryImpl
import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager
import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository
import com.evretro.mobile.features.aci.domain.repository.PaymentMethodRepository
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCaseImpl
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutInfoUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutInfoUseCaseImpl
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCaseImpl
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCaseImpl
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCaseImpl
import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidator
import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidatorImpl
import com.evretro.mobile.network.retrofit.apis.ACIMobilePaymentApi
import com.evretro.mobile.network.retrofit.managers.ACIMobilePaymentProvider

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Named

@Module
class ACIMobilePaymentModule {
    @Provides
    fun provideACIMobilePaymentValidator(): ACIMobilePaymentValidator {
        return ACIMobilePaymentValidatorImpl()
    }

    /**
     * The API instance comes from ACIMobilePaymentProvider's static factory rather than being
     * constructed here, so how the Retrofit client is configured is decided in that factory.
     */
    @Provides
    fun provideACIMobilePaymentAPI(): ACIMobilePaymentApi {
        return ACIMobilePaymentProvider.provideACIMobilePaymentApi()
    }

    @Provides
    fun provideACIMobilePaymentRepository(
        api: ACIMobilePaymentApi,
        deviceInformation: DeviceInformation
    ): ACIMobilePaymentRepository {
        return ACIMobilePaymentRepositoryImpl(api, deviceInformation)
    }

    @Provides
    fun provideACIMobilePaymentCheckoutIDUseCase(repository: ACIMobilePaymentRepository): ACIMobilePaymentCheckoutIDUseCase {
        return ACIMobilePaymentCheckoutIDUseCaseImpl(repository)
    }

    @Provides
    fun provideACIMobilePaymentManager(
        paymentProvider: OppPaymentProvider,
        @Named("shopperResultUrl") shopperResultUrl: String
    ): ACIMobilePaymentManager {
        return ACIMobilePaymentManagerImpl(paymentProvider, shopperResultUrl)
    }

    @Provides
    fun provideACIMobilePaymentTransactionUseCase(manager: ACIMobilePaymentManager): ACIMobilePaymentTransactionUseCase {
        return ACIMobilePaymentTransactionUseCaseImpl(manager)
    }

    /**
     * Fixed to LIVE, so every OppPaymentProvider built by this module runs in live mode. Switching
     * modes means changing this binding.
     */
    @Provides
    fun provideProviderMode(): Connect.ProviderMode {
        return Connect.ProviderMode.LIVE
    }

    @Provides
    fun provideOppPaymentProvider(
        @ApplicationContext context: Context,
        providerMode: Connect.ProviderMode
    ): OppPaymentProvider {
        return OppPaymentProvider(context, providerMode)
    }

    @Provides
    fun provideACIMobilePaymentRegisterTransactionUseCase(manager: ACIMobilePaymentManager): ACIMobilePaymentRegisterTransactionUseCase {
        return ACIMobilePaymentRegisterTransactionUseCaseImpl(manager)
    }

    @Provides
    fun provideACIMobilePaymentCheckoutInfoUseCase(manager: ACIMobilePaymentManager): ACIMobilePaymentCheckoutInfoUseCase {
        return ACIMobilePaymentCheckoutInfoUseCaseImpl(manager)
    }

    @Provides
    @Named("shopperResultUrl")
    fun getShopperResultURL(@ApplicationContext context: Context): String {
        return context.packageName + ".payments://result"
    }

    /**
     * Shares the API binding with ACIMobilePaymentRepository and also takes PaymentCore and
     * DeviceInformation.
     */
    @Provides
    fun providesPaymentMethodRepository(
        api: ACIMobilePaymentApi,
        paymentCore: PaymentCore,
        deviceInformation: DeviceInformation
    ): PaymentMethodRepository {
        return PaymentMethodRepositoryImpl(api, paymentCore, deviceInformation)
    }

    /**
     * Built from the repository rather than the manager, so it needs no OppPaymentProvider.
     */
    @Provides
    fun providesACIMobilePaymentFlagProviderUseCase(
        repository: ACIMobilePaymentRepository
    ): ACIMobilePaymentFlagProviderUseCase {
        return ACIMobilePaymentFlagProviderUseCaseImpl(repository)
    }
}

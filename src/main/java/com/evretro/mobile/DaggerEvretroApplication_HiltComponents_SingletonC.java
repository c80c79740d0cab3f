/*
 * Builds and links the app's dependency-injection components on top of Dagger and Hilt. The public
 * builder() returns a Builder, and its build() turns module instances into one SingletonCImpl;
 * every other component descends from that one. SingletonCImpl creates ActivityRetainedCImpl and
 * ServiceCImpl through builders. ActivityRetainedCImpl creates ActivityCImpl, which creates
 * FragmentCImpl, ViewCImpl and ViewModelCImpl, and FragmentCImpl creates ViewWithFragmentCImpl.
 * Each child keeps final references to its ancestors and reaches app-wide objects through
 * singletonCImpl's provider fields and helper methods. Bindings wrapped in DoubleCheck are built
 * once per owning component on the first get(); every other binding is rebuilt by its factory on
 * each request.
 */
package com.evretro.mobile;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.oppwa.mobile.connect.provider.OppPaymentProvider;
import com.evretro.mobile.component.security.PrivacyManager;
import com.evretro.mobile.core.notification.braze.BrazeManager;
import com.evretro.mobile.core.notification.braze.di.BrazeModule;
import com.evretro.mobile.core.notification.braze.di.BrazeModule_ProvidesBrazeManagerFactory;
import com.evretro.mobile.core.notification.medallia.MedalliaNotificationManager;
import com.evretro.mobile.core.notification.medallia.di.MedalliaModule;
import com.evretro.mobile.core.notification.medallia.di.MedalliaModule_ProvideMedalliaNotificationManagerFactory;
import com.evretro.mobile.di.CardModule;
import com.evretro.mobile.di.CardModule_ProvidePaymentMethodUseCaseFactory;
import com.evretro.mobile.di.CoreModule;
import com.evretro.mobile.di.CoreModule_ProvideAnalyticsCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvideAnalyticsFulfillmentCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvideCrashReportCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvideCustomerCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvideLocationCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvideOrderCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvidePaymentCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvidePreferencesCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvideRecommendationsCoreFactory;
import com.evretro.mobile.di.CoreModule_ProvideShoppingBagCoreFactory;
import com.evretro.mobile.di.DeviceInfoModule;
import com.evretro.mobile.di.DeviceInfoModule_ProvidesDeviceInfoManagerFactory;
import com.evretro.mobile.di.DispatcherModule;
import com.evretro.mobile.di.DispatcherModule_ProvidesIoDispatcherFactory;
import com.evretro.mobile.di.FacebookModule;
import com.evretro.mobile.di.FacebookModule_ProvidesFacebookCallbackManagerFactory;
import com.evretro.mobile.di.FacebookModule_ProvidesFacebookLoginManagerFactory;
import com.evretro.mobile.di.MenuModule;
import com.evretro.mobile.di.MenuModule_ProvideMenuInMemoryRepositoryFactory;
import com.evretro.mobile.di.MenuModule_ProvideMenuNetworkFactory;
import com.evretro.mobile.di.MenuModule_ProvideMenuPersistenceFactory;
import com.evretro.mobile.di.PrivacyModule;
import com.evretro.mobile.di.PrivacyModule_ProvideOneTrustSDKFactory;
import com.evretro.mobile.di.PrivacyModule_ProvidePrivacyManagerFactory;
import com.evretro.mobile.di.ReactiveXModule;
import com.evretro.mobile.di.ReactiveXModule_ProvideCompositeDisposableFactory;
import com.evretro.mobile.di.ReactiveXModule_ProvideDisposableManagerFactory;
import com.evretro.mobile.di.StorageModule;
import com.evretro.mobile.di.StorageModule_ProvideDefaultSharedPreferencesFactory;
import com.evretro.mobile.di.StorageModule_ProvideLocalStorageRepositoryFactory;
import com.evretro.mobile.di.StorageModule_ProvideSharedPreferencesDataSourceFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_GetShopperResultURLFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideACIMobilePaymentAPIFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutIDUseCaseFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideACIMobilePaymentManagerFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideACIMobilePaymentRegisterTransactionUseCaseFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideACIMobilePaymentRepositoryFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideACIMobilePaymentTransactionUseCaseFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideACIMobilePaymentValidatorFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideOppPaymentProviderFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvideProviderModeFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvidesACIMobilePaymentFlagProviderUseCaseFactory;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule_ProvidesPaymentMethodRepositoryFactory;
import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager;
import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository;
import com.evretro.mobile.features.aci.domain.repository.PaymentMethodRepository;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCase;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCase;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCase;
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCase;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentActivity;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsFragment;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsViewModel;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardFragment;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardViewModel;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.birthday.presentation.BirthdayActivity;
import com.evretro.mobile.features.birthday.presentation.BirthdayActivity_MembersInjector;
import com.evretro.mobile.features.birthday.presentation.BirthdayViewModel;
import com.evretro.mobile.features.birthday.presentation.BirthdayViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.medallia.MedalliaResultActivity;
import com.evretro.mobile.features.medallia.MedalliaResultActivity_MembersInjector;
import com.evretro.mobile.features.onboading.data.datasource.FacebookDataSource;
import com.evretro.mobile.features.onboading.data.datasource.GoogleDataSource;
import com.evretro.mobile.features.onboading.di.OnBoardingModule;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesBiometricsUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesFacebookDataSourceFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesFacebookLogoutUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesFacebookTokenUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesFirstLoginUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesGetSocialMediaTokenUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesGoogleDataSourceFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesGoogleTokenUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesLoginCallBackUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesLoginEmailUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesLoginEventsManagerFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesLoginRepositoryFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesLoginSocialMediaUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesLoginUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesLoginWithCredentialsUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesSocialRepositoryFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesUserCredentialsUseCaseFactory;
import com.evretro.mobile.features.onboading.di.OnBoardingModule_ProvidesUserSocialProfileUseCaseFactory;
import com.evretro.mobile.features.onboading.domain.repository.LoginRepository;
import com.evretro.mobile.features.onboading.domain.repository.SocialRepository;
import com.evretro.mobile.features.onboading.domain.usecase.BiometricsUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.FacebookLogoutUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.FirstLoginUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.GetFacebookTokenUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.GetGoogleTokenUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.GetSocialMediaTokenUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginEmailUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginSocialUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.LoginWithCredentialsUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.UserCredentialsUseCase;
import com.evretro.mobile.features.onboading.domain.usecase.UserSocialProfileUseCase;
import com.evretro.mobile.features.onboading.presentation.onboarding.OnBoardingActivity;
import com.evretro.mobile.features.onboading.presentation.onboarding.OnBoardingActivity_MembersInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignInFragment;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignInFragment_MembersInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSignInFragment;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSignInFragment_MembersInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSuccessFragment;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSuccessFragment_MembersInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignupFragment;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignupFragment_MembersInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignupViewModel;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignupViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.pickupdelivery.data.datasource.DeliveryDataSource;
import com.evretro.mobile.features.pickupdelivery.data.datasource.LocationDataSource;
import com.evretro.mobile.features.pickupdelivery.data.datasource.MenuDataSource;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesDeliveryAvailableStatusUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesDeliveryDataSourceFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesDeliveryRepositoryFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesFavoriteLocationUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesGetSiteMenuUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesLoadFavoriteLocationsUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesLoadLocationUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesLocationDataSourceFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesLocationQueryWrapperFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesLocationRepositoryFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesMenuDataSourceFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesMenuRepositoryFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesRemoveSavedAddressUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesRetrieveDeliveryAddressFromPlaceUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesSaveDeliveryAddressUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesSavedDeliveryAddressUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesSelectLocationUsecaseDependenciesFactory;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule_ProvidesEvretroLocationBySiteIdUseCaseFactory;
import com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository;
import com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository;
import com.evretro.mobile.features.pickupdelivery.domain.repository.MenuRepository;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.DeliveryAvailableStatusUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.FavoriteLocationUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.GetSiteMenuUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadFavoriteLocationsUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.LoadLocationUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RemoveSavedAddressUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RetrieveDeliveryAddressFromPlaceUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SaveDeliveryAddressUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SavedDeliveryAddressUseCase;
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCase;
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingActivity;
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingFragment;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.pickupdelivery.presentation.delivery.DeliveryChooseFlowFragment;
import com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel;
import com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickUpMethodSwitcherFragment;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickupChooseFlowFragment;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.LocationsListFragment;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.SelectLocationFragment;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.SelectLocationFragment_MembersInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationUsecaseDependencies;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.persistence.datasource.SharedPreferencesDataSource;
import com.evretro.mobile.persistence.manager.menu.MenuPersistence;
import com.evretro.mobile.persistence.repository.LocalStorageRepository;
import com.evretro.mobile.presentation.activity.BagActivity;
import com.evretro.mobile.presentation.activity.BagActivity_MembersInjector;
import com.evretro.mobile.presentation.activity.DeliveryDetailsActivity;
import com.evretro.mobile.presentation.activity.DeliveryDetailsActivity_MembersInjector;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.HomeActivity_MembersInjector;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity_MembersInjector;
import com.evretro.mobile.presentation.domain.usecase.GetPaymentMethodUseCase;
import com.evretro.mobile.presentation.fragment.ContactUsFragment;
import com.evretro.mobile.presentation.fragment.ContactUsFragment_MembersInjector;
import com.evretro.mobile.presentation.fragment.DigitalAccountFragment;
import com.evretro.mobile.presentation.fragment.account.AccountFragment;
import com.evretro.mobile.presentation.fragment.account.AccountFragment_MembersInjector;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService_MembersInjector;
import com.evretro.mobile.presentation.viewmodel.BagViewModel;
import com.evretro.mobile.presentation.viewmodel.BagViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.presentation.viewmodel.ContactUsViewModel;
import com.evretro.mobile.presentation.viewmodel.ContactUsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel;
import com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Has no state of its own: the private constructor keeps it from being instantiated, so builder()
 * is the only way to start a graph.
 */
public final class DaggerEvretroApplication_HiltComponents_SingletonC {
  private DaggerEvretroApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new Builder, so two calls give two independent graphs, and each graph has
   * its own single instances of every DoubleCheck-wrapped binding.
   */
  public static DaggerEvretroApplication_HiltComponents_SingletonC.Builder builder() {
    return new DaggerEvretroApplication_HiltComponents_SingletonC.Builder();
  }

  /**
   * Collects the one View a view-with-fragment component needs. Its four ancestor components are
   * fixed when FragmentCImpl.viewWithFragmentComponentBuilder() creates it, so the new component
   * always hangs under the fragment that made the builder.
   */
  private static final class ViewWithFragmentCBuilder implements EvretroApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // checkNotNull throws a NullPointerException here for a null view, so a null value never
      // reaches build(). Calling view twice keeps only the last value.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public EvretroApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws an IllegalStateException if view(...) was never called. This is the only required
      // seed for this component.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Collects the SavedStateHandle and ViewModelLifecycle that one ViewModelCImpl needs. It is tied
   * to the activity-retained component, not to an activity, because ActivityCImpl passes only
   * singletonCImpl and activityRetainedCImpl when it creates one.
   */
  private static final class ViewModelCBuilder implements EvretroApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails here with a NullPointerException rather than later in build().
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public EvretroApplication_HiltComponents.ViewModelC build() {
      // The two requirements are checked in this order, so a builder missing both seeds reports
      // the SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Every build() makes a new ViewModelCImpl, and with it a new set of ViewModel providers, so
      // nothing in that component outlives the ViewModel it was built for.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Collects the View for a plain view component that is attached to an activity and not to a
   * fragment. It is created by ActivityCImpl.viewComponentBuilder(), which supplies the three
   * ancestors.
   */
  private static final class ViewCBuilder implements EvretroApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public EvretroApplication_HiltComponents.ViewC build() {
      // Throws an IllegalStateException if view(...) was never called before build().
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Maps ViewModel class names to providers for the 17 injectable ViewModels. None of these
   * providers is wrapped in DoubleCheck, so every get() constructs a new ViewModel along with its
   * unscoped dependencies. The singleton-scoped objects it needs, such as LocalStorageRepository
   * or the login use cases, come from SingletonCImpl's memoized providers and are shared across
   * all ViewModels.
   */
  private static final class ViewModelCImpl extends EvretroApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference that is passed into each SwitchingProvider, so a provider can reach this
     * component's members without holding an outer-class pointer.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Set once in initialize(). Until then it is null, so getHiltViewModelMap() must not run
     * before the constructor finishes.
     */
    private Provider<ACIMobilePaymentAddFundsViewModel> aCIMobilePaymentAddFundsViewModelProvider;

    private Provider<ACIMobilePaymentCreditCardViewModel> aCIMobilePaymentCreditCardViewModelProvider;

    private Provider<BagViewModel> bagViewModelProvider;

    private Provider<BirthdayViewModel> birthdayViewModelProvider;

    private Provider<ContactUsViewModel> contactUsViewModelProvider;

    private Provider<DeliveryFlowViewModel> deliveryFlowViewModelProvider;

    private Provider<DigitalAccountViewModel> digitalAccountViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private Provider<PickupDeliveryBagViewModel> pickupDeliveryBagViewModelProvider;

    private Provider<PickupDeliverySwitchingSharedViewModel> pickupDeliverySwitchingSharedViewModelProvider;

    private Provider<PickupDeliverySwitchingViewModel> pickupDeliverySwitchingViewModelProvider;

    private Provider<PickupFlowViewModel> pickupFlowViewModelProvider;

    private Provider<SelectLocationViewModel> selectLocationViewModelProvider;

    private Provider<SignInViewModel> signInViewModelProvider;

    private Provider<SignUpSignInViewModel> signUpSignInViewModelProvider;

    private Provider<SignUpSuccessViewModel> signUpSuccessViewModelProvider;

    private Provider<SignupViewModel> signupViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // The savedStateHandleParam and viewModelLifecycleParam arguments are passed on, but none of
      // the 17 providers set up in initialize reads them.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Gives every ViewModel field a SwitchingProvider with a fixed id. Each id must equal the case
     * number in SwitchingProvider.get() that builds that class; for example, id 7 selects the
     * OnboardingViewModel branch. If the ids here and the switch cases ever disagree, a map key
     * would hand out an object of a different class than its name says.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Creating a SwitchingProvider builds nothing yet. The object is made only when get() is
      // called, so unused ViewModels cost only this small holder.
      this.aCIMobilePaymentAddFundsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.aCIMobilePaymentCreditCardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.bagViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.birthdayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.contactUsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.deliveryFlowViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.digitalAccountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.pickupDeliveryBagViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.pickupDeliverySwitchingSharedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.pickupDeliverySwitchingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.pickupFlowViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.selectLocationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.signInViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.signUpSignInViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.signUpSuccessViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.signupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Builds a new immutable map on every call. It is keyed by each ViewModel's fully qualified
      // class name, with 17 entries that match the expected size passed to
      // builderWithExpectedSize. ImmutableMap's builder throws an IllegalArgumentException at
      // build() if a key is put twice, so adding a ViewModel means adding exactly one new put with
      // a distinct name.
      return ((ImmutableMap.Builder) ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(17)).put("com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsViewModel", aCIMobilePaymentAddFundsViewModelProvider).put("com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardViewModel", aCIMobilePaymentCreditCardViewModelProvider).put("com.evretro.mobile.presentation.viewmodel.BagViewModel", bagViewModelProvider).put("com.evretro.mobile.features.birthday.presentation.BirthdayViewModel", birthdayViewModelProvider).put("com.evretro.mobile.presentation.viewmodel.ContactUsViewModel", contactUsViewModelProvider).put("com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel", deliveryFlowViewModelProvider).put("com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel", digitalAccountViewModelProvider).put("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel", onboardingViewModelProvider).put("com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel", pickupDeliveryBagViewModelProvider).put("com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel", pickupDeliverySwitchingSharedViewModelProvider).put("com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel", pickupDeliverySwitchingViewModelProvider).put("com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel", pickupFlowViewModelProvider).put("com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel", selectLocationViewModelProvider).put("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel", signInViewModelProvider).put("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel", signUpSignInViewModelProvider).put("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel", signUpSuccessViewModelProvider).put("com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignupViewModel", signupViewModelProvider).build();
    }

    /**
     * Picks what to construct from its integer id instead of using a separate provider class per
     * ViewModel. The three references it holds let the switch reach module instances and
     * singleton-scoped providers when get() runs, not when the provider is created.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // For example, get() on the provider with id 14 takes the SignUpSignInViewModel branch.
        // That branch calls providesLoginUseCaseProvider.get() on the singleton, which builds
        // LoginUseCase (singleton id 13) once and then returns the same instance on every later
        // call.
        switch (id) {
          case 0: // com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsViewModel 
          // The validator comes straight from the module factory on each call. The two use case
          // helpers each build their own ACIMobilePaymentManager chain through singletonCImpl, so
          // this ViewModel receives two separately constructed managers.
          return (T) new ACIMobilePaymentAddFundsViewModel(ACIMobilePaymentModule_ProvideACIMobilePaymentValidatorFactory.provideACIMobilePaymentValidator(singletonCImpl.aCIMobilePaymentModule), singletonCImpl.aCIMobilePaymentTransactionUseCase(), singletonCImpl.aCIMobilePaymentRegisterTransactionUseCase());

          case 1: // com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardViewModel 
          // Receives exactly the same three kinds of arguments as case 0, built the same way, so
          // the add-funds and credit-card ViewModels get the same kinds of dependencies but
          // separate instances.
          return (T) new ACIMobilePaymentCreditCardViewModel(ACIMobilePaymentModule_ProvideACIMobilePaymentValidatorFactory.provideACIMobilePaymentValidator(singletonCImpl.aCIMobilePaymentModule), singletonCImpl.aCIMobilePaymentTransactionUseCase(), singletonCImpl.aCIMobilePaymentRegisterTransactionUseCase());

          case 2: // com.evretro.mobile.presentation.viewmodel.BagViewModel 
          // The checkout-ID and flag use cases each call aCIMobilePaymentRepository() separately.
          // getPaymentMethodUseCase() mixes a freshly built PaymentMethodRepository with the
          // singleton LocalStorageRepository.
          return (T) new BagViewModel(singletonCImpl.aCIMobilePaymentCheckoutIDUseCase(), singletonCImpl.getPaymentMethodUseCase(), singletonCImpl.aCIMobilePaymentFlagProviderUseCase());

          case 3: // com.evretro.mobile.features.birthday.presentation.BirthdayViewModel 
          // sharedPreferences() asks StorageModule for its default SharedPreferences using the
          // application context. The disposable manager comes from ReactiveXModule's factory on
          // each construction.
          return (T) new BirthdayViewModel(CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule), singletonCImpl.sharedPreferences(), ReactiveXModule_ProvideDisposableManagerFactory.provideDisposableManager(singletonCImpl.reactiveXModule));

          case 4: // com.evretro.mobile.presentation.viewmodel.ContactUsViewModel 
          // Has no dependencies, so this branch only calls the no-argument constructor.
          return (T) new ContactUsViewModel();

          case 5: // com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel 
          // All six use cases are built per call, but each wraps the one DeliveryRepository held
          // by providesDeliveryRepositoryProvider. That means they all see the same repository
          // state, and the same one other ViewModels see.
          return (T) new DeliveryFlowViewModel(singletonCImpl.retrieveDeliveryAddressFromPlaceUseCase(), singletonCImpl.saveDeliveryAddressUseCase(), singletonCImpl.savedDeliveryAddressUseCase(), singletonCImpl.deliveryAvailableStatusUseCase(), singletonCImpl.evretroLocationBySiteIdUseCase(), singletonCImpl.removeSavedAddressUseCase());

          case 6: // com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel 
          return (T) new DigitalAccountViewModel(singletonCImpl.aCIMobilePaymentCheckoutIDUseCase(), singletonCImpl.aCIMobilePaymentFlagProviderUseCase());

          case 7: // com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel 
          // LocalStorageRepository comes from a DoubleCheck provider, so this ViewModel shares one
          // instance with SignUpSignInViewModel, SignUpSuccessViewModel and every other consumer
          // in the graph.
          return (T) new OnboardingViewModel(singletonCImpl.provideLocalStorageRepositoryProvider.get(), CoreModule_ProvideOrderCoreFactory.provideOrderCore(singletonCImpl.coreModule), CoreModule_ProvideShoppingBagCoreFactory.provideShoppingBagCore(singletonCImpl.coreModule), singletonCImpl.userSocialProfileUseCase());

          case 8: // com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel 
          // getSiteMenuUseCase() and menuPersistence() build their chains anew on each call. The
          // three core objects come straight from CoreModule's factories.
          return (T) new PickupDeliveryBagViewModel(CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule), CoreModule_ProvideShoppingBagCoreFactory.provideShoppingBagCore(singletonCImpl.coreModule), singletonCImpl.getSiteMenuUseCase(), singletonCImpl.menuPersistence(), CoreModule_ProvideRecommendationsCoreFactory.provideRecommendationsCore(singletonCImpl.coreModule));

          case 9: // com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel 
          // The only dependency is the analytics-fulfillment core from CoreModule.
          return (T) new PickupDeliverySwitchingSharedViewModel(CoreModule_ProvideAnalyticsFulfillmentCoreFactory.provideAnalyticsFulfillmentCore(singletonCImpl.coreModule));

          case 10: // com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel 
          // Has no dependencies, like ContactUsViewModel.
          return (T) new PickupDeliverySwitchingViewModel();

          case 11: // com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel 
          // Takes only the analytics core from CoreModule.
          return (T) new PickupFlowViewModel(CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule));

          case 12: // com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel 
          // selectLocationUsecaseDependencies() bundles four use cases built for this call. The
          // location query wrapper factory takes no module instance, so PickupDeliveryModule never
          // needs to be supplied to the Builder.
          return (T) new SelectLocationViewModel(CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule), singletonCImpl.selectLocationUsecaseDependencies(), PickupDeliveryModule_ProvidesLocationQueryWrapperFactory.providesLocationQueryWrapper());

          case 13: // com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel 
          // Combines a device-info manager built per call with the singleton LoginEmailUseCase.
          // That use case shares LoginRepository and LoginCallBackUseCase with the other login use
          // cases.
          return (T) new SignInViewModel(DeviceInfoModule_ProvidesDeviceInfoManagerFactory.providesDeviceInfoManager(singletonCImpl.deviceInfoModule), singletonCImpl.providesLoginEmailUseCaseProvider.get());

          case 14: // com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel 
          // Tracing the first argument: LoginUseCase (id 13) pulls LoginWithCredentialsUseCase (id
          // 14) and LoginSocialUseCase (id 15). Id 14 pulls LoginRepository (id 11) and
          // LoginCallBackUseCase (id 12), and id 12 pulls id 11 again and gets the same cached
          // repository.
          return (T) new SignUpSignInViewModel(singletonCImpl.providesLoginUseCaseProvider.get(), singletonCImpl.providesGetSocialMediaTokenUseCaseProvider.get(), singletonCImpl.providesFacebookLogoutUseCaseProvider.get(), DeviceInfoModule_ProvidesDeviceInfoManagerFactory.providesDeviceInfoManager(singletonCImpl.deviceInfoModule), singletonCImpl.provideLocalStorageRepositoryProvider.get());

          case 15: // com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel 
          // All three arguments come from DoubleCheck providers, so repeated constructions of this
          // ViewModel reuse the same biometrics, credentials and storage objects.
          return (T) new SignUpSuccessViewModel(singletonCImpl.providesBiometricsUseCaseProvider.get(), singletonCImpl.providesUserCredentialsUseCaseProvider.get(), singletonCImpl.provideLocalStorageRepositoryProvider.get());

          case 16: // com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignupViewModel 
          // FirstLoginUseCase is a singleton that itself wraps the shared LocalStorageRepository.
          return (T) new SignupViewModel(CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule), singletonCImpl.providesFirstLoginUseCaseProvider.get());

          // An id outside 0 to 16 cannot come from initialize(), so reaching this branch means the
          // ids and cases have drifted apart. It throws an AssertionError carrying the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the Activity for an ActivityCImpl. It is created by ActivityRetainedCImpl, so all
   * activity components made from one retained component share its lifecycle provider.
   */
  private static final class ActivityCBuilder implements EvretroApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity fails here with a NullPointerException.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public EvretroApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The activity itself is not stored by ActivityCImpl; only the ancestor references are kept.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Component for a plain view. It keeps only its ancestor references and declares no bindings of
   * its own, so anything a view needs comes from the components above it.
   */
  private static final class ViewCImpl extends EvretroApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self-reference kept in the same style as the other components. No method in this class reads
     * it.
     */
    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Component for one fragment. Each inject method sets that fragment's fields from
   * singleton-level factories and providers, and ViewModel creation is delegated to the parent
   * activity's factory.
   */
  private static final class FragmentCImpl extends EvretroApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Passed into ViewWithFragmentCBuilder so views created under this fragment point back to this
     * exact component.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * This fragment type has no fields to inject here, but the method still exists because the
     * parent class declares it and the runtime may call it.
     */
    @Override
    public void injectDeliveryChooseFlowFragment(DeliveryChooseFlowFragment deliveryChooseFlowFragment) {
    }

    @Override
    public void injectLocationsListFragment(LocationsListFragment locationsListFragment) {
    }

    @Override
    public void injectPickupChooseFlowFragment(PickupChooseFlowFragment pickupChooseFlowFragment) {
    }

    @Override
    public void injectPickupDeliverySwitchingFragment(PickupDeliverySwitchingFragment pickupDeliverySwitchingFragment) {
    }

    /**
     * Nothing is injected into this fragment. Its ViewModel reaches it through the shared factory
     * rather than through a field.
     */
    @Override
    public void injectACIMobilePaymentAddFundsFragment(
        ACIMobilePaymentAddFundsFragment aCIMobilePaymentAddFundsFragment) {
    }

    @Override
    public void injectACIMobilePaymentCreditCardFragment(
        ACIMobilePaymentCreditCardFragment aCIMobilePaymentCreditCardFragment) {
    }

    @Override
    public void injectPickUpMethodSwitcherFragment(
        PickUpMethodSwitcherFragment pickUpMethodSwitcherFragment) {
    }

    /**
     * Sets two fields and returns the same instance. The LoginEventManager is the singleton from
     * providesLoginEventsManagerProvider, so this fragment and SignUpSignInFragment observe the
     * same event manager. The preference core is obtained from CoreModule on each injection.
     */
    private SignInFragment injectSignInFragment2(SignInFragment instance) {
      SignInFragment_MembersInjector.injectLoginEventManager(instance, singletonCImpl.providesLoginEventsManagerProvider.get());
      SignInFragment_MembersInjector.injectPreferenceCore(instance, CoreModule_ProvidePreferencesCoreFactory.providePreferencesCore(singletonCImpl.coreModule));
      return instance;
    }

    private SignUpSignInFragment injectSignUpSignInFragment2(SignUpSignInFragment instance) {
      // Sets six fields in this order. The login manager and the callback manager each come from
      // their own FacebookModule factory call, and the LoginEventManager at the end is the shared
      // singleton.
      SignUpSignInFragment_MembersInjector.injectLoginManager(instance, FacebookModule_ProvidesFacebookLoginManagerFactory.providesFacebookLoginManager(singletonCImpl.facebookModule));
      SignUpSignInFragment_MembersInjector.injectAnalyticsCore(instance, CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule));
      SignUpSignInFragment_MembersInjector.injectDisposableManager(instance, ReactiveXModule_ProvideDisposableManagerFactory.provideDisposableManager(singletonCImpl.reactiveXModule));
      SignUpSignInFragment_MembersInjector.injectPreferenceCore(instance, CoreModule_ProvidePreferencesCoreFactory.providePreferencesCore(singletonCImpl.coreModule));
      SignUpSignInFragment_MembersInjector.injectLoginEventManager(instance, singletonCImpl.providesLoginEventsManagerProvider.get());
      SignUpSignInFragment_MembersInjector.injectCallBackManager(instance, FacebookModule_ProvidesFacebookCallbackManagerFactory.providesFacebookCallbackManager(singletonCImpl.facebookModule));
      return instance;
    }

    private SignUpSuccessFragment injectSignUpSuccessFragment2(SignUpSuccessFragment instance) {
      // The disposable manager is obtained from ReactiveXModule for each injection, so each
      // fragment instance gets its own from this component's point of view.
      SignUpSuccessFragment_MembersInjector.injectDisposableManager(instance, ReactiveXModule_ProvideDisposableManagerFactory.provideDisposableManager(singletonCImpl.reactiveXModule));
      SignUpSuccessFragment_MembersInjector.injectAnalyticsCore(instance, CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule));
      return instance;
    }

    private SignupFragment injectSignupFragment2(SignupFragment instance) {
      // Sets the same pair of fields that SignUpSuccessFragment receives, obtained in the same
      // way.
      SignupFragment_MembersInjector.injectDisposableManager(instance, ReactiveXModule_ProvideDisposableManagerFactory.provideDisposableManager(singletonCImpl.reactiveXModule));
      SignupFragment_MembersInjector.injectAnalyticsCore(instance, CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule));
      return instance;
    }

    private SelectLocationFragment injectSelectLocationFragment2(SelectLocationFragment instance) {
      // The location core is the only field injected into this fragment. Its list of locations
      // comes through SelectLocationViewModel instead.
      SelectLocationFragment_MembersInjector.injectLocationCore(instance, CoreModule_ProvideLocationCoreFactory.provideLocationCore(singletonCImpl.coreModule));
      return instance;
    }

    private ContactUsFragment injectContactUsFragment2(ContactUsFragment instance) {
      // Only the analytics core is injected, so ContactUsViewModel needs no constructor arguments.
      ContactUsFragment_MembersInjector.injectAnalyticsCore(instance, CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule));
      return instance;
    }

    private AccountFragment injectAccountFragment2(AccountFragment instance) {
      // privacyManager() builds a new OTPublishersHeadlessSDK object and then a new PrivacyManager
      // on every call, so this fragment and HomeActivity each receive their own.
      AccountFragment_MembersInjector.injectPrivacyManager(instance, singletonCImpl.privacyManager());
      return instance;
    }

    /**
     * The public override only forwards to the private helper. The helper returns the instance so
     * the helpers keep one shape, but the value is ignored here.
     */
    @Override
    public void injectSignInFragment(SignInFragment signInFragment) {
      injectSignInFragment2(signInFragment);
    }

    @Override
    public void injectDigitalAccountFragment(DigitalAccountFragment digitalAccountFragment) {
    }

    @Override
    public void injectSignUpSignInFragment(SignUpSignInFragment signUpSignInFragment) {
      injectSignUpSignInFragment2(signUpSignInFragment);
    }

    @Override
    public void injectSignUpSuccessFragment(SignUpSuccessFragment signUpSuccessFragment) {
      injectSignUpSuccessFragment2(signUpSuccessFragment);
    }

    @Override
    public void injectSignupFragment(SignupFragment signupFragment) {
      injectSignupFragment2(signupFragment);
    }

    @Override
    public void injectSelectLocationFragment(SelectLocationFragment selectLocationFragment) {
      injectSelectLocationFragment2(selectLocationFragment);
    }

    @Override
    public void injectContactUsFragment(ContactUsFragment contactUsFragment) {
      injectContactUsFragment2(contactUsFragment);
    }

    @Override
    public void injectAccountFragment(AccountFragment accountFragment) {
      injectAccountFragment2(accountFragment);
    }

    /**
     * Fragments reuse the activity's factory logic, so a fragment and its host see the same set of
     * ViewModel keys. They also get ViewModelCBuilders tied to the same activity-retained
     * component.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A new builder per call. Every ViewWithFragmentCImpl it builds refers back to this fragment
      // component and its ancestors.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a view inside a fragment. It holds the four ancestor references and declares no
   * bindings of its own.
   */
  private static final class ViewWithFragmentCImpl extends EvretroApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Component for one activity. It injects activity fields from singleton-level helpers and
   * provides the ViewModel key set and factory that the activity's fragments also use.
   */
  private static final class ActivityCImpl extends EvretroApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * This activity has no fields to inject, so the override has an empty body.
     */
    @Override
    public void injectACIMobilePaymentActivity(
        ACIMobilePaymentActivity aCIMobilePaymentActivity) {
    }

    @Override
    public void injectBirthdayActivity(BirthdayActivity birthdayActivity) {
      // Forwards to the private helper, which sets the single analytics field.
      injectBirthdayActivity2(birthdayActivity);
    }

    @Override
    public void injectMedalliaResultActivity(MedalliaResultActivity medalliaResultActivity) {
      injectMedalliaResultActivity2(medalliaResultActivity);
    }

    @Override
    public void injectOnBoardingActivity(OnBoardingActivity onBoardingActivity) {
      injectOnBoardingActivity2(onBoardingActivity);
    }

    @Override
    public void injectPickupDeliverySwitchingActivity(
        PickupDeliverySwitchingActivity pickupDeliverySwitchingActivity) {
    }

    @Override
    public void injectBagActivity(BagActivity bagActivity) {
      injectBagActivity2(bagActivity);
    }

    @Override
    public void injectDeliveryDetailsActivity(DeliveryDetailsActivity deliveryDetailsActivity) {
      injectDeliveryDetailsActivity2(deliveryDetailsActivity);
    }

    @Override
    public void injectDigitalAccountActivity(DigitalAccountActivity digitalAccountActivity) {
      injectDigitalAccountActivity2(digitalAccountActivity);
    }

    @Override
    public void injectHomeActivity(HomeActivity homeActivity) {
      injectHomeActivity2(homeActivity);
    }

    @Override
    public void injectEvretroActivity(EvretroActivity evretroActivity) {
      injectEvretroActivity2(evretroActivity);
    }

    /**
     * BirthdayActivity receives only the analytics core. Its other needs come through
     * BirthdayViewModel, which gets its own CustomerCore and SharedPreferences.
     */
    private BirthdayActivity injectBirthdayActivity2(BirthdayActivity instance) {
      BirthdayActivity_MembersInjector.injectAnalyticsCore(instance, CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule));
      return instance;
    }

    private MedalliaResultActivity injectMedalliaResultActivity2(MedalliaResultActivity instance) {
      // Each call to medalliaNotificationManager() builds a new manager from the application
      // context, so this activity, BagActivity, DeliveryDetailsActivity and the service each
      // receive a separate object.
      MedalliaResultActivity_MembersInjector.injectMedalliaNotificationManager(instance, singletonCImpl.medalliaNotificationManager());
      return instance;
    }

    private OnBoardingActivity injectOnBoardingActivity2(OnBoardingActivity instance) {
      // The EvretroActivity_MembersInjector step runs before this class's own injector, so fields
      // declared for EvretroActivity are filled first. The same step opens every helper below
      // except the birthday and medallia ones.
      EvretroActivity_MembersInjector.injectBrazeManager(instance, singletonCImpl.brazeManager());
      OnBoardingActivity_MembersInjector.injectAnalyticsCore(instance, CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule));
      OnBoardingActivity_MembersInjector.injectDisposableManager(instance, ReactiveXModule_ProvideDisposableManagerFactory.provideDisposableManager(singletonCImpl.reactiveXModule));
      OnBoardingActivity_MembersInjector.injectPreferenceCore(instance, CoreModule_ProvidePreferencesCoreFactory.providePreferencesCore(singletonCImpl.coreModule));
      return instance;
    }

    private BagActivity injectBagActivity2(BagActivity instance) {
      EvretroActivity_MembersInjector.injectBrazeManager(instance, singletonCImpl.brazeManager());
      // After the shared step, only the notification manager is added, built from the application
      // context on each call.
      BagActivity_MembersInjector.injectMedalliaNotificationManager(instance, singletonCImpl.medalliaNotificationManager());
      return instance;
    }

    private DeliveryDetailsActivity injectDeliveryDetailsActivity2(
        DeliveryDetailsActivity instance) {
      EvretroActivity_MembersInjector.injectBrazeManager(instance, singletonCImpl.brazeManager());
      // Gets the same two fields as BagActivity, set in the same order.
      DeliveryDetailsActivity_MembersInjector.injectMedalliaNotificationManager(instance, singletonCImpl.medalliaNotificationManager());
      return instance;
    }

    private DigitalAccountActivity injectDigitalAccountActivity2(DigitalAccountActivity instance) {
      // Only the shared step applies, which is also what injectEvretroActivity2 does.
      EvretroActivity_MembersInjector.injectBrazeManager(instance, singletonCImpl.brazeManager());
      return instance;
    }

    private HomeActivity injectHomeActivity2(HomeActivity instance) {
      EvretroActivity_MembersInjector.injectBrazeManager(instance, singletonCImpl.brazeManager());
      // The privacy manager is built fresh on each injection, with a new SDK object inside it.
      HomeActivity_MembersInjector.injectPrivacyManager(instance, singletonCImpl.privacyManager());
      return instance;
    }

    private EvretroActivity injectEvretroActivity2(EvretroActivity instance) {
      EvretroActivity_MembersInjector.injectBrazeManager(instance, singletonCImpl.brazeManager());
      return instance;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory holder on each call from the current key set and a new
      // ViewModelCBuilder. The builder is bound to activityRetainedCImpl, so ViewModels created
      // from it belong to the retained component, not to this activity.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // ImmutableSet.of silently drops duplicates, so repeated keys would not fail here, unlike
      // the map in ViewModelCImpl. Each key has to match one of the class-name strings in
      // getHiltViewModelMap, or lookups for that ViewModel would find no provider.
      return ImmutableSet.<String>of(ACIMobilePaymentAddFundsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ACIMobilePaymentCreditCardViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BagViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BirthdayViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ContactUsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DeliveryFlowViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DigitalAccountViewModel_HiltModules_KeyModule_ProvideFactory.provide(), OnboardingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PickupDeliveryBagViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PickupDeliverySwitchingSharedViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PickupDeliverySwitchingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PickupFlowViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SelectLocationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignInViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignUpSignInViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignUpSuccessViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignupViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Another path to a ViewModel builder. Like getHiltInternalFactoryFactory, it ties the
      // builder to the retained component rather than to this activity.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // A new builder per fragment. Every fragment component shares this activity's reference
      // chain.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // A new builder per view. The resulting ViewCImpl has no fragment ancestor.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  /**
   * Collects the Fragment for a FragmentCImpl. Its ancestors are fixed by
   * ActivityCImpl.fragmentComponentBuilder().
   */
  private static final class FragmentCBuilder implements EvretroApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public EvretroApplication_HiltComponents.FragmentC build() {
      // Throws an IllegalStateException if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Collects the Service for a ServiceCImpl. Services hang directly off the singleton, with no
   * activity ancestor.
   */
  private static final class ServiceCBuilder implements EvretroApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public EvretroApplication_HiltComponents.ServiceC build() {
      // Throws an IllegalStateException when service(...) was skipped.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a service. Its only job is to inject OrderFulfillmentManagerService.
   */
  private static final class ServiceCImpl extends EvretroApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectOrderFulfillmentManagerService(
        OrderFulfillmentManagerService orderFulfillmentManagerService) {
      injectOrderFulfillmentManagerService2(orderFulfillmentManagerService);
    }

    private OrderFulfillmentManagerService injectOrderFulfillmentManagerService2(
        OrderFulfillmentManagerService instance) {
      // The service gets its own notification manager from the application context, separate from
      // the ones given to activities.
      OrderFulfillmentManagerService_MembersInjector.injectMedalliaNotificationManager(instance, singletonCImpl.medalliaNotificationManager());
      return instance;
    }
  }

  /**
   * Needs no seed value, so build() never fails. It is created by
   * SingletonCImpl.retainedComponentBuilder().
   */
  private static final class ActivityRetainedCBuilder implements EvretroApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public EvretroApplication_HiltComponents.ActivityRetainedC build() {
      // Each build() creates a retained component with its own lifecycle provider.
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Root component. It owns the module instances chosen by Builder, the 23 DoubleCheck-wrapped
   * providers that make up the app-wide single instances, and unscoped helper methods that rebuild
   * their objects on every call. Child components reach all of these through their singletonCImpl
   * reference.
   */
  private static final class SingletonCImpl extends EvretroApplication_HiltComponents.SingletonC {
    /**
     * Module fields are final and set once in the constructor. Factories and SwitchingProvider
     * branches read them whenever an object is built.
     */
    private final PrivacyModule privacyModule;

    private final ApplicationContextModule applicationContextModule;

    private final BrazeModule brazeModule;

    private final CoreModule coreModule;

    private final ReactiveXModule reactiveXModule;

    private final OnBoardingModule onBoardingModule;

    private final FacebookModule facebookModule;

    private final ACIMobilePaymentModule aCIMobilePaymentModule;

    private final DeviceInfoModule deviceInfoModule;

    private final CardModule cardModule;

    private final StorageModule storageModule;

    private final MenuModule menuModule;

    /**
     * Handed to every SwitchingProvider and child builder so they can reach this component's
     * fields.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Null until initialize() runs. After that it caches one LoginEventManager for the whole
     * graph.
     */
    private Provider<LoginEventManager> providesLoginEventsManagerProvider;

    private Provider<SharedPreferencesDataSource> provideSharedPreferencesDataSourceProvider;

    /**
     * Shared by several consumers: OnboardingViewModel, SignUpSignInViewModel,
     * SignUpSuccessViewModel, FirstLoginUseCase and getPaymentMethodUseCase all read this
     * provider.
     */
    private Provider<LocalStorageRepository> provideLocalStorageRepositoryProvider;

    private Provider<DeliveryDataSource> providesDeliveryDataSourceProvider;

    /**
     * Every delivery use case helper wraps the instance held here, so all delivery use cases share
     * one repository.
     */
    private Provider<DeliveryRepository> providesDeliveryRepositoryProvider;

    private Provider<GoogleDataSource> providesGoogleDataSourceProvider;

    private Provider<FacebookDataSource> providesFacebookDataSourceProvider;

    private Provider<SocialRepository> providesSocialRepositoryProvider;

    private Provider<LocationDataSource> providesLocationDataSourceProvider;

    private Provider<LocationRepository> providesLocationRepositoryProvider;

    private Provider<LoginRepository> providesLoginRepositoryProvider;

    private Provider<LoginCallBackUseCase> providesLoginCallBackUseCaseProvider;

    private Provider<LoginEmailUseCase> providesLoginEmailUseCaseProvider;

    private Provider<LoginWithCredentialsUseCase> providesLoginWithCredentialsUseCaseProvider;

    private Provider<LoginSocialUseCase> providesLoginSocialMediaUseCaseProvider;

    /**
     * Built from LoginWithCredentialsUseCase and LoginSocialUseCase, which share
     * LoginCallBackUseCase with LoginEmailUseCase.
     */
    private Provider<LoginUseCase> providesLoginUseCaseProvider;

    private Provider<GetGoogleTokenUseCase> providesGoogleTokenUseCaseProvider;

    private Provider<GetFacebookTokenUseCase> providesFacebookTokenUseCaseProvider;

    private Provider<GetSocialMediaTokenUseCase> providesGetSocialMediaTokenUseCaseProvider;

    private Provider<FacebookLogoutUseCase> providesFacebookLogoutUseCaseProvider;

    private Provider<BiometricsUseCase> providesBiometricsUseCaseProvider;

    private Provider<UserCredentialsUseCase> providesUserCredentialsUseCaseProvider;

    private Provider<FirstLoginUseCase> providesFirstLoginUseCaseProvider;

    /**
     * Receives every module in the order Builder.build passes them, stores them, then sets up the
     * providers.
     */
    private SingletonCImpl(ACIMobilePaymentModule aCIMobilePaymentModuleParam,
        ApplicationContextModule applicationContextModuleParam, BrazeModule brazeModuleParam,
        CardModule cardModuleParam, CoreModule coreModuleParam,
        DeviceInfoModule deviceInfoModuleParam, FacebookModule facebookModuleParam,
        MenuModule menuModuleParam, OnBoardingModule onBoardingModuleParam,
        PrivacyModule privacyModuleParam, ReactiveXModule reactiveXModuleParam,
        StorageModule storageModuleParam) {
      this.privacyModule = privacyModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      this.brazeModule = brazeModuleParam;
      this.coreModule = coreModuleParam;
      this.reactiveXModule = reactiveXModuleParam;
      this.onBoardingModule = onBoardingModuleParam;
      this.facebookModule = facebookModuleParam;
      this.aCIMobilePaymentModule = aCIMobilePaymentModuleParam;
      this.deviceInfoModule = deviceInfoModuleParam;
      this.cardModule = cardModuleParam;
      this.storageModule = storageModuleParam;
      this.menuModule = menuModuleParam;


      // Runs only after every module field is set. The providers it creates read those fields
      // later, inside get(), so they never see an unset module.
      initialize(aCIMobilePaymentModuleParam, applicationContextModuleParam, brazeModuleParam, cardModuleParam, coreModuleParam, deviceInfoModuleParam, facebookModuleParam, menuModuleParam, onBoardingModuleParam, privacyModuleParam, reactiveXModuleParam, storageModuleParam);

    }

    /**
     * Builds a new SDK object on every call from PrivacyModule and the application context.
     * privacyManager() is its only caller.
     */
    private OTPublishersHeadlessSDK oTPublishersHeadlessSDK() {
      return PrivacyModule_ProvideOneTrustSDKFactory.provideOneTrustSDK(privacyModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Each call rebuilds both the SDK object and the manager, because nothing here caches them. So
     * EvretroApplication, HomeActivity and AccountFragment each receive their own PrivacyManager.
     */
    private PrivacyManager privacyManager() {
      return PrivacyModule_ProvidePrivacyManagerFactory.providePrivacyManager(privacyModule, oTPublishersHeadlessSDK(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Builds a manager from BrazeModule and the application context on every call. Every
     * activity's EvretroActivity step and the application's own injection each get a new one.
     */
    private BrazeManager brazeManager() {
      return BrazeModule_ProvidesBrazeManagerFactory.providesBrazeManager(brazeModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * The factory takes only the context and no module instance, which is why
     * Builder.medalliaModule checks its argument and then discards it.
     */
    private MedalliaNotificationManager medalliaNotificationManager() {
      return MedalliaModule_ProvideMedalliaNotificationManagerFactory.provideMedalliaNotificationManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Combines the application context with the provider mode from the module. Each call yields a
     * new OppPaymentProvider for aCIMobilePaymentManager().
     */
    private OppPaymentProvider oppPaymentProvider() {
      return ACIMobilePaymentModule_ProvideOppPaymentProviderFactory.provideOppPaymentProvider(aCIMobilePaymentModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), ACIMobilePaymentModule_ProvideProviderModeFactory.provideProviderMode(aCIMobilePaymentModule));
    }

    /**
     * Returns the String from the module's getShopperResultURL factory, built with the application
     * context. Its only consumer is aCIMobilePaymentManager().
     */
    private String namedString() {
      return ACIMobilePaymentModule_GetShopperResultURLFactory.getShopperResultURL(aCIMobilePaymentModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Rebuilds the whole chain, provider mode, OppPaymentProvider, shopper string and manager, on
     * each call. Every use case that calls this gets a manager of its own.
     */
    private ACIMobilePaymentManager aCIMobilePaymentManager() {
      return ACIMobilePaymentModule_ProvideACIMobilePaymentManagerFactory.provideACIMobilePaymentManager(aCIMobilePaymentModule, oppPaymentProvider(), namedString());
    }

    /**
     * Wraps a newly built ACIMobilePaymentManager. The register-transaction helper below follows
     * the same pattern with its own manager.
     */
    private ACIMobilePaymentTransactionUseCase aCIMobilePaymentTransactionUseCase() {
      return ACIMobilePaymentModule_ProvideACIMobilePaymentTransactionUseCaseFactory.provideACIMobilePaymentTransactionUseCase(aCIMobilePaymentModule, aCIMobilePaymentManager());
    }

    private ACIMobilePaymentRegisterTransactionUseCase aCIMobilePaymentRegisterTransactionUseCase(
        ) {
      return ACIMobilePaymentModule_ProvideACIMobilePaymentRegisterTransactionUseCaseFactory.provideACIMobilePaymentRegisterTransactionUseCase(aCIMobilePaymentModule, aCIMobilePaymentManager());
    }

    /**
     * The API object and device-info manager come from their factories on each call. The
     * checkout-ID and flag-provider use cases therefore each wrap a separate repository.
     */
    private ACIMobilePaymentRepository aCIMobilePaymentRepository() {
      return ACIMobilePaymentModule_ProvideACIMobilePaymentRepositoryFactory.provideACIMobilePaymentRepository(aCIMobilePaymentModule, ACIMobilePaymentModule_ProvideACIMobilePaymentAPIFactory.provideACIMobilePaymentAPI(aCIMobilePaymentModule), DeviceInfoModule_ProvidesDeviceInfoManagerFactory.providesDeviceInfoManager(deviceInfoModule));
    }

    /**
     * One new repository per use case, as described above.
     */
    private ACIMobilePaymentCheckoutIDUseCase aCIMobilePaymentCheckoutIDUseCase() {
      return ACIMobilePaymentModule_ProvideACIMobilePaymentCheckoutIDUseCaseFactory.provideACIMobilePaymentCheckoutIDUseCase(aCIMobilePaymentModule, aCIMobilePaymentRepository());
    }

    /**
     * Combines four module-built parts: the module, the API, the payment core and the device-info
     * manager. It is called only by getPaymentMethodUseCase().
     */
    private PaymentMethodRepository paymentMethodRepository() {
      return ACIMobilePaymentModule_ProvidesPaymentMethodRepositoryFactory.providesPaymentMethodRepository(aCIMobilePaymentModule, ACIMobilePaymentModule_ProvideACIMobilePaymentAPIFactory.provideACIMobilePaymentAPI(aCIMobilePaymentModule), CoreModule_ProvidePaymentCoreFactory.providePaymentCore(coreModule), DeviceInfoModule_ProvidesDeviceInfoManagerFactory.providesDeviceInfoManager(deviceInfoModule));
    }

    /**
     * Used both by BirthdayViewModel directly and, through SwitchingProvider case 2, by the single
     * SharedPreferencesDataSource.
     */
    private SharedPreferences sharedPreferences() {
      return StorageModule_ProvideDefaultSharedPreferencesFactory.provideDefaultSharedPreferences(storageModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private GetPaymentMethodUseCase getPaymentMethodUseCase() {
      // Pairs a freshly built PaymentMethodRepository with the singleton LocalStorageRepository.
      // CardModule's factory receives both.
      return CardModule_ProvidePaymentMethodUseCaseFactory.providePaymentMethodUseCase(cardModule, paymentMethodRepository(), provideLocalStorageRepositoryProvider.get());
    }

    private ACIMobilePaymentFlagProviderUseCase aCIMobilePaymentFlagProviderUseCase() {
      // Calls aCIMobilePaymentRepository() again, so this use case does not share a repository
      // with the checkout-ID use case.
      return ACIMobilePaymentModule_ProvidesACIMobilePaymentFlagProviderUseCaseFactory.providesACIMobilePaymentFlagProviderUseCase(aCIMobilePaymentModule, aCIMobilePaymentRepository());
    }

    private RetrieveDeliveryAddressFromPlaceUseCase retrieveDeliveryAddressFromPlaceUseCase() {
      // The six delivery helpers from here on are new use case objects around the single cached
      // DeliveryRepository. EvretroLocationBySiteIdUseCase is also reused inside
      // selectLocationUsecaseDependencies().
      return PickupDeliveryModule_ProvidesRetrieveDeliveryAddressFromPlaceUseCaseFactory.providesRetrieveDeliveryAddressFromPlaceUseCase(providesDeliveryRepositoryProvider.get());
    }

    private SaveDeliveryAddressUseCase saveDeliveryAddressUseCase() {
      return PickupDeliveryModule_ProvidesSaveDeliveryAddressUseCaseFactory.providesSaveDeliveryAddressUseCase(providesDeliveryRepositoryProvider.get());
    }

    private SavedDeliveryAddressUseCase savedDeliveryAddressUseCase() {
      return PickupDeliveryModule_ProvidesSavedDeliveryAddressUseCaseFactory.providesSavedDeliveryAddressUseCase(providesDeliveryRepositoryProvider.get());
    }

    private DeliveryAvailableStatusUseCase deliveryAvailableStatusUseCase() {
      return PickupDeliveryModule_ProvidesDeliveryAvailableStatusUseCaseFactory.providesDeliveryAvailableStatusUseCase(providesDeliveryRepositoryProvider.get());
    }

    private EvretroLocationBySiteIdUseCase evretroLocationBySiteIdUseCase() {
      return PickupDeliveryModule_ProvidesEvretroLocationBySiteIdUseCaseFactory.providesEvretroLocationBySiteIdUseCase(providesDeliveryRepositoryProvider.get());
    }

    private RemoveSavedAddressUseCase removeSavedAddressUseCase() {
      return PickupDeliveryModule_ProvidesRemoveSavedAddressUseCaseFactory.providesRemoveSavedAddressUseCase(providesDeliveryRepositoryProvider.get());
    }

    private UserSocialProfileUseCase userSocialProfileUseCase() {
      // Wraps the singleton SocialRepository. The Google and Facebook token use cases and the
      // logout use case share that same repository.
      return OnBoardingModule_ProvidesUserSocialProfileUseCaseFactory.providesUserSocialProfileUseCase(onBoardingModule, providesSocialRepositoryProvider.get());
    }

    private MenuDataSource menuDataSource() {
      // The menu network object comes from MenuModule on each call, and the data source factory
      // takes no module instance.
      return PickupDeliveryModule_ProvidesMenuDataSourceFactory.providesMenuDataSource(MenuModule_ProvideMenuNetworkFactory.provideMenuNetwork(menuModule));
    }

    private MenuRepository menuRepository() {
      // Together with menuDataSource() and getSiteMenuUseCase(), this forms a chain that is
      // rebuilt end to end whenever PickupDeliveryBagViewModel is constructed.
      return PickupDeliveryModule_ProvidesMenuRepositoryFactory.providesMenuRepository(menuDataSource());
    }

    private GetSiteMenuUseCase getSiteMenuUseCase() {
      return PickupDeliveryModule_ProvidesGetSiteMenuUseCaseFactory.providesGetSiteMenuUseCase(menuRepository());
    }

    private MenuPersistence menuPersistence() {
      // MenuModule builds the persistence object around an in-memory repository that is also built
      // here. Nothing in this component caches either one.
      return MenuModule_ProvideMenuPersistenceFactory.provideMenuPersistence(menuModule, MenuModule_ProvideMenuInMemoryRepositoryFactory.provideMenuInMemoryRepository(menuModule));
    }

    private LoadLocationUseCase loadLocationUseCase() {
      // The three location use case helpers from here on share the single LocationRepository held
      // by providesLocationRepositoryProvider.
      return PickupDeliveryModule_ProvidesLoadLocationUseCaseFactory.providesLoadLocationUseCase(providesLocationRepositoryProvider.get());
    }

    private LoadFavoriteLocationsUseCase loadFavoriteLocationsUseCase() {
      return PickupDeliveryModule_ProvidesLoadFavoriteLocationsUseCaseFactory.providesLoadFavoriteLocationsUseCase(providesLocationRepositoryProvider.get());
    }

    private FavoriteLocationUseCase favoriteLocationUseCase() {
      return PickupDeliveryModule_ProvidesFavoriteLocationUseCaseFactory.providesFavoriteLocationUseCase(providesLocationRepositoryProvider.get());
    }

    private SelectLocationUsecaseDependencies selectLocationUsecaseDependencies() {
      // Bundles four use cases in this argument order. Three wrap the shared LocationRepository
      // and the fourth wraps the shared DeliveryRepository, so the selection screen sees the same
      // repositories as the delivery flow.
      return PickupDeliveryModule_ProvidesSelectLocationUsecaseDependenciesFactory.providesSelectLocationUsecaseDependencies(loadLocationUseCase(), loadFavoriteLocationsUseCase(), favoriteLocationUseCase(), evretroLocationBySiteIdUseCase());
    }

    /**
     * Wraps each SwitchingProvider in DoubleCheck.provider, which builds the object on the first
     * get() and returns that same object afterwards, even under concurrent calls. Since no get()
     * runs during this method, every field only needs to be set before the component is handed
     * out. The order still lists each dependency next to what needs it, such as id 2 before id 1.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ACIMobilePaymentModule aCIMobilePaymentModuleParam,
        final ApplicationContextModule applicationContextModuleParam,
        final BrazeModule brazeModuleParam, final CardModule cardModuleParam,
        final CoreModule coreModuleParam, final DeviceInfoModule deviceInfoModuleParam,
        final FacebookModule facebookModuleParam, final MenuModule menuModuleParam,
        final OnBoardingModule onBoardingModuleParam,
        final PrivacyModule privacyModuleParam, final ReactiveXModule reactiveXModuleParam,
        final StorageModule storageModuleParam) {
      // LoginEventManager has no dependency on the other providers, so it comes first.
      this.providesLoginEventsManagerProvider = DoubleCheck.provider(new SwitchingProvider<LoginEventManager>(singletonCImpl, 0));
      // SharedPreferencesDataSource (id 2) is set up before LocalStorageRepository (id 1) because
      // case 1 reads this field when it runs.
      this.provideSharedPreferencesDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferencesDataSource>(singletonCImpl, 2));
      this.provideLocalStorageRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LocalStorageRepository>(singletonCImpl, 1));
      // Same pattern: the data source (id 4) precedes the repository (id 3) that reads it.
      this.providesDeliveryDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<DeliveryDataSource>(singletonCImpl, 4));
      this.providesDeliveryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DeliveryRepository>(singletonCImpl, 3));
      this.providesGoogleDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<GoogleDataSource>(singletonCImpl, 6));
      this.providesFacebookDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<FacebookDataSource>(singletonCImpl, 7));
      // SocialRepository (id 5) follows its two data sources (ids 6 and 7), which it reads in case
      // 5.
      this.providesSocialRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SocialRepository>(singletonCImpl, 5));
      this.providesLocationDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<LocationDataSource>(singletonCImpl, 9));
      this.providesLocationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LocationRepository>(singletonCImpl, 8));
      // LoginRepository (id 11) and LoginCallBackUseCase (id 12) are set up before
      // LoginEmailUseCase (id 10), which needs both.
      this.providesLoginRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LoginRepository>(singletonCImpl, 11));
      this.providesLoginCallBackUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<LoginCallBackUseCase>(singletonCImpl, 12));
      this.providesLoginEmailUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<LoginEmailUseCase>(singletonCImpl, 10));
      this.providesLoginWithCredentialsUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<LoginWithCredentialsUseCase>(singletonCImpl, 14));
      this.providesLoginSocialMediaUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<LoginSocialUseCase>(singletonCImpl, 15));
      // LoginUseCase (id 13) follows the two use cases it combines, ids 14 and 15.
      this.providesLoginUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<LoginUseCase>(singletonCImpl, 13));
      this.providesGoogleTokenUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<GetGoogleTokenUseCase>(singletonCImpl, 17));
      this.providesFacebookTokenUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<GetFacebookTokenUseCase>(singletonCImpl, 18));
      // GetSocialMediaTokenUseCase (id 16) follows its Google and Facebook token use cases, ids 17
      // and 18.
      this.providesGetSocialMediaTokenUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<GetSocialMediaTokenUseCase>(singletonCImpl, 16));
      this.providesFacebookLogoutUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<FacebookLogoutUseCase>(singletonCImpl, 19));
      this.providesBiometricsUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<BiometricsUseCase>(singletonCImpl, 20));
      this.providesUserCredentialsUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<UserCredentialsUseCase>(singletonCImpl, 21));
      // The last four providers depend only on modules, SocialRepository or
      // LocalStorageRepository, which are all set up earlier.
      this.providesFirstLoginUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<FirstLoginUseCase>(singletonCImpl, 22));
    }

    @Override
    public void injectEvretroApplication(EvretroApplication evretroApplication) {
      // Forwards to the private helper, which sets the application's two manager fields.
      injectEvretroApplication2(evretroApplication);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty set, so this component contributes no value for that flag.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder on each call. Each retained component it produces is independent of the
      // others.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new builder for each service. The service component's only ancestor is this singleton.
      return new ServiceCBuilder(singletonCImpl);
    }

    private EvretroApplication injectEvretroApplication2(EvretroApplication instance) {
      // The privacy manager is set before the other manager. Both are built fresh for this
      // injection from the application context.
      EvretroApplication_MembersInjector.injectPrivacyManager(instance, privacyManager());
      EvretroApplication_MembersInjector.injectBrazeManager(instance, brazeManager());
      return instance;
    }

    /**
     * Selects which singleton-scoped object to build by id, from 0 to 22. Each id is paired with
     * exactly one field in initialize(). DoubleCheck calls get() at most once per id, so each
     * branch runs at most once per graph.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // For example, the first get() on provideLocalStorageRepositoryProvider runs case 1. That
        // calls provideSharedPreferencesDataSourceProvider.get(), which runs case 2 once and calls
        // sharedPreferences(). Later calls to either provider skip this switch entirely.
        switch (id) {
          case 0: // com.evretro.mobile.features.onboading.presentation.onboarding.events.LoginEventManager 
          // Combines OnBoardingModule, the analytics core and the application context. The
          // resulting manager is shared by SignInFragment and SignUpSignInFragment.
          return (T) OnBoardingModule_ProvidesLoginEventsManagerFactory.providesLoginEventsManager(singletonCImpl.onBoardingModule, CoreModule_ProvideAnalyticsCoreFactory.provideAnalyticsCore(singletonCImpl.coreModule), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.evretro.mobile.persistence.repository.LocalStorageRepository 
          // Reads the cached SharedPreferencesDataSource and a CustomerCore from CoreModule.
          // Because this object is a singleton, that CustomerCore is fixed into it when it is
          // first built.
          return (T) StorageModule_ProvideLocalStorageRepositoryFactory.provideLocalStorageRepository(singletonCImpl.storageModule, singletonCImpl.provideSharedPreferencesDataSourceProvider.get(), CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule));

          case 2: // com.evretro.mobile.persistence.datasource.SharedPreferencesDataSource 
          // Builds on the default SharedPreferences from StorageModule and the application
          // context.
          return (T) StorageModule_ProvideSharedPreferencesDataSourceFactory.provideSharedPreferencesDataSource(singletonCImpl.storageModule, singletonCImpl.sharedPreferences());

          case 3: // com.evretro.mobile.features.pickupdelivery.domain.repository.DeliveryRepository 
          // The repository factory takes only the data source and no module instance, like every
          // PickupDeliveryModule factory in this file.
          return (T) PickupDeliveryModule_ProvidesDeliveryRepositoryFactory.providesDeliveryRepository(singletonCImpl.providesDeliveryDataSourceProvider.get());

          case 4: // com.evretro.mobile.features.pickupdelivery.data.datasource.DeliveryDataSource 
          // The location core comes from CoreModule at the moment this singleton is first built.
          return (T) PickupDeliveryModule_ProvidesDeliveryDataSourceFactory.providesDeliveryDataSource(CoreModule_ProvideLocationCoreFactory.provideLocationCore(singletonCImpl.coreModule));

          case 5: // com.evretro.mobile.features.onboading.domain.repository.SocialRepository 
          // Reads both data-source singletons, so the Google and Facebook sides of
          // SocialRepository are each built exactly once.
          return (T) OnBoardingModule_ProvidesSocialRepositoryFactory.providesSocialRepository(singletonCImpl.onBoardingModule, singletonCImpl.providesGoogleDataSourceProvider.get(), singletonCImpl.providesFacebookDataSourceProvider.get());

          case 6: // com.evretro.mobile.features.onboading.data.datasource.GoogleDataSource 
          // Receives the application context, an IO dispatcher from DispatcherModule's no-argument
          // factory, a CustomerCore and a composite disposable from ReactiveXModule.
          return (T) OnBoardingModule_ProvidesGoogleDataSourceFactory.providesGoogleDataSource(singletonCImpl.onBoardingModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher(), CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule), ReactiveXModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(singletonCImpl.reactiveXModule));

          case 7: // com.evretro.mobile.features.onboading.data.datasource.FacebookDataSource 
          // The login manager comes from its own FacebookModule factory call, separate from the
          // managers injected into SignUpSignInFragment.
          return (T) OnBoardingModule_ProvidesFacebookDataSourceFactory.providesFacebookDataSource(singletonCImpl.onBoardingModule, CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule), ReactiveXModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(singletonCImpl.reactiveXModule), FacebookModule_ProvidesFacebookLoginManagerFactory.providesFacebookLoginManager(singletonCImpl.facebookModule));

          case 8: // com.evretro.mobile.features.pickupdelivery.domain.repository.LocationRepository 
          // Wraps the cached LocationDataSource. All location use cases share the result.
          return (T) PickupDeliveryModule_ProvidesLocationRepositoryFactory.providesLocationRepository(singletonCImpl.providesLocationDataSourceProvider.get());

          case 9: // com.evretro.mobile.features.pickupdelivery.data.datasource.LocationDataSource 
          // Combines the location core and the preferences core, both taken from CoreModule at
          // first build.
          return (T) PickupDeliveryModule_ProvidesLocationDataSourceFactory.providesLocationDataSource(CoreModule_ProvideLocationCoreFactory.provideLocationCore(singletonCImpl.coreModule), CoreModule_ProvidePreferencesCoreFactory.providePreferencesCore(singletonCImpl.coreModule));

          case 10: // com.evretro.mobile.features.onboading.domain.usecase.LoginEmailUseCase 
          // Reads providers 11 and 12. Both are cached, so this use case shares its repository and
          // callback with the credentials and social login use cases.
          return (T) OnBoardingModule_ProvidesLoginEmailUseCaseFactory.providesLoginEmailUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesLoginRepositoryProvider.get(), singletonCImpl.providesLoginCallBackUseCaseProvider.get());

          case 11: // com.evretro.mobile.features.onboading.domain.repository.LoginRepository 
          // Combines the customer core, the application context and the crash-report core into the
          // one LoginRepository.
          return (T) OnBoardingModule_ProvidesLoginRepositoryFactory.providesLoginRepository(singletonCImpl.onBoardingModule, CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), CoreModule_ProvideCrashReportCoreFactory.provideCrashReportCore(singletonCImpl.coreModule));

          case 12: // com.evretro.mobile.features.onboading.domain.usecase.LoginCallBackUseCase 
          // The callback use case wraps the same cached LoginRepository that login-email and
          // login-with-credentials also receive directly.
          return (T) OnBoardingModule_ProvidesLoginCallBackUseCaseFactory.providesLoginCallBackUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesLoginRepositoryProvider.get());

          case 13: // com.evretro.mobile.features.onboading.domain.usecase.LoginUseCase 
          // Combines the credentials-based and social-media login use cases into the single
          // LoginUseCase used by SignUpSignInViewModel.
          return (T) OnBoardingModule_ProvidesLoginUseCaseFactory.providesLoginUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesLoginWithCredentialsUseCaseProvider.get(), singletonCImpl.providesLoginSocialMediaUseCaseProvider.get());

          case 14: // com.evretro.mobile.features.onboading.domain.usecase.LoginWithCredentialsUseCase 
          // Takes the same repository and callback pair as case 10.
          return (T) OnBoardingModule_ProvidesLoginWithCredentialsUseCaseFactory.providesLoginWithCredentialsUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesLoginRepositoryProvider.get(), singletonCImpl.providesLoginCallBackUseCaseProvider.get());

          case 15: // com.evretro.mobile.features.onboading.domain.usecase.LoginSocialUseCase 
          // Pairs the shared SocialRepository with the shared callback, so social logins report
          // through the same LoginCallBackUseCase as email logins.
          return (T) OnBoardingModule_ProvidesLoginSocialMediaUseCaseFactory.providesLoginSocialMediaUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesSocialRepositoryProvider.get(), singletonCImpl.providesLoginCallBackUseCaseProvider.get());

          case 16: // com.evretro.mobile.features.onboading.domain.usecase.GetSocialMediaTokenUseCase 
          // Joins the Google and Facebook token use cases into one. Both of them read the same
          // SocialRepository.
          return (T) OnBoardingModule_ProvidesGetSocialMediaTokenUseCaseFactory.providesGetSocialMediaTokenUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesGoogleTokenUseCaseProvider.get(), singletonCImpl.providesFacebookTokenUseCaseProvider.get());

          case 17: // com.evretro.mobile.features.onboading.domain.usecase.GetGoogleTokenUseCase 
          return (T) OnBoardingModule_ProvidesGoogleTokenUseCaseFactory.providesGoogleTokenUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesSocialRepositoryProvider.get());

          case 18: // com.evretro.mobile.features.onboading.domain.usecase.GetFacebookTokenUseCase 
          return (T) OnBoardingModule_ProvidesFacebookTokenUseCaseFactory.providesFacebookTokenUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesSocialRepositoryProvider.get());

          case 19: // com.evretro.mobile.features.onboading.domain.usecase.FacebookLogoutUseCase 
          return (T) OnBoardingModule_ProvidesFacebookLogoutUseCaseFactory.providesFacebookLogoutUseCase(singletonCImpl.onBoardingModule, singletonCImpl.providesSocialRepositoryProvider.get());

          case 20: // com.evretro.mobile.features.onboading.domain.usecase.BiometricsUseCase 
          // Needs only the module and the application context.
          return (T) OnBoardingModule_ProvidesBiometricsUseCaseFactory.providesBiometricsUseCase(singletonCImpl.onBoardingModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 21: // com.evretro.mobile.features.onboading.domain.usecase.UserCredentialsUseCase 
          // Wraps a CustomerCore taken from CoreModule when this singleton is first built.
          return (T) OnBoardingModule_ProvidesUserCredentialsUseCaseFactory.providesUserCredentialsUseCase(singletonCImpl.onBoardingModule, CoreModule_ProvideCustomerCoreFactory.provideCustomerCore(singletonCImpl.coreModule));

          case 22: // com.evretro.mobile.features.onboading.domain.usecase.FirstLoginUseCase 
          // Wraps the shared LocalStorageRepository, so first-login state and SignupViewModel read
          // through the same storage object.
          return (T) OnBoardingModule_ProvidesFirstLoginUseCaseFactory.providesFirstLoginUseCase(singletonCImpl.onBoardingModule, singletonCImpl.provideLocalStorageRepositoryProvider.get());

          // An id outside 0 to 22 throws an AssertionError carrying that id. initialize() never
          // assigns such an id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component that spans an activity's configuration changes. It holds one
   * ActivityRetainedLifecycle and creates activity components that share it.
   */
  private static final class ActivityRetainedCImpl extends EvretroApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck means every activity built under this component sees the same
      // ActivityRetainedLifecycle instance.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The lifecycle is created on the first call here, not when the component is constructed.
      return provideActivityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Only one binding lives at this level, so the switch has a single real case.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The factory takes no arguments. DoubleCheck ensures it is called at most once per
          // retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects module instances for the root component. Setters reject null immediately, and build()
   * fills in a default for every module except ApplicationContextModule.
   */
  public static final class Builder {
    private ACIMobilePaymentModule aCIMobilePaymentModule;

    private ApplicationContextModule applicationContextModule;

    private BrazeModule brazeModule;

    private CardModule cardModule;

    private CoreModule coreModule;

    private DeviceInfoModule deviceInfoModule;

    private FacebookModule facebookModule;

    private MenuModule menuModule;

    private OnBoardingModule onBoardingModule;

    private PrivacyModule privacyModule;

    private ReactiveXModule reactiveXModule;

    private StorageModule storageModule;

    private Builder() {
    }

    public Builder aCIMobilePaymentModule(ACIMobilePaymentModule aCIMobilePaymentModule) {
      // A NullPointerException is thrown for null here, so passing null never means "use the
      // default".
      this.aCIMobilePaymentModule = Preconditions.checkNotNull(aCIMobilePaymentModule);
      return this;
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // This module has no default in build(), so it must be set before calling build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder brazeModule(BrazeModule brazeModule) {
      this.brazeModule = Preconditions.checkNotNull(brazeModule);
      return this;
    }

    public Builder cardModule(CardModule cardModule) {
      this.cardModule = Preconditions.checkNotNull(cardModule);
      return this;
    }

    public Builder coreModule(CoreModule coreModule) {
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    public Builder deviceInfoModule(DeviceInfoModule deviceInfoModule) {
      this.deviceInfoModule = Preconditions.checkNotNull(deviceInfoModule);
      return this;
    }

    /**
     * The argument is null-checked and then dropped, because DispatcherModule's factory is static
     * and never needs an instance. This setter therefore has no effect on the graph.
     */
    @Deprecated
    public Builder dispatcherModule(DispatcherModule dispatcherModule) {
      Preconditions.checkNotNull(dispatcherModule);
      return this;
    }

    public Builder facebookModule(FacebookModule facebookModule) {
      this.facebookModule = Preconditions.checkNotNull(facebookModule);
      return this;
    }

    /**
     * Checked and discarded like dispatcherModule. The graph contributes no value for that flag
     * anyway.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Discarded because MedalliaModule's factory takes only the context.
     */
    @Deprecated
    public Builder medalliaModule(MedalliaModule medalliaModule) {
      Preconditions.checkNotNull(medalliaModule);
      return this;
    }

    public Builder menuModule(MenuModule menuModule) {
      this.menuModule = Preconditions.checkNotNull(menuModule);
      return this;
    }

    public Builder onBoardingModule(OnBoardingModule onBoardingModule) {
      this.onBoardingModule = Preconditions.checkNotNull(onBoardingModule);
      return this;
    }

    /**
     * Discarded because every PickupDeliveryModule factory used above is called without a module
     * instance.
     */
    @Deprecated
    public Builder pickupDeliveryModule(PickupDeliveryModule pickupDeliveryModule) {
      Preconditions.checkNotNull(pickupDeliveryModule);
      return this;
    }

    public Builder privacyModule(PrivacyModule privacyModule) {
      this.privacyModule = Preconditions.checkNotNull(privacyModule);
      return this;
    }

    public Builder reactiveXModule(ReactiveXModule reactiveXModule) {
      this.reactiveXModule = Preconditions.checkNotNull(reactiveXModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    /**
     * Missing optional modules are created with their no-argument constructors. A module set
     * through a setter is kept as given, so a custom module replaces the default for the whole
     * graph.
     */
    public EvretroApplication_HiltComponents.SingletonC build() {
      if (aCIMobilePaymentModule == null) {
        this.aCIMobilePaymentModule = new ACIMobilePaymentModule();
      }
      // Throws an IllegalStateException if applicationContextModule(...) was never called. This is
      // the one required input, since nearly every context-based factory reads it.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (brazeModule == null) {
        this.brazeModule = new BrazeModule();
      }
      if (cardModule == null) {
        this.cardModule = new CardModule();
      }
      if (coreModule == null) {
        this.coreModule = new CoreModule();
      }
      if (deviceInfoModule == null) {
        this.deviceInfoModule = new DeviceInfoModule();
      }
      if (facebookModule == null) {
        this.facebookModule = new FacebookModule();
      }
      if (menuModule == null) {
        this.menuModule = new MenuModule();
      }
      if (onBoardingModule == null) {
        this.onBoardingModule = new OnBoardingModule();
      }
      if (privacyModule == null) {
        this.privacyModule = new PrivacyModule();
      }
      if (reactiveXModule == null) {
        this.reactiveXModule = new ReactiveXModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      // The argument order must match SingletonCImpl's constructor parameters. Modules of the same
      // type could not be swapped by mistake, but a reordered call would still fail to compile.
      return new SingletonCImpl(aCIMobilePaymentModule, applicationContextModule, brazeModule, cardModule, coreModule, deviceInfoModule, facebookModule, menuModule, onBoardingModule, privacyModule, reactiveXModule, storageModule);
    }
  }
}

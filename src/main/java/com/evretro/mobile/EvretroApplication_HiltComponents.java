/*
 * Declares the dependency-injection graph for the application: a @Singleton root component with
 * nested subcomponents for the retained-activity, activity, view-model, fragment, view,
 * view-with-fragment and service scopes. Each parent reaches a child through a small builder
 * module. That module names the child as a subcomponent and binds its Builder to the matching Hilt
 * builder type, which the Hilt component managers fetch through entry-point interfaces the parent
 * implements. The chain runs SingletonC, ActivityRetainedC, ActivityC, FragmentC,
 * ViewWithFragmentC, with ViewC under ActivityC, ViewModelC under ActivityRetainedC and ServiceC
 * under SingletonC. A child sees all its ancestors' bindings but none of its siblings'.
 */
package com.evretro.mobile;

import com.evretro.mobile.core.notification.braze.di.BrazeModule;
import com.evretro.mobile.core.notification.medallia.di.MedalliaModule;
import com.evretro.mobile.di.CardModule;
import com.evretro.mobile.di.CoreModule;
import com.evretro.mobile.di.DeviceInfoModule;
import com.evretro.mobile.di.DispatcherModule;
import com.evretro.mobile.di.FacebookModule;
import com.evretro.mobile.di.MenuModule;
import com.evretro.mobile.di.PrivacyModule;
import com.evretro.mobile.di.ReactiveXModule;
import com.evretro.mobile.di.StorageModule;
import com.evretro.mobile.features.aci.di.ACIMobilePaymentModule;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentActivity_GeneratedInjector;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsFragment_GeneratedInjector;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentAddFundsViewModel_HiltModules;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardFragment_GeneratedInjector;
import com.evretro.mobile.features.aci.presentation.ACIMobilePaymentCreditCardViewModel_HiltModules;
import com.evretro.mobile.features.birthday.presentation.BirthdayActivity_GeneratedInjector;
import com.evretro.mobile.features.birthday.presentation.BirthdayViewModel_HiltModules;
import com.evretro.mobile.features.medallia.MedalliaResultActivity_GeneratedInjector;
import com.evretro.mobile.features.onboading.di.OnBoardingModule;
import com.evretro.mobile.features.onboading.presentation.onboarding.OnBoardingActivity_GeneratedInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignInFragment_GeneratedInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSignInFragment_GeneratedInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignUpSuccessFragment_GeneratedInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.SignupFragment_GeneratedInjector;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.OnboardingViewModel_HiltModules;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignInViewModel_HiltModules;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSignInViewModel_HiltModules;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignUpSuccessViewModel_HiltModules;
import com.evretro.mobile.features.onboading.presentation.onboarding.viewModel.SignupViewModel_HiltModules;
import com.evretro.mobile.features.pickupdelivery.di.PickupDeliveryModule;
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingActivity_GeneratedInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.core.PickupDeliverySwitchingFragment_GeneratedInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliveryBagViewModel_HiltModules;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingSharedViewModel_HiltModules;
import com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel.PickupDeliverySwitchingViewModel_HiltModules;
import com.evretro.mobile.features.pickupdelivery.presentation.delivery.DeliveryChooseFlowFragment_GeneratedInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel.DeliveryFlowViewModel_HiltModules;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickUpMethodSwitcherFragment_GeneratedInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.PickupChooseFlowFragment_GeneratedInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.LocationsListFragment_GeneratedInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.SelectLocationFragment_GeneratedInjector;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel_HiltModules;
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.viewModel.PickupFlowViewModel_HiltModules;
import com.evretro.mobile.presentation.activity.BagActivity_GeneratedInjector;
import com.evretro.mobile.presentation.activity.DeliveryDetailsActivity_GeneratedInjector;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity_GeneratedInjector;
import com.evretro.mobile.presentation.activity.HomeActivity_GeneratedInjector;
import com.evretro.mobile.presentation.activity.EvretroActivity_GeneratedInjector;
import com.evretro.mobile.presentation.fragment.ContactUsFragment_GeneratedInjector;
import com.evretro.mobile.presentation.fragment.DigitalAccountFragment_GeneratedInjector;
import com.evretro.mobile.presentation.fragment.account.AccountFragment_GeneratedInjector;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService_GeneratedInjector;
import com.evretro.mobile.presentation.viewmodel.BagViewModel_HiltModules;
import com.evretro.mobile.presentation.viewmodel.ContactUsViewModel_HiltModules;
import com.evretro.mobile.presentation.viewmodel.DigitalAccountViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Only a namespace: Dagger reads the annotations on the nested types to build the graph, so
 * renaming, moving or dropping a nested type changes what can be injected.
 */
public final class EvretroApplication_HiltComponents {
  /**
   * Private constructor keeps the holder from being instantiated.
   */
  private EvretroApplication_HiltComponents() {}

  /**
   * Makes ServiceC a child of whichever component includes this module; only SingletonC does, so
   * services hang directly off the application component.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Exposes the ServiceC builder as Hilt's ServiceComponentBuilder, which
     * ServiceComponentManager requests through the entry point SingletonC implements; without this
     * binding a service could not obtain its component.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ActivityRetainedC its child; the retained component outlives
   * activity recreation, so retained-scope objects and view models survive configuration changes.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * ActivityRetainedComponentManager reaches this builder through the
     * ActivityRetainedComponentBuilderEntryPoint that SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC is created under a retained component and
   * can use its bindings, including the lifecycle binding from the retained lifecycle module.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * ActivityComponentManager gets this builder through ActivityComponentBuilderEntryPoint on
     * ActivityRetainedC, hands it the Activity instance, and builds the component that injects
     * that activity.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC: view models get a child of the retained component, not of
   * ActivityC, so they can never depend on activity- or fragment-scoped objects.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * HiltViewModelFactory uses this builder to create a ViewModelC each time it constructs an
     * injected view model.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so ViewC components for views hosted directly in an activity see
   * activity bindings but nothing fragment-scoped.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * ViewComponentManager requests this builder through ViewComponentBuilderEntryPoint on
     * ActivityC.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, making each FragmentC a child of its hosting activity's component.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * FragmentComponentManager obtains it through FragmentComponentBuilderEntryPoint on ActivityC,
     * so a fragment can only be injected once its activity's component exists.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC for views created with a fragment context; such views can use fragment
   * bindings.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * ViewComponentManager fetches this builder through ViewWithFragmentComponentBuilderEntryPoint
     * on FragmentC.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Each KeyModule adds one view model class to the key set read through the activity creator
   * entry point. HiltViewModelFactory sends only classes in that set to injection and leaves all
   * other classes to the default factory. A new injected view model therefore needs its KeyModule
   * here and its BindsModule under ViewModelC.
   */
  @Subcomponent(
      modules = {
          ACIMobilePaymentAddFundsViewModel_HiltModules.KeyModule.class,
          ACIMobilePaymentCreditCardViewModel_HiltModules.KeyModule.class,
          BagViewModel_HiltModules.KeyModule.class,
          BirthdayViewModel_HiltModules.KeyModule.class,
          ContactUsViewModel_HiltModules.KeyModule.class,
          DeliveryFlowViewModel_HiltModules.KeyModule.class,
          DigitalAccountViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PickupDeliveryBagViewModel_HiltModules.KeyModule.class,
          PickupDeliverySwitchingSharedViewModel_HiltModules.KeyModule.class,
          PickupDeliverySwitchingViewModel_HiltModules.KeyModule.class,
          PickupFlowViewModel_HiltModules.KeyModule.class,
          SelectLocationViewModel_HiltModules.KeyModule.class,
          SignInViewModel_HiltModules.KeyModule.class,
          SignUpSignInViewModel_HiltModules.KeyModule.class,
          SignUpSuccessViewModel_HiltModules.KeyModule.class,
          SignupViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Takes no arguments here, so a retained component starts from SingletonC's bindings plus its
    // own modules.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-activity component. Each _GeneratedInjector interface adds the inject method for one
   * activity class, so an activity missing from this list cannot receive field injection. The two
   * HiltWrapper modules bind the Activity itself and the default view-model factories, which
   * DefaultViewModelFactories.ActivityEntryPoint reads to build the activity's factory.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ACIMobilePaymentActivity_GeneratedInjector,
      BirthdayActivity_GeneratedInjector,
      MedalliaResultActivity_GeneratedInjector,
      OnBoardingActivity_GeneratedInjector,
      PickupDeliverySwitchingActivity_GeneratedInjector,
      BagActivity_GeneratedInjector,
      DeliveryDetailsActivity_GeneratedInjector,
      DigitalAccountActivity_GeneratedInjector,
      HomeActivity_GeneratedInjector,
      EvretroActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound by ActivityCBuilderModule; the activity is given to it before build is called.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Each BindsModule puts one view model's provider into the map, keyed by class name, that
   * ViewModelFactoriesEntryPoint hands to HiltViewModelFactory. A class with a key in
   * ActivityRetainedC but no BindsModule here has no provider in that map.
   */
  @Subcomponent(
      modules = {
          ACIMobilePaymentAddFundsViewModel_HiltModules.BindsModule.class,
          ACIMobilePaymentCreditCardViewModel_HiltModules.BindsModule.class,
          BagViewModel_HiltModules.BindsModule.class,
          BirthdayViewModel_HiltModules.BindsModule.class,
          ContactUsViewModel_HiltModules.BindsModule.class,
          DeliveryFlowViewModel_HiltModules.BindsModule.class,
          DigitalAccountViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PickupDeliveryBagViewModel_HiltModules.BindsModule.class,
          PickupDeliverySwitchingSharedViewModel_HiltModules.BindsModule.class,
          PickupDeliverySwitchingViewModel_HiltModules.BindsModule.class,
          PickupFlowViewModel_HiltModules.BindsModule.class,
          SelectLocationViewModel_HiltModules.BindsModule.class,
          SignInViewModel_HiltModules.BindsModule.class,
          SignUpSignInViewModel_HiltModules.BindsModule.class,
          SignUpSuccessViewModel_HiltModules.BindsModule.class,
          SignupViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Bound by ViewModelCBuilderModule. One ViewModelC is built per view model, so anything scoped
    // to it is shared only within that view model.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Declares no modules; every binding a plain view can use comes from ActivityC and its
   * ancestors.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Bound by ViewCBuilderModule in ActivityC.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-fragment component. Each _GeneratedInjector interface adds the inject method for one
   * fragment class. DefaultViewModelFactories.FragmentEntryPoint supplies the factory behind that
   * fragment's view models.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements ACIMobilePaymentAddFundsFragment_GeneratedInjector,
      ACIMobilePaymentCreditCardFragment_GeneratedInjector,
      SignInFragment_GeneratedInjector,
      SignUpSignInFragment_GeneratedInjector,
      SignUpSuccessFragment_GeneratedInjector,
      SignupFragment_GeneratedInjector,
      PickupDeliverySwitchingFragment_GeneratedInjector,
      DeliveryChooseFlowFragment_GeneratedInjector,
      PickUpMethodSwitcherFragment_GeneratedInjector,
      PickupChooseFlowFragment_GeneratedInjector,
      LocationsListFragment_GeneratedInjector,
      SelectLocationFragment_GeneratedInjector,
      ContactUsFragment_GeneratedInjector,
      DigitalAccountFragment_GeneratedInjector,
      AccountFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Bound by FragmentCBuilderModule; the fragment is given to it before build is called.
     */
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Like ViewC it declares no modules, so views built from a fragment context see only the
   * bindings of FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Bound by ViewWithFragmentCBuilderModule in FragmentC.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Only OrderFulfillmentManagerService is injected here. As a direct child of SingletonC, a
   * service sees application-wide bindings but nothing from the activity chain.
   */
  @Subcomponent
  public abstract static class ServiceC implements OrderFulfillmentManagerService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Bound by ServiceCBuilderModule; the service instance is given to it before build is called.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ACIMobilePaymentModule.class,
          ApplicationContextModule.class,
          BrazeModule.class,
          CardModule.class,
          CoreModule.class,
          DeviceInfoModule.class,
          DispatcherModule.class,
          FacebookModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          MedalliaModule.class,
          MenuModule.class,
          OnBoardingModule.class,
          PickupDeliveryModule.class,
          PrivacyModule.class,
          ReactiveXModule.class,
          StorageModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements EvretroApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}

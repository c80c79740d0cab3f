/*
 * Central locator that wires the app's core managers from persistence, network and component
 * factories. Six managers are cached in volatile static fields and built once under a lock on
 * CoreConfig.class. The other build methods return a new object on each call or delegate to a
 * class's getInstance. Building one cached manager can pull in others: customerCoreInstance builds
 * a loyalty core, which needs the shopping bag manager, which needs the menu manager, which needs
 * the recommendations core. Nested accessor calls re-enter the same monitor, which Java allows,
 * but that dependency chain must stay acyclic.
 */
package com.evretro.mobile.config;

import com.evretro.mobile.component.DeviceInfoManager;
import com.evretro.mobile.component.location.DeviceLocation;
import com.evretro.mobile.config.feature.FeatureDecisionCore;
import com.evretro.mobile.config.feature.FeatureToggleManager;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore;
import com.evretro.mobile.core.analytics.AsyncAnalyticsManager;
import com.evretro.mobile.core.crash.CrashReportCore;
import com.evretro.mobile.core.crash.CrashReportManager;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.customer.CustomerManager;
import com.evretro.mobile.core.customer.loyalty.AsyncLoyaltyManager;
import com.evretro.mobile.core.customer.loyalty.LoyaltyCore;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.core.customer.payment.PaymentManager;
import com.evretro.mobile.core.customer.preference.AsyncPreferenceManager;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.location.LocationCore;
import com.evretro.mobile.core.location.LocationManager;
import com.evretro.mobile.core.menu.menu.AsyncMenuManager;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.menu.nutrition.NutritionManager;
import com.evretro.mobile.core.order.bag.AsyncShoppingBagManager;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.AsyncOrderManager;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.recommendations.RecommendationsCore;
import com.evretro.mobile.core.recommendations.RecommendationsManager;
import com.evretro.mobile.network.customer.loyalty.LoyaltyNetwork;
import com.evretro.mobile.network.customer.preference.PreferenceNetwork;
import com.evretro.mobile.network.menu.MenuNetwork;
import com.evretro.mobile.network.order.OrderNetwork;
import com.evretro.mobile.network.security.NetworkSecurityManager;
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence;
import com.evretro.mobile.persistence.manager.customer.OffersPersistence;
import com.evretro.mobile.persistence.manager.customer.PaymentPersistence;
import com.evretro.mobile.persistence.manager.delivery.DeliveryPersistenceHandler;
import com.evretro.mobile.persistence.manager.favorite.FavoriteMealPersistence;
import com.evretro.mobile.persistence.manager.location.LocationPersistence;
import com.evretro.mobile.persistence.manager.menu.MenuPersistence;
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistence;
import com.evretro.mobile.persistence.manager.order.OrderPersistence;
import com.evretro.mobile.persistence.manager.recommendations.RecommendationsDictionaryPersistence;
import com.evretro.mobile.persistence.repository.CampaignInMemoryRepository;

public class CoreConfig {

    /**
     * Package-visible, unlike the other cached fields, so code in this package can read or assign
     * it directly.
     */
    static volatile FeatureToggleManager sFeatureToggleManager;

    /**
     * Each cached field is volatile, so a thread that sees it non-null also sees the fully
     * constructed manager.
     */
    private static volatile AsyncMenuManager sAsyncMenuManager;

    private static volatile RecommendationsCore sRecommendationCore;

    private static volatile CustomerManager sCustomerManager;

    private static volatile PaymentManager sPaymentManager;

    private static volatile AsyncShoppingBagManager sAsyncShoppingBagManager;

    public static MenuCore menuCoreInstance() {
        // Double-checked locking: the unsynchronized check keeps the common path lock-free. The
        // second check inside the lock stops two threads that both saw null from building twice.
        if (sAsyncMenuManager == null) {
            synchronized (CoreConfig.class) {
                // The field is assigned only after buildAsyncMenuManager returns. A builder that
                // called back into this accessor would still see null and recurse without end.
                if (sAsyncMenuManager == null)
                    sAsyncMenuManager = buildAsyncMenuManager();
            }
        }
        return sAsyncMenuManager;
    }

    public static RecommendationsCore recommendationCoreInstance() {
        // Same pattern. The first call also caches the recommendations core that the menu manager
        // later reuses.
        if (sRecommendationCore == null) {
            synchronized (CoreConfig.class) {
                if (sRecommendationCore == null)
                    sRecommendationCore = buildRecommendationsCore();
            }
        }
        return sRecommendationCore;
    }

    public static CustomerCore customerCoreInstance() {
        // Same pattern. The first call also triggers the loyalty, shopping bag, menu and
        // recommendations chain through buildCustomerManager.
        if (sCustomerManager == null) {
            synchronized (CoreConfig.class) {
                if (sCustomerManager == null)
                    sCustomerManager = buildCustomerManager();
            }
        }
        return sCustomerManager;
    }

    public static ShoppingBagCore shoppingBagCoreInstance() {
        // Same pattern. It can be reached first from customerCoreInstance, paymentCoreInstance or
        // buildLoyaltyCore, and only one of them builds the manager.
        if (sAsyncShoppingBagManager == null) {
            synchronized (CoreConfig.class) {
                if (sAsyncShoppingBagManager == null)
                    sAsyncShoppingBagManager = buildAsyncShoppingBagManager();
            }
        }
        return sAsyncShoppingBagManager;
    }

    public static FeatureDecisionCore featureDecisionInstance() {
        // Delegates to the double-checked builder below and exposes the result through the
        // FeatureDecisionCore type.
        return buildOrReturnFeatureToggleManager();
    }

    public static PaymentCore paymentCoreInstance() {
        // Same pattern. Building the payment manager first ensures the shopping bag manager
        // exists.
        if (sPaymentManager == null) {
            synchronized (CoreConfig.class) {
                if (sPaymentManager == null)
                    sPaymentManager = buildPaymentManager();
            }
        }
        return sPaymentManager;
    }

    /**
     * Thread safe singleton implementation using double check locking.
     */
    private static FeatureToggleManager buildOrReturnFeatureToggleManager() {
        if (sFeatureToggleManager == null) {
            synchronized (CoreConfig.class) {
                if (sFeatureToggleManager == null)
                    sFeatureToggleManager = new FeatureToggleManager();
            }
        }
        return sFeatureToggleManager;
    }

    /**
     * Every persistence handler here is newly created by PersistentConfig on each call. Only the
     * managers reached through buildLoyaltyCore's cached accessor are shared.
     */
    private static CustomerManager buildCustomerManager() {

        CustomerPersistence customerPersistence = PersistentConfig.buildCustomerPersistence();
        ShoppingBagPersistence shoppingBagPersistence = PersistentConfig.buildShoppingBagPersistence();
        FavoriteMealPersistence favoriteMealPersistence = PersistentConfig.buildFavoriteMealPersistence();
        OrderPersistence orderPersistence = PersistentConfig.buildOrderPersistence();
        OffersPersistence offersPersistence = PersistentConfig.buildOffersPersistence();
        LocationPersistence locationPersistence = PersistentConfig.buildLocationPersistence();
        LoyaltyCore loyaltyCore = buildLoyaltyCore();
        AnalyticsCore analyticsCore = buildAnalyticsCore();

        // A new NetworkSecurityManager is made for each CustomerManager built.
        NetworkSecurityManager mNetworkSecurityManager = new NetworkSecurityManager();

        return new CustomerManager(customerPersistence,
                shoppingBagPersistence,
                favoriteMealPersistence,
                orderPersistence,
                offersPersistence,
                locationPersistence,
                loyaltyCore,
                analyticsCore,
                mNetworkSecurityManager
        );
    }

    /**
     * Not cached here; it returns whatever LocationManager.getInstance yields for a freshly
     * obtained device location component.
     */
    public static LocationCore buildLocationCore() {

        DeviceLocation deviceLocation = ComponentConfig.buildLocationComponentInterface();

        return LocationManager.getInstance(deviceLocation);
    }

    private static AsyncShoppingBagManager buildAsyncShoppingBagManager() {

        ShoppingBagPersistence shoppingBagPersistence = PersistentConfig.buildShoppingBagPersistence();
        CustomerPersistence customerPersistence = PersistentConfig.buildCustomerPersistence();
        DeliveryPersistenceHandler deliveryPersistence = PersistentConfig.buildDeliveryPersistence();
        // Reuses the cached menu manager but builds a new order core for each shopping bag
        // manager.
        MenuCore menuCore = CoreConfig.menuCoreInstance();
        OrderCore orderCore = CoreConfig.buildOrderCore();
        AnalyticsCore analyticsCore = buildAnalyticsCore();

        return new AsyncShoppingBagManager(shoppingBagPersistence,
                customerPersistence,
                deliveryPersistence,
                menuCore,
                orderCore,
                analyticsCore
        );
    }

    private static PaymentManager buildPaymentManager() {

        PaymentPersistence paymentPersistence = PersistentConfig.buildPaymentPersistence();
        OffersPersistence offersPersistence = PersistentConfig.buildOffersPersistence();
        // Uses the cached shopping bag manager, so payment and loyalty work against the same
        // instance.
        ShoppingBagCore shoppingBagCore = shoppingBagCoreInstance();
        return new PaymentManager(paymentPersistence,
                offersPersistence,
                shoppingBagCore
        );
    }

    /**
     * Not cached: each call builds a new AsyncOrderManager with fresh order and shopping bag
     * persistence.
     */
    public static OrderCore buildOrderCore() {
        OrderNetwork orderNetwork = NetworkConfig.buildOrderNetwork();
        OrderPersistence orderPersistence = PersistentConfig.buildOrderPersistence();
        ShoppingBagPersistence shoppingBagPersistence = PersistentConfig.buildShoppingBagPersistence();
        AnalyticsCore analyticsCore = buildAnalyticsCore();
        return new AsyncOrderManager(orderNetwork, orderPersistence, shoppingBagPersistence, analyticsCore);
    }

    /**
     * Builds the same kind of AsyncOrderManager from the same dependencies as buildOrderCore,
     * returning a new one on each call.
     */
    public static OrderCore loginTokenCore() {
        OrderNetwork orderNetwork = NetworkConfig.buildOrderNetwork();
        OrderPersistence orderPersistence = PersistentConfig.buildOrderPersistence();
        ShoppingBagPersistence shoppingBagPersistence = PersistentConfig.buildShoppingBagPersistence();
        AnalyticsCore analyticsCore = buildAnalyticsCore();
        return new AsyncOrderManager(orderNetwork, orderPersistence, shoppingBagPersistence, analyticsCore);
    }

    private static AsyncMenuManager buildAsyncMenuManager() {

        MenuNetwork menuNetwork = NetworkConfig.buildMenuNetwork();
        MenuPersistence menuPersistence = PersistentConfig.buildMenuPersistence();
        CampaignInMemoryRepository campaignInMemoryRepository = PersistentConfig.buildCampaignRepository();
        // Called while the menu lock is held. It re-enters the CoreConfig monitor and caches the
        // recommendations core first if it is not yet built.
        RecommendationsCore recommendationsCore = CoreConfig.recommendationCoreInstance();
        DeviceInfoManager deviceInfoManager = new DeviceInfoManager();
        return new AsyncMenuManager(menuNetwork,
                menuPersistence,
                campaignInMemoryRepository,
                deviceInfoManager,
                recommendationsCore);
    }

    /**
     * Not cached. It pulls the cached menu manager but creates the location, network and
     * persistence dependencies anew.
     */
    public static PreferenceCore buildPreferenceCore() {
        DeviceLocation deviceLocation = ComponentConfig.buildLocationComponentInterface();
        PreferenceNetwork preferenceNetwork = NetworkConfig.buildPreferenceNetwork();
        LocationPersistence locationPersistence = PersistentConfig.buildLocationPersistence();
        FavoriteMealPersistence favoriteMealPersistence = PersistentConfig.buildFavoriteMealPersistence();
        CustomerPersistence customerPersistence = PersistentConfig.buildCustomerPersistence();
        MenuCore menuCore = CoreConfig.menuCoreInstance();
        return new AsyncPreferenceManager(deviceLocation, preferenceNetwork, locationPersistence, favoriteMealPersistence, menuCore, customerPersistence);
    }

    /**
     * Runs once through recommendationCoreInstance, wrapping dictionary persistence from
     * PersistentConfig.
     */
    private static RecommendationsCore buildRecommendationsCore() {
        RecommendationsDictionaryPersistence recommendationsDictionaryPersistence = PersistentConfig.buildRecommendationsDictionaryPersistence();
        return new RecommendationsManager(recommendationsDictionaryPersistence);
    }

    public static NutritionCore buildNutritionCore() {
        return NutritionManager.getInstance();
    }

    /**
     * Public and uncached, so each call yields a new AsyncLoyaltyManager. Its shopping bag
     * dependency is the cached one, which may be built here on first use.
     */
    public static LoyaltyCore buildLoyaltyCore() {
        LoyaltyNetwork loyaltyNetwork = NetworkConfig.buildLoyaltyNetwork();
        CustomerPersistence mCustomerPersistence = PersistentConfig.buildCustomerPersistence();
        ShoppingBagCore mShoppingBagCore = shoppingBagCoreInstance();
        AnalyticsCore mAnalyticsCore = buildAnalyticsCore();
        PaymentPersistence mPaymentPersistence = PersistentConfig.buildPaymentPersistence();
        return new AsyncLoyaltyManager(loyaltyNetwork, mCustomerPersistence, mShoppingBagCore, mAnalyticsCore, mPaymentPersistence);
    }

    /**
     * This method, analyticsCoreInstance and buildAnalyticsFulfillmentCore all return
     * AsyncAnalyticsManager.getInstance(), exposed under different interfaces.
     */
    public static AnalyticsCore buildAnalyticsCore() {
        return AsyncAnalyticsManager.getInstance();
    }

    public static AnalyticsCore analyticsCoreInstance() {
        return buildAnalyticsCore();
    }

    public static AnalyticsFulfillmentCore buildAnalyticsFulfillmentCore() {
        return AsyncAnalyticsManager.getInstance();
    }

    /**
     * Delegates to CrashReportManager.getInstance, with no caching in this class.
     */
    public static CrashReportCore buildCrashReportCore() {
        return CrashReportManager.getInstance();
    }
}

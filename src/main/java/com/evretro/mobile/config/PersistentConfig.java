/*
 * Package-private factory that CoreConfig uses to build persistence handlers. Each method wraps a
 * storage repository in a handler. Some repositories are constructed fresh per call, while the
 * campaign, offers, delivery secure and recommendations dictionary stores come from their classes'
 * getInstance. Every method returns a new handler object except buildCampaignRepository and
 * buildOffersPersistence, which return the getInstance result directly.
 */
package com.evretro.mobile.config;

import com.evretro.mobile.persistence.manager.customer.CustomerPersistence;
import com.evretro.mobile.persistence.manager.customer.CustomerPersistenceHandler;
import com.evretro.mobile.persistence.manager.customer.OffersPersistence;
import com.evretro.mobile.persistence.manager.customer.PaymentPersistence;
import com.evretro.mobile.persistence.manager.customer.PaymentPersistenceHandler;
import com.evretro.mobile.persistence.manager.delivery.DeliveryPersistenceHandler;
import com.evretro.mobile.persistence.manager.favorite.FavoriteMealPersistence;
import com.evretro.mobile.persistence.manager.favorite.FavoriteMealPersistenceHandler;
import com.evretro.mobile.persistence.manager.location.LocationPersistence;
import com.evretro.mobile.persistence.manager.location.LocationPersistenceHandler;
import com.evretro.mobile.persistence.manager.menu.MenuPersistence;
import com.evretro.mobile.persistence.manager.menu.MenuPersistenceHandler;
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistence;
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistenceHandler;
import com.evretro.mobile.persistence.manager.order.OrderPersistence;
import com.evretro.mobile.persistence.manager.order.OrderPersistenceHandler;
import com.evretro.mobile.persistence.manager.recommendations.RecommendationsDictionaryPersistence;
import com.evretro.mobile.persistence.manager.recommendations.RecommendationsDictionaryPersistenceHandler;
import com.evretro.mobile.persistence.repository.CampaignInMemoryRepository;
import com.evretro.mobile.persistence.repository.CustomerLocalStorage;
import com.evretro.mobile.persistence.repository.DeliverySecurePreferences;
import com.evretro.mobile.persistence.repository.FavoriteMealInMemoryRepository;
import com.evretro.mobile.persistence.repository.HistoryRewardOrdersSharedPreferences;
import com.evretro.mobile.persistence.repository.LocationSqlite;
import com.evretro.mobile.persistence.repository.MenuInMemoryRepository;
import com.evretro.mobile.persistence.repository.OfferSharedPreferences;
import com.evretro.mobile.persistence.repository.OrderDataRepository;
import com.evretro.mobile.persistence.repository.RecommendationsDictionaryInMemoryRepository;
import com.evretro.mobile.persistence.repository.ShoppingBagSharedPreferences;

/**
 * Package-private, so only classes in this package can build persistence through it.
 */
class PersistentConfig {

    static CustomerPersistence buildCustomerPersistence() {
        // A new local storage object per call. Whether separate instances see the same data is
        // decided inside CustomerLocalStorage.
        CustomerLocalStorage localStorage = new CustomerLocalStorage();
        return new CustomerPersistenceHandler(localStorage);
    }

    static LocationPersistence buildLocationPersistence() {
        LocationSqlite sqliteLocationRepository = new LocationSqlite();
        return new LocationPersistenceHandler(sqliteLocationRepository);
    }

    static ShoppingBagPersistence buildShoppingBagPersistence() {
        // A new preferences object per call; several factories below also create their own.
        ShoppingBagSharedPreferences shoppingBagSharedPreferences = new ShoppingBagSharedPreferences();
        return new ShoppingBagPersistenceHandler(shoppingBagSharedPreferences);
    }

    static CampaignInMemoryRepository buildCampaignRepository() {
        return CampaignInMemoryRepository.getInstance();
    }

    static OffersPersistence buildOffersPersistence() {
        // Returns the OffersPersistence instance itself, with no handler wrapped around it.
        return OffersPersistence.getInstance();
    }

    static DeliveryPersistenceHandler buildDeliveryPersistence() {
        // Pairs the secure preferences from getInstance with a newly created shopping bag
        // preferences object.
        DeliverySecurePreferences deliverysecure = DeliverySecurePreferences.getInstance();
        ShoppingBagSharedPreferences shoppingBagSharedPreferences = new ShoppingBagSharedPreferences();
        return new DeliveryPersistenceHandler(deliverysecure, shoppingBagSharedPreferences);
    }

    static PaymentPersistence buildPaymentPersistence() {
        // Reuses buildCustomerPersistence, so every payment handler gets its own new customer
        // handler and local storage.
        CustomerPersistence customerPersistence = buildCustomerPersistence();
        OfferSharedPreferences offerSharedPreferences = new OfferSharedPreferences();
        return new PaymentPersistenceHandler(customerPersistence, offerSharedPreferences);
    }

    static MenuPersistence buildMenuPersistence() {
        MenuInMemoryRepository menuInMemoryRepository = new MenuInMemoryRepository();
        return new MenuPersistenceHandler(menuInMemoryRepository);
    }

    static OrderPersistence buildOrderPersistence() {

        // The order handler combines a data repository with a HistoryRewardOrdersSharedPreferences
        // store, both created per call.
        OrderDataRepository orderRepo = new OrderDataRepository();
        HistoryRewardOrdersSharedPreferences sharedPrefs = new HistoryRewardOrdersSharedPreferences();

        return new OrderPersistenceHandler(orderRepo,sharedPrefs);
    }

    static FavoriteMealPersistence buildFavoriteMealPersistence() {
        // A new in-memory repository per call, so each favorite meal handler starts from its own
        // repository object.
        FavoriteMealInMemoryRepository favoriteMealInMemoryRepository = new FavoriteMealInMemoryRepository();
        return new FavoriteMealPersistenceHandler(favoriteMealInMemoryRepository);
    }

    static RecommendationsDictionaryPersistence buildRecommendationsDictionaryPersistence() {
        // The handler is new on each call but wraps the repository returned by getInstance.
        RecommendationsDictionaryInMemoryRepository recommendationsDictionaryInMemoryRepository = RecommendationsDictionaryInMemoryRepository.getInstance();
        return new RecommendationsDictionaryPersistenceHandler(recommendationsDictionaryInMemoryRepository);
    }
}

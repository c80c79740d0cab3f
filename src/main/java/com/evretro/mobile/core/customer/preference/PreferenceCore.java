/*
 * Declares the favorites API in two kinds of method. Some return their answer directly:
 * setFavoriteStatusForLocations, hasFavoriteMeals, isFavoriteItem, isFavoriteBag, the
 * favoriteMealFor lookups and getLocalFavoriteMeals. The others load, save or delete favorite
 * locations and meals and answer through a callback. AsyncPreferenceManager moves only the
 * callback methods onto a worker thread.
 */
package com.evretro.mobile.core.customer.preference;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.util.List;

/**
 * The customer's favorite locations and favorite meals.
 */
public interface PreferenceCore {

    /**
     * Gives its answer as the returned list rather than through a callback, so it is answered on
     * the caller's thread.
     */
    List<EvretroLocation> setFavoriteStatusForLocations(List<EvretroLocation> locations);

    void getFavoriteLocations(boolean acquireLocation, FavoriteLocationResponseCallback callback);

    void saveFavoriteLocation(EvretroLocation location, CoreBaseResponselessListener callback);

    void deleteFavoriteLocation(EvretroLocation location, CoreBaseResponselessListener callback);

    boolean hasFavoriteMeals();

    void getFavoriteMeals(FavoriteMealsResponseCallback callback);

    void deleteFavoriteMeal(FavoriteMeal meal, CoreBaseResponseListener callback);

    void saveFavoriteMeal(FavoriteMeal meal, SaveFavoriteResponseListener callback);

    void saveFavoriteMeal(FavoriteMeal meal, boolean shouldOverwrite, SaveFavoriteResponseListener callback);

    boolean isFavoriteItem(BagItem item, boolean ignoreItemQuantity);

    boolean isFavoriteBag(ShoppingBag bag);

    FavoriteMeal favoriteMealForBag(ShoppingBag bag);

    FavoriteMeal favoriteMealForItem(BagItem item);

    void clearFavorites();

    List<FavoriteMeal> getLocalFavoriteMeals();

    /**
     * Declares no methods of its own; it names the listener type for a location list so
     * AsyncPreferenceManager can wrap it, and the meals callback below does the same for a meal
     * list.
     */
    interface FavoriteLocationResponseCallback extends CoreBaseResponseListener<EvretroLocation.EvretroLocationList> {
    }

    interface FavoriteMealsResponseCallback extends CoreBaseResponseListener<List<FavoriteMeal>> {
    }

    /**
     * Told the saved meal, or, when the meal's name is already in use and overwriting was not
     * asked for, that meal in onNameConflictResult.
     */
    interface SaveFavoriteResponseListener extends CoreBaseResponseListener<FavoriteMeal> {

        void onNameConflictResult(FavoriteMeal meal);
    }
}

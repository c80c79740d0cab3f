/*
 * Keeps the user's favourite meals and whether they came from the service.
 */
package com.evretro.mobile.persistence.manager.favorite;

import com.evretro.mobile.presentation.model.FavoriteMeal;

import java.util.List;

public interface FavoriteMealPersistence {
    List<FavoriteMeal> fetchAllFavoriteMeals();

    void saveFavoriteMeals(List<FavoriteMeal> favoriteMeals);

    void saveFavoriteMeal(FavoriteMeal meal);

    void deleteFavoriteMeal(FavoriteMeal meal);

    boolean isFavoriteNameAvailable(String name);

    boolean hasSyncedToService();

    void setSyncedToService(boolean synced);

    void clear();
}

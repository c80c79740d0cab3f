/*
 * The favorites service calls: favorite locations and favorite meals of the signed-in customer.
 * Each reports to the listener it is given.
 */
package com.evretro.mobile.network.customer.preference;

import android.location.Location;

import com.evretro.mobile.network.NetworkRequestCompletionListener;
import com.evretro.mobile.network.model.ServiceFavoriteMeal;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.FavoriteMeal;

public interface PreferenceNetwork {

    /**
     * Favorite locations are fetched using an android Location. Save and delete take an
     * EvretroLocation instead, and PreferenceNetworkHandler's delete sends only that location's
     * id.
     */
    void getFavoriteLocations(Location location, NetworkRequestCompletionListener<EvretroLocation.EvretroLocationList> listener);

    /**
     * The save and delete listeners use the raw type, so their replies carry no declared data
     * type.
     */
    void saveFavoriteLocation(EvretroLocation location, NetworkRequestCompletionListener listener);

    void deleteFavoriteLocation(EvretroLocation location, NetworkRequestCompletionListener listener);

    void getFavoriteMeals(EvretroLocation location, NetworkRequestCompletionListener<ServiceFavoriteMeal.List> listener);

    /**
     * PreferenceNetworkHandler deletes a meal by sending only its name.
     */
    void deleteFavoriteMeal(FavoriteMeal meal, NetworkRequestCompletionListener listener);

    /**
     * Saving needs a location as well as the meal, and the listener receives a single
     * ServiceFavoriteMeal.
     */
    void saveFavoriteMeal(EvretroLocation location, FavoriteMeal meal, NetworkRequestCompletionListener<ServiceFavoriteMeal> listener);
}

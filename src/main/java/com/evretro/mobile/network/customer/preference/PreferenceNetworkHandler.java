/*
 * Implements PreferenceNetwork by building one favorites request per call, with the session token
 * and device id read from NetworkSecurityManager at that moment, and sending it with the caller's
 * listener. A favorite meal is sent in the service form: one meal item per bag item, one product
 * per sales item (each child of a group item), one component per modifier.
 */
package com.evretro.mobile.network.customer.preference;

import android.location.Location;

import com.evretro.mobile.network.NetworkRequestCompletionListener;
import com.evretro.mobile.network.customer.preference.request.DeleteFavoriteLocationRequest;
import com.evretro.mobile.network.customer.preference.request.DeleteFavoriteMealRequest;
import com.evretro.mobile.network.customer.preference.request.GetFavoriteLocationsRequest;
import com.evretro.mobile.network.customer.preference.request.GetFavoriteMealsRequest;
import com.evretro.mobile.network.customer.preference.request.SaveFavoriteLocationRequest;
import com.evretro.mobile.network.customer.preference.request.SaveFavoriteMealRequest;
import com.evretro.mobile.network.model.Component;
import com.evretro.mobile.network.model.MealItem;
import com.evretro.mobile.network.model.Product;
import com.evretro.mobile.network.model.ServiceFavoriteMeal;
import com.evretro.mobile.network.security.NetworkSecurityManager;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;

import java.util.ArrayList;
import java.util.List;

public class PreferenceNetworkHandler implements PreferenceNetwork {

    /**
     * This is created once per handler and queried on every call, so each request gets the token
     * and device id current at that moment.
     */
    private final NetworkSecurityManager mSecurityManager;

    public PreferenceNetworkHandler() {
        this.mSecurityManager = new NetworkSecurityManager();
    }

    @Override
    public void getFavoriteLocations(Location location, NetworkRequestCompletionListener<EvretroLocation.EvretroLocationList> listener) {
        // Unlike LoyaltyNetworkHandler, the session token is passed exactly as returned, with no
        // empty-string default when it is missing.
        new GetFavoriteLocationsRequest(location, mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId()).execute(listener);
    }

    @Override
    public void saveFavoriteLocation(EvretroLocation location, NetworkRequestCompletionListener listener) {
        new SaveFavoriteLocationRequest(location, mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId()).execute(listener);
    }

    @Override
    public void deleteFavoriteLocation(EvretroLocation location, NetworkRequestCompletionListener listener) {
        // Only the location's id reaches the delete request. A null location throws
        // NullPointerException here before any request is built.
        new DeleteFavoriteLocationRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), location.getId()).execute(listener);
    }

    @Override
    public void getFavoriteMeals(EvretroLocation location, NetworkRequestCompletionListener<ServiceFavoriteMeal.List> listener) {
        // The argument order differs from GetFavoriteLocationsRequest: here the token and device
        // id come first and the location last.
        new GetFavoriteMealsRequest(mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId(), location).execute(listener);
    }

    @Override
    public void deleteFavoriteMeal(FavoriteMeal meal, NetworkRequestCompletionListener listener) {
        // Deletion is keyed only by the meal's name. A null meal throws here before anything is
        // sent.
        new DeleteFavoriteMealRequest(meal.getName(), mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId()).execute(listener);
    }

    @Override
    public void saveFavoriteMeal(EvretroLocation location, FavoriteMeal meal, NetworkRequestCompletionListener<ServiceFavoriteMeal> listener) {
        // The meal is converted to service form before the request exists, so a null meal throws
        // at this point and nothing is sent.
        new SaveFavoriteMealRequest(location, toServiceFavoriteMeal(meal), mSecurityManager.getSessionToken(), mSecurityManager.getDeviceId()).execute(listener);
    }

    private static ServiceFavoriteMeal toServiceFavoriteMeal(FavoriteMeal meal) {
        ServiceFavoriteMeal serviceMeal = new ServiceFavoriteMeal();
        serviceMeal.setMealName(meal.getName());
        // Items start as an empty list, so a meal whose getItems is null still sends an empty
        // items array rather than null.
        List<MealItem> items = new ArrayList<>();
        if (meal.getItems() != null) {
            for (BagItem bagItem : meal.getItems()) {
                MealItem mealItem = new MealItem();
                mealItem.setMenuItemId(bagItem.getMenuItemId());
                mealItem.setQuantity(bagItem.getQuantity());
                List<Product> products = new ArrayList<>();
                // A group becomes one MealItem whose products are its children; the group's own
                // sales item id and modifiers are not sent. For example, a group of quantity 2
                // with two children gives a MealItem of quantity 2 holding two products, each with
                // its child's quantity.
                if (bagItem.isGroup()) {
                    for (BagItem child : bagItem.getBagItems()) {
                        // Null children are skipped, so the product count can be lower than the
                        // number of children.
                        if (child != null) {
                            products.add(toProduct(child));
                        }
                    }
                } else {
                    // A plain item becomes a single product carrying the same quantity as its
                    // MealItem.
                    products.add(toProduct(bagItem));
                }
                mealItem.setProducts(products);
                items.add(mealItem);
            }
        }
        serviceMeal.setItems(items);
        return serviceMeal;
    }

    private static Product toProduct(BagItem bagItem) {
        Product product = new Product();
        product.setSalesItemId(bagItem.getSalesItemId());
        product.setQuantity(bagItem.getQuantity());
        List<Component> components = new ArrayList<>();
        // Null modifiers give an empty components list, never null.
        if (bagItem.getModifiers() != null) {
            for (ModifierInstance modifier : bagItem.getModifiers()) {
                Component component = new Component();
                component.setModifierGroupId(modifier.getGroupId());
                component.setModifierId(modifier.getId());
                // The modifier's action id is stored in the component's action field.
                component.setAction(modifier.getActionId());
                component.setQuantity(modifier.getQuantity());
                components.add(component);
            }
        }
        product.setComponents(components);
        return product;
    }
}

/*
 * Turns the user's favorite locations and favorite meals into local device state and keeps it in
 * step with the remote preference service. Location favorites are saved or removed on the server
 * first, and local persistence is updated only inside the success callback. Favorite meals are
 * read from local persistence once a sync flag is set. Otherwise they are fetched from the network
 * and rebuilt against the current site's menu, because the service sends only ids that must be
 * resolved into bag items. The query methods compare a bag or item with the stored meals through
 * BagItem equality and quantity.
 */
package com.evretro.mobile.core.customer.preference;

import android.location.Location;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.location.DeviceLocation;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.network.NetworkRequestCompletionListener;
import com.evretro.mobile.network.NetworkResponse;
import com.evretro.mobile.network.customer.preference.PreferenceNetwork;
import com.evretro.mobile.network.model.Component;
import com.evretro.mobile.network.model.MealItem;
import com.evretro.mobile.network.model.Product;
import com.evretro.mobile.network.model.ServiceFavoriteMeal;
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence;
import com.evretro.mobile.persistence.manager.favorite.FavoriteMealPersistence;
import com.evretro.mobile.persistence.manager.location.LocationPersistence;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager for all user preferences for the Core package.
 * This class represents the backend support for all "user" settings 
 * Favorites, preferred location, etc...
 */
public class PreferenceManager implements PreferenceCore {

	/**
	 * Used only to read the last best device location when favorite locations are requested with
	 * acquireLocation set.
	 */
	private final DeviceLocation mDeviceLocation;
	private final PreferenceNetwork mPreferenceNetwork;
	private final LocationPersistence mLocationPersistence;
	/**
	 * Holds the local favorite meals and the sync flag that decides whether getFavoriteMeals reads
	 * locally or goes to the network.
	 */
	private final FavoriteMealPersistence mFavoriteMealPersistence;
	private final MenuCore mMenuCore;
	private final CustomerPersistence mCustomerPersistence;

	/**
	 * Only stores the collaborators and makes no calls, so construction has no side effects.
	 */
	public PreferenceManager(DeviceLocation deviceLocation, PreferenceNetwork preferenceNetwork, LocationPersistence preferencePersistence,
							 FavoriteMealPersistence favoritePersistence, MenuCore menuCore, CustomerPersistence customerPersistence) {
		mDeviceLocation = deviceLocation;
		mPreferenceNetwork = preferenceNetwork;
		mLocationPersistence = preferencePersistence;
		mFavoriteMealPersistence = favoritePersistence;
		mCustomerPersistence = customerPersistence;
		mMenuCore = menuCore;
	}

	@Override
	public List<EvretroLocation> setFavoriteStatusForLocations(
			List<EvretroLocation> locations) {

		// Mutates and returns the list it is given rather than a copy. Ids are matched
		// case-insensitively, so "ab12" in the input matches a stored favorite "AB12".
		List<EvretroLocation> favorites = mLocationPersistence.fetchAllFavoriteLocations();

		for (EvretroLocation nonFav : locations) {

			String nonFavId = nonFav.getId();

			// Resetting first means a location with no persisted counterpart always ends as
			// non-favorite, while a matched one copies the stored flag instead of being forced to
			// true.
			nonFav.setIsFavorite(false);

			for (EvretroLocation fav : favorites) {
				if (fav.getId().equalsIgnoreCase(nonFavId)) {
					nonFav.setIsFavorite(fav.getIsFavorite());
				}
			}
		}
		return locations;
	}

	@Override
	public void getFavoriteLocations(boolean acquireLocation, final FavoriteLocationResponseCallback callback) {

		// Stays null when acquireLocation is false, and that null is passed straight to the
		// network request.
		Location bestLocation = null;

		// fetch the user's latitude and longitude
		if (acquireLocation) {
			bestLocation = mDeviceLocation.retrieveLastBestLocation();
		}

		mPreferenceNetwork.getFavoriteLocations(bestLocation, new NetworkRequestCompletionListener<EvretroLocation.EvretroLocationList>() {

			@Override
			public void onComplete(NetworkResponse<EvretroLocation.EvretroLocationList> response) {
				if (response.isSuccessResponse()) {

					List<EvretroLocation> persistedLocations = mLocationPersistence.fetchAllLocations();

					// reset existing favorites then store the new favorites
					for (EvretroLocation location : persistedLocations) {
						location.setIsFavorite(false);
						mLocationPersistence.updateFavoriteLocation(location);
					}

					// Every location the service returns is flagged and written one at a time, and
					// the callback then receives that same list.
					for (EvretroLocation favorite : response.getData()) {
						favorite.setIsFavorite(true);
						mLocationPersistence.updateFavoriteLocation(favorite);
					}
					
					if (callback != null) {
						callback.onCompletionSuccess(response.getData());
					}
				} else if (callback != null) {
					callback.onCompletionFailure(response.getServiceMessage());
				}
			}
		});
	}

	@Override
	public void saveFavoriteLocation(final EvretroLocation location, final CoreBaseResponselessListener callback) {

		// The local flag and persistence change only after the server reports success, so a failed
		// request leaves the device state as it was.
		mPreferenceNetwork.saveFavoriteLocation(location, new NetworkRequestCompletionListener() {

			@Override
			public void onComplete(NetworkResponse response) {
				if (response.isSuccessResponse()) {
					location.setIsFavorite(true);
					mLocationPersistence.updateFavoriteLocation(location);
					if (callback != null) {
						callback.onCompletionSuccess();
					}
				} else if (callback != null){
					callback.onCompletionFailure(response.getServiceMessage());
				}
			}
		});

	}

	@Override
    public void deleteFavoriteLocation(final EvretroLocation location, final CoreBaseResponselessListener callback) {

		mPreferenceNetwork.deleteFavoriteLocation(location, new NetworkRequestCompletionListener() {

			@Override
			public void onComplete(NetworkResponse response) {
				if (response.isSuccessResponse()) {
					
					// Mirrors saveFavoriteLocation: the local record is cleared only after the
					// server accepts the delete.
					location.setIsFavorite(false);
					mLocationPersistence.updateFavoriteLocation(location);
					
				    if (callback != null) {
						callback.onCompletionSuccess();
					}
				} else if (callback != null) {
					callback.onCompletionFailure(response.getServiceMessage());
				}

			}
		});

    }

	@Override
	public boolean hasFavoriteMeals() {

		boolean favoritesExist = false;

		// Until a network fetch has completed and set the sync flag, this returns false even if
		// meals were stored locally by other means.
		boolean synced = mFavoriteMealPersistence.hasSyncedToService();

		if (synced) {
			List<FavoriteMeal> storedMeals = mFavoriteMealPersistence.fetchAllFavoriteMeals();

			if (storedMeals != null) {
				favoritesExist = !(new ArrayList<FavoriteMeal>(storedMeals)).isEmpty();
			}
		}

		return favoritesExist;
	}

	@Override
	public void getFavoriteMeals(final FavoriteMealsResponseCallback callback) {

		// When synced, the callback fires synchronously with a copy of the stored meals; otherwise
		// the result arrives later through the network path.
		boolean synced = mFavoriteMealPersistence.hasSyncedToService();

		if (synced) {

			List<FavoriteMeal> storedMeals = mFavoriteMealPersistence.fetchAllFavoriteMeals();

			if (storedMeals != null) {
				List<FavoriteMeal> favoriteMeals = new ArrayList<FavoriteMeal>(storedMeals);

				if (callback != null) {
					callback.onCompletionSuccess(favoriteMeals);
				}
			}

		} else {
			getFavoriteMealsFromNetwork(callback);
		}

	}

	private void getFavoriteMealsFromNetwork(final FavoriteMealsResponseCallback callback) {

		//  Get the current location to retrieve the site's menu. The menu is 
		// necessary in order to generate the Favorite Meals
		final EvretroLocation location = mCustomerPersistence.loadCurrentLocation();

		mPreferenceNetwork.getFavoriteMeals(location, new NetworkRequestCompletionListener<ServiceFavoriteMeal.List>() {

			@Override
			public void onComplete(final NetworkResponse<ServiceFavoriteMeal.List> response) {
				if (response.isSuccessResponse()) {

					List<ServiceFavoriteMeal> meals = response.getData();

					final List<FavoriteMeal> favoriteMeals = new ArrayList<FavoriteMeal>();

					// An empty or null response reports success with an empty list but never sets
					// the sync flag, so the next getFavoriteMeals call goes back to the network.
					if (meals != null && !meals.isEmpty()) {
						saveFavoriteMealsToDevice(location, favoriteMeals, meals, callback);
					} else {
						// No Favorite Meals
						if (callback != null) {
							callback.onCompletionSuccess(favoriteMeals);
						}
					}
				} else if (callback != null){
					callback.onCompletionFailure(response.getServiceMessage());
				}
			}
		});
	}
	
	private void saveFavoriteMealsToDevice(final EvretroLocation location,
			final List<FavoriteMeal> favoriteMeals,
			final List<ServiceFavoriteMeal> meals,
			final FavoriteMealsResponseCallback callback) {
		// The site menu is needed to turn service sales item ids into bag items. If the menu fetch
		// fails, its message is passed through unchanged and nothing is saved.
		mMenuCore.getSiteMenu(location, new MenuCore.MenuFetchCallback() {


			@Override
			public void onCompletionSuccess(final Menu menu) {
				// transform the service Meals to FavoriteMeals
				for (ServiceFavoriteMeal m : meals) {
					FavoriteMeal meal = createFavoriteMeal(m, menu);
					favoriteMeals.add(meal);
				}
				
				// The meals are saved before the sync flag is set, so the flag is raised only
				// after the save call has run.
				mFavoriteMealPersistence.saveFavoriteMeals(favoriteMeals);
				mFavoriteMealPersistence.setSyncedToService(true);

				if (callback != null) {
					callback.onCompletionSuccess(favoriteMeals);
				}
			}
			
			@Override
			public void onCompletionFailure(String failureMessage) {
				if (callback != null) {
					callback.onCompletionFailure(failureMessage);
				}				
			}
		});
	}
	
	/**
	 * Builds one meal and merges repeated items into one entry with a summed quantity. For
	 * example, service items A×2, B×1, A×3 become A×5 and B×1.
	 */
	private FavoriteMeal createFavoriteMeal(ServiceFavoriteMeal meal, Menu menu) {

		FavoriteMeal favoriteMeal = new FavoriteMeal();
		favoriteMeal.setName(meal.getMealName());

		// Cycle through Items and create BagItems
		List<BagItem> bagItems = new ArrayList<BagItem>();
		for (MealItem item : meal.getItems()) {

			BagItem bagItem = generateBagItem(item, menu);

			// This logic is intended for the scenario where the meal being generated
			// holds multiple instances of the same item. This loop will resolve the
			// instances into one instance with a quantity.
			
			BagItem oldBagItem = null;
			int currentQty = bagItem.getQuantity();
			int oldQty = 0;
			
			for (BagItem existingBagItem : bagItems) {
				oldQty = existingBagItem.getQuantity();
				// Both quantities are forced to 1 before equals, so items that differ only in
				// count compare as the same item.
				existingBagItem.setQuantity(1);

				bagItem.setQuantity(1); 

				if (existingBagItem.equals(bagItem)) {	
					oldBagItem = existingBagItem;
					break;
				} else {
					// On a mismatch the existing item's real quantity is put back, leaving the
					// list unchanged by the probe.
					existingBagItem.setQuantity(oldQty);
				}

			}

			if (oldBagItem != null) {
				// Increment
				oldBagItem.setQuantity(oldQty + currentQty);

			} else {
				bagItem.setQuantity(currentQty);
				bagItems.add(bagItem);
			}

		}
		
		favoriteMeal.setItems(bagItems);
		
		return favoriteMeal;

	}

	/**
	 * A single product gives a plain bag item. Several products give a parent bag item that holds
	 * one child per product. Zero products fall through to the unavailable placeholder.
	 */
	private BagItem generateBagItem(MealItem mealItem, Menu menu) {
		
		BagItem bagItem = null;

		// If site menu doesn't have it, it should be null
		if (mealItem.getProducts().size() == 1) {

			// bagItemFromProduct never returns null, so the setters below always have an object to
			// act on.
			bagItem = bagItemFromProduct(mealItem.getProducts().get(0), menu);


			bagItem.setMenuItemId(mealItem.getMenuItemId());

			bagItem.setQuantity(mealItem.getProducts().get(0).getQuantity());

		} else if (mealItem.getProducts().size() > 1) {
			
			// The parent takes its quantity from the first product only, and each child carries
			// the meal item's menu item id.
			bagItem = new BagItem();

			for (Product product : mealItem.getProducts()) {

				BagItem combinedBagItem = bagItemFromProduct(product, menu);
				combinedBagItem.setMenuItemId(mealItem.getMenuItemId());
				bagItem.addBagItem(combinedBagItem);

			}

			bagItem.setQuantity(mealItem.getProducts().get(0).getQuantity());
			MenuItem menuItem = menu.findMenuItemWithId(mealItem.getMenuItemId());

			if (menuItem != null) {
				SalesItem dsi = menuItem.getDefaultSalesItem();
				bagItem.setMenuItemId(menuItem.getMenuItemId());
				bagItem.setDisplayName(menuItem.getDisplayName());
				// Without a default sales item, the fields fall back to 0, an empty string and
				// null instead of failing.
				bagItem.setSalesItemId(dsi != null ? dsi.getSalesItemId() : 0);
				bagItem.setUnitPrice(menuItem.getPrice());
				bagItem.setProductId(dsi != null ? dsi.getProductId() : "");
				bagItem.setName(menuItem.getName());
				bagItem.setNutritionData(dsi != null ? dsi.getNutritionData() : null);
				// The extended price is unit price times the quantity already set, for example
				// 3.50 and 2 give 7.00. If the menu item is not found, the parent keeps only its
				// children and quantity.
				bagItem.setExtendedPrice(bagItem.getUnitPrice() * bagItem.getQuantity());
				bagItem.setProductImageConfiguration(menuItem.getProductImageConfiguration());
			}
		}

		// If the item isn't in the menu -> return a bagItem whose display name marks it as unavailable.

		if (bagItem == null) {
			// Only the zero-product case reaches this point, since both other branches always
			// assign a bag item.
			bagItem = new BagItem();
			bagItem.setDisplayName(EvretroApplication.getInstance().getString(R.string.unavailable));
		}
		return bagItem;
	}

	@Override
	public void deleteFavoriteMeal(final FavoriteMeal meal, final CoreBaseResponseListener callback) {

		mPreferenceNetwork.deleteFavoriteMeal(meal, new NetworkRequestCompletionListener() {

			@Override
			public void onComplete(NetworkResponse response) {
				if (response.isSuccessResponse()) {
					
					
					// The meal is removed from local storage only after the service confirms the
					// delete.
					mFavoriteMealPersistence.deleteFavoriteMeal(meal);
					if (callback != null) {
						callback.onCompletionSuccess(meal);
					}
				} else if (callback != null) {
					callback.onCompletionFailure(response.getServiceMessage());
				}
			}
		});

	}

	@Override
	public void saveFavoriteMeal(final FavoriteMeal meal,
			final SaveFavoriteResponseListener callback) {
		// Delegates with shouldOverwrite false, so a name already in use is reported as a conflict
		// instead of being saved.
		saveFavoriteMeal(meal, false, callback);
	}
	
	@Override
	public void saveFavoriteMeal(final FavoriteMeal meal, boolean shouldOverwrite,
			final SaveFavoriteResponseListener callback) {
	
		// A name conflict ends the call at once, with no network request. Passing shouldOverwrite
		// true skips the name check entirely.
		if (!shouldOverwrite && !mFavoriteMealPersistence.isFavoriteNameAvailable(meal.getName())) {
			// name conflict
			callback.onNameConflictResult(meal);
		} else {

			final EvretroLocation location = mCustomerPersistence.loadCurrentLocation();

			mPreferenceNetwork.saveFavoriteMeal(location, meal, new NetworkRequestCompletionListener<ServiceFavoriteMeal>(){
				
				@Override
				public void onComplete(NetworkResponse<ServiceFavoriteMeal> response) {	
					if (response.isSuccessResponse()) {
						// The meal is stored locally only after the service accepts it. The
						// current location is sent along with it.
						mFavoriteMealPersistence.saveFavoriteMeal(meal);
						callback.onCompletionSuccess(meal);
					} else {
						callback.onCompletionFailure(response.getServiceMessage());
					}
				}
			});
		}
	}

	@Override
	public boolean isFavoriteItem(BagItem item, boolean ignoreItemQuantity) {

		boolean isFavorite = false;

		// Create a copy of the provided BagItem. Use a copy in case we make changes to it
		List<FavoriteMeal> meals = mFavoriteMealPersistence.fetchAllFavoriteMeals();
		// The check works on a copy, so forcing the quantity to 1 never changes the caller's item.
		// Only favorites with exactly one item can match.
		BagItem bagItemCopy = new BagItem(item);
		if (ignoreItemQuantity) {
			bagItemCopy.setQuantity(1);			
		}
		
		
		for (FavoriteMeal meal : meals) {
			
			if (meal.getItems().size() == 1) {
				BagItem mealItem = meal.getItems().get(0);
				if (bagItemCopy.equals(mealItem)) {
					isFavorite = true;
					break;
				}
			}
			
		}

		return isFavorite;
	}


	@Override
	public boolean isFavoriteBag(ShoppingBag bag) {

		boolean isFavorite = false;

		// A bag matches a meal only when the item counts are equal and the meal is more than a
		// single item of quantity 1. A lone single item is left to isFavoriteItem.
		List<FavoriteMeal> meals = mFavoriteMealPersistence.fetchAllFavoriteMeals();
		
		for (FavoriteMeal meal : meals) {
			
			List<BagItem> mealItems = new ArrayList<BagItem>(meal.getItems());
			int numMealItems = mealItems.size();
			int numBagItems = bag.getItems().size();
			
			
			// Number of Bag Items is consistent with Meal Items
			if ((numMealItems == numBagItems) 
					

				// If there is more than 1 meal item, or there is 1 but it's quantity is greater than 1
				&& (numMealItems > 1 || (mealItems.get(0).getQuantity() > 1))) {
				
					// Compare the meal items with the provided bag item 
					for (BagItem bagItem : bag.getItems()) {
						
							// indexOf relies on BagItem equality, and the match is removed only
							// when the quantities are also equal. For example, a meal [X×1, Y×2]
							// matches a bag [Y×2, X×1], but a bag with X×2 leaves X behind and
							// fails.
							int index = mealItems.indexOf(bagItem);
						
							if (index != -1) {

								BagItem match = mealItems.get(index);
							
								if (match.getQuantity() == bagItem.getQuantity()) {
									// Removal works on the copied list, so the stored meal's items
									// are never changed.
									mealItems.remove(match);
								}
							}
							
					}
					
					// At the end of processing, if the mealItems list is size 0 -> it's a match
					if (mealItems.isEmpty()) {
						isFavorite = true;
						break;
					}
				}
			
		}

		return isFavorite;
	}

	@Override
	public FavoriteMeal favoriteMealForBag(ShoppingBag bag) {

		FavoriteMeal match = null;
		List<FavoriteMeal> meals = mFavoriteMealPersistence.fetchAllFavoriteMeals();


		// Unlike isFavoriteBag, there is no check that the counts are equal, so a bag holding
		// every meal item plus extra items still returns this meal.
		for (FavoriteMeal meal : meals) {

			// If there is more than 1 meal item, or there is 1 but it's quantity is greater than 1
			// i.e. It's a combination, meal, etc.
			if (meal.getItems().size() > 1 || (meal.getItems().get(0).getQuantity() > 1)) {

				// Copy the meal's items so removals leave the meal untouched
				List<BagItem> mealItems = new ArrayList<BagItem>(meal.getItems());

				// Compare the meal items with the provided bag item 
				for (BagItem bagItem : bag.getItems()) {

					int index = mealItems.indexOf(bagItem);

					if (index != -1) {

						BagItem item = mealItems.get(index);

						if (item.getQuantity() == bagItem.getQuantity()) {
							mealItems.remove(item);
						}
					}

				}

				// At the end of processing, if the mealItems list is size 0 -> it's a match
				if (mealItems.size() == 0) {
					match = meal;
					break;
				}

			} 

		}

		return match;

	}
	
	@Override
	public FavoriteMeal favoriteMealForItem(final BagItem item) {

		FavoriteMeal match = null;
		List<FavoriteMeal> meals = mFavoriteMealPersistence.fetchAllFavoriteMeals();
		
		
		for (FavoriteMeal meal : meals) {
			
			// The item is compared with its own quantity as it is, with no option to ignore
			// quantity as isFavoriteItem has.
			if (meal.getItems().size() == 1 && item.equals(meal.getItems().get(0))) {
				match = meal;
				break;
			}
			
		}

		return match;
	}


	@Override
	public void clearFavorites() {
		// Clears only the local favorite meal store; location favorites are untouched.
		mFavoriteMealPersistence.clear();
	}
	
	@Override
	public List<FavoriteMeal> getLocalFavoriteMeals() {
		// Reads local storage directly and ignores the sync flag, unlike getFavoriteMeals.
		return mFavoriteMealPersistence.fetchAllFavoriteMeals();
	}

	/**
	 * A sales item id that is not on the site menu gives an empty BagItem rather than null, so
	 * callers never have to check for null.
	 */
	private BagItem bagItemFromProduct(Product product, Menu menu) {
		
		SalesItem salesItem = menu.findSalesItemWithId(product.getSalesItemId());
		
		BagItem bagItem = null;
		
		// If salesItem is null, then it must not be in the current site menu
		if (salesItem == null) {
			bagItem = new BagItem();
		} else {
			
			List<ModifierInstance> modInstances = getModifiersForProduct(menu, product, salesItem);
					
			bagItem = new BagItem(salesItem, modInstances);
			
		}
		
		return bagItem;
	}
	
	/**
	 * Each product component is matched to a modifier by comparing the modifier group id and then
	 * the sales item modifier id, and gets the component's action and quantity.
	 */
	private List<ModifierInstance> getModifiersForProduct(Menu menu, Product product, SalesItem salesItem) {
		
		List<ModifierInstance> modInstances = new ArrayList<ModifierInstance>();
		List<Component> components = product.getComponents();
		
		if (product.getComponents() != null && product.getComponents().size() > 0) {

			for (Component component : components) {
				List<ModifierGroup> modifierGroups;

				if (salesItem.getModifierGroups() == null) {
					EvretroLog.Log("PreferenceManager getModifiersForProduct null group");
					continue;
				}

				modifierGroups = salesItem.getModifierGroups();
				for (ModifierGroup mg : modifierGroups) {
				  // Only the first group with a matching id is searched. The outer break leaves
				  // the group loop whether or not a modifier inside it matched.
				  if (mg.getId() == component.getModifierGroupId()) {
					  List<Modifier> modifiers = mg.getModifiers();
					  for (Modifier modifier : modifiers) {
						if (modifier.getSalesItemModifierId() == component.getModifierId()) {
							ModifierInstance instance = new ModifierInstance(modifier);
							instance.setAction(menu.getActionWithId(component.getAction()));
							instance.setQuantity(component.getQuantity());
							modInstances.add(instance);
							break;
						}
					}
					  break;
				  }
				}
			}

			// Mark the product with a placeholder modifier when some components could not be matched
			if (product.getComponents() != null && modInstances.size() != product.getComponents().size()) {
				Modifier modifier = new Modifier();
				modifier.setDisplayName("");
				modifier.setSalesItemModifierId(-1);
				ModifierInstance modifierInstance = new ModifierInstance(modifier);
				modInstances.add(modifierInstance);		
			
			}

		}
		
		return modInstances;
	}

}

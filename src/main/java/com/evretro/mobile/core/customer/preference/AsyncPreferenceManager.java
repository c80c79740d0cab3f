/*
 * Moves PreferenceManager's favorite-location and favorite-meal operations onto a CoreExecutor
 * thread. Each override queues a call to the same PreferenceManager method and gives it a wrapped
 * version of the caller's callback. Because the queued task calls through super, the work runs in
 * PreferenceManager and is not dispatched back into these overrides. A null callback is passed
 * through as null, so no wrapper is made for it. The three nested classes adapt the callback
 * interfaces PreferenceManager expects to CoreBaseResponseListenerWrapper. The save wrapper also
 * posts the name-conflict outcome through UIThreadManager itself.
 */
package com.evretro.mobile.core.customer.preference;

import com.evretro.mobile.component.location.DeviceLocation;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.concurrent.CoreBaseResponseListenerWrapper;
import com.evretro.mobile.core.concurrent.CoreBaseResponselessListenerWrapper;
import com.evretro.mobile.core.concurrent.CoreExecutor;
import com.evretro.mobile.core.concurrent.UIThreadManager;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.network.customer.preference.PreferenceNetwork;
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence;
import com.evretro.mobile.persistence.manager.favorite.FavoriteMealPersistence;
import com.evretro.mobile.persistence.manager.location.LocationPersistence;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.List;

/**
 * The concrete implementation for multithreaded PreferenceManager access.
 *
 * Every operation that answers through a listener runs on a {@link CoreExecutor} worker thread,
 * and the listener callbacks are delivered through {@link UIThreadManager}.
 */
public class AsyncPreferenceManager extends PreferenceManager {

    /**
     * Every override queues exactly one task here; even the null check and the wrapper are built
     * inside the task, not on the caller's thread.
     */
    private final CoreExecutor THREAD_EXECUTOR = CoreExecutor.getInstance();

    public AsyncPreferenceManager(DeviceLocation deviceLocation, PreferenceNetwork preferenceNetwork, LocationPersistence locationPersistence,
                                  FavoriteMealPersistence favoriteMealPersistence, MenuCore menuCore, CustomerPersistence customerPersistence) {
        super(deviceLocation, preferenceNetwork, locationPersistence, favoriteMealPersistence, menuCore, customerPersistence);
    }

    @Override
    public void getFavoriteLocations(final boolean acquireLocation, final FavoriteLocationResponseCallback callback) {
        // The task calls the PreferenceManager method through super, so the work runs there
        // instead of being queued again by this override; a null callback reaches it as null, not
        // as a wrapper around null.
        THREAD_EXECUTOR.execute(() -> AsyncPreferenceManager.super.getFavoriteLocations(acquireLocation,
                callback == null ? null : new FavoriteLocationResponseCallbackWrapper(callback)));
    }

    @Override
    public void saveFavoriteLocation(final EvretroLocation location, final CoreBaseResponselessListener callback) {
        // Location save and delete report no value, so they take the responseless wrapper.
        THREAD_EXECUTOR.execute(() -> AsyncPreferenceManager.super.saveFavoriteLocation(location,
                callback == null ? null : new CoreBaseResponselessListenerWrapper(callback)));
    }

    @Override
    public void deleteFavoriteLocation(final EvretroLocation location, final CoreBaseResponselessListener callback) {
        THREAD_EXECUTOR.execute(() -> AsyncPreferenceManager.super.deleteFavoriteLocation(location,
                callback == null ? null : new CoreBaseResponselessListenerWrapper(callback)));
    }

    @Override
    public void getFavoriteMeals(final FavoriteMealsResponseCallback callback) {
        THREAD_EXECUTOR.execute(() -> AsyncPreferenceManager.super.getFavoriteMeals(
                callback == null ? null : new FavoriteMealsResponseCallbackWrapper(callback)));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deleteFavoriteMeal(final FavoriteMeal meal, final CoreBaseResponseListener callback) {
        // The callback arrives as a raw CoreBaseResponseListener, hence the Object type argument
        // and the suppressed unchecked warning.
        THREAD_EXECUTOR.execute(() -> AsyncPreferenceManager.super.deleteFavoriteMeal(meal,
                callback == null ? null : new CoreBaseResponseListenerWrapper<Object>(callback)));
    }

    @Override
    public void saveFavoriteMeal(final FavoriteMeal meal, final boolean shouldOverwrite, final SaveFavoriteResponseListener callback) {
        // shouldOverwrite is passed to PreferenceManager unchanged; whether a name clash leads to
        // onNameConflictResult is decided there.
        THREAD_EXECUTOR.execute(() -> AsyncPreferenceManager.super.saveFavoriteMeal(meal, shouldOverwrite,
                callback == null ? null : new SaveFavoriteResponseListenerWrapper(callback)));
    }

    /**
     * PreferenceManager's method takes a FavoriteLocationResponseCallback, so this class supplies
     * that type and passes both outcomes on to the held CoreBaseResponseListenerWrapper.
     */
    private static class FavoriteLocationResponseCallbackWrapper implements FavoriteLocationResponseCallback {

        private final CoreBaseResponseListenerWrapper<EvretroLocation.EvretroLocationList> mWrapper;

        FavoriteLocationResponseCallbackWrapper(FavoriteLocationResponseCallback listener) {
            mWrapper = new CoreBaseResponseListenerWrapper<>(listener);
        }

        @Override
        public void onCompletionSuccess(EvretroLocation.EvretroLocationList response) {
            mWrapper.onCompletionSuccess(response);
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            mWrapper.onCompletionFailure(failureMessage);
        }
    }

    /**
     * Same adapter, for the favorite-meals list.
     */
    private static class FavoriteMealsResponseCallbackWrapper implements FavoriteMealsResponseCallback {

        private final CoreBaseResponseListenerWrapper<List<FavoriteMeal>> mWrapper;

        FavoriteMealsResponseCallbackWrapper(FavoriteMealsResponseCallback listener) {
            mWrapper = new CoreBaseResponseListenerWrapper<>(listener);
        }

        @Override
        public void onCompletionSuccess(List<FavoriteMeal> response) {
            mWrapper.onCompletionSuccess(response);
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            mWrapper.onCompletionFailure(failureMessage);
        }
    }

    private static class SaveFavoriteResponseListenerWrapper implements SaveFavoriteResponseListener {

        /**
         * Kept beside the wrapper because onNameConflictResult belongs only to
         * SaveFavoriteResponseListener and cannot be forwarded through a
         * CoreBaseResponseListenerWrapper.
         */
        private final SaveFavoriteResponseListener mListener;
        private final CoreBaseResponseListenerWrapper<FavoriteMeal> mWrapper;

        SaveFavoriteResponseListenerWrapper(SaveFavoriteResponseListener listener) {
            mListener = listener;
            mWrapper = new CoreBaseResponseListenerWrapper<>(listener);
        }

        @Override
        public void onCompletionSuccess(FavoriteMeal response) {
            mWrapper.onCompletionSuccess(response);
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            mWrapper.onCompletionFailure(failureMessage);
        }

        @Override
        public void onNameConflictResult(final FavoriteMeal meal) {
            // A new UIThreadManager is made for each conflict; its task calls the caller's
            // listener with the conflicting meal.
            new UIThreadManager() {
                @Override
                protected Runnable task() {
                    return () -> mListener.onNameConflictResult(meal);
                }
            }.execute();
        }
    }
}

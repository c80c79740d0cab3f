/*
 * Both sides of the start-order screens (the US and the Canadian one). EventHandler reloads the
 * bag's location and order mode, searches locations and favorites and starts the order funnel.
 * ViewModelHandler is the screen: it shows location and order-mode choices, the search results and
 * the loading state, and navigates to login, order type or the menu.
 */
package com.evretro.mobile.presentation.contracts;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evretro.mobile.model.requests.location.LocationQueryWrapper;
import com.evretro.mobile.network.model.OrderModeStatus;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.StartOrderDataModel;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import java.util.List;

/**
 * The Void return types below can only ever carry null, because java.lang.Void has no instances,
 * so callers get no result from promptForLocation, promptForOrderMode or startOrderFunnel.
 */
public interface StartOrderContract {
    interface EventHandler extends BaseContract.EventHandler {
        Void promptForLocation();

        void selectedLocation();

        Void promptForOrderMode();

        void selectOrderMode(OrderMode orderMode);

        Void startOrderFunnel();

        void userLoggedIn();

        void trackStartOrderAnalytic();

        void getOfferRewardItems(String offerId, String locationId);

        void navigateToNextScreen();

        void getLocationStatus();

        void loadLocations(Fragment fragment, LocationQueryWrapper locationQueryWrapper, boolean[] selectedFilters,
                           List<EvretroLocation> evretroLocations, boolean trackAnalyticsEvent,
                           boolean showNoOrdering, boolean isMobileOrderingOnly, boolean isLocationEnabled);

        void onFavoriteLocationSelected(Context context, EvretroLocation location, boolean isFavoriteSelected);

        void loadFavouriteLocations(boolean locationEnabled, boolean showLoading);

        /**
         * The second argument is typed as the Canadian fragment itself, not as ViewModelHandler,
         * so only that screen can be passed here; the US screen cannot call this without changing
         * the signature.
         */
        void changeLocation(EvretroLocation newLocation, StartOrderCAFragment evretroFragment);
    }

    /**
     * Through BaseContract the screen's data is a StartOrderDataModel, while each search and
     * favorites result arrives as its own call below.
     */
    interface ViewModelHandler extends BaseContract.ViewModelHandler<StartOrderDataModel> {
        void showSelectLocation();

        void showOrderModesDialog(List<OrderMode> orderModes);

        void navigateToLogin(boolean fromFav, EvretroLocation evretroLocation);

        void navigateToGetYourEvretro(EvretroLocation evretroLocation);

        void navigateToStartOrder();

        void navigateToOrderType(EvretroLocation location);

        void callSurveyManagerEvent();

        void showCCPAScreen();

        void showDeliveryAvailableDialog();

        void showErrorMessage(String message);

        void updatePickUpMethodStatus(OrderMode orderMode);

        void updatePickUpMethodStatusFromApi(OrderModeStatus orderModeStatus);

        void onFavouriteToggled(boolean isFavourite, EvretroLocation evretroLocation);

        void loadSearchLocations(List<EvretroLocation> evretroLocations, boolean showNoOrdering);

        /**
         * The filters, the no-ordering flag and the mobile-ordering-only flag take the same
         * meaning as in loadLocations, so a new search from the ambiguous results can pass them on
         * as received.
         */
        void loadAmbiguousSearchResults(String newSearchTerm, LocationQueryWrapper locationQueryWrapper,
                                        boolean[] selectedFilters, boolean showNoOrdering, boolean isMobileOrderingOnly);

        void loadFavouriteLocationsResult(List<EvretroLocation> evretroFavLocations);

        OrderMode getSelectedOrderMode();

        String getOrderMode(OrderMode orderMode);

        void openVehiclePickUpDialog(OrderMode orderMode);

        /**
         * This signature matches View.OnClickListener, so a fragment that implements both
         * interfaces satisfies them with one method.
         */
        void onClick(View view);

        /**
         * The start-order screens are EvretroFragments; the loading state is the fragment's
         * progress dialog.
         */
        default void showProgressLoading() {
            // The cast runs only after the instanceof check, so it cannot throw
            // ClassCastException; an implementer that is not an EvretroFragment gets no dialog and
            // must override this to show one.
            if (this instanceof EvretroFragment) {
                ((EvretroFragment) this).showProgressDialog(null);
            }
        }

        /**
         * The same check as in showProgressLoading, so both defaults either act together on the
         * fragment's dialog or do nothing together.
         */
        default void hideProgressLoading() {
            if (this instanceof EvretroFragment) {
                ((EvretroFragment) this).dismissProgressDialog();
            }
        }
    }
}

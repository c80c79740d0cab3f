/*
 * Drives the start-order and location-search screens by reading and changing the shared shopping
 * bag core, asking the location, customer, preference and payment cores for data, and pushing
 * results to the view-model handler and the data model. start() and selectedLocation() reload the
 * bag's current location and its per-order-mode status, then bind the data model from the bag.
 * startOrderFunnel fetches reward items for an attached offer before routing to the CCPA screen or
 * to login. loadLocations runs a search, may re-run it once with the mobile-order filter cleared,
 * and hands the results with favorite flags to the view. dispose() nulls the view handler and
 * three cores, so callbacks check isDisposed() or the handler before touching them.
 */
package com.evretro.mobile.presentation.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.handler.google.property.FirebaseUserProperty;
import com.evretro.mobile.core.analytics.model.LocationSearchEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.location.LocationCore;
import com.evretro.mobile.core.offer.OfferManager;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.requests.location.LocationQueryWrapper;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.network.model.OrderModeStatus;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.contracts.StartOrderContract;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.model.LocationAmenity;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.StartOrderDataModel;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.proximity.util.LocationUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements both the screen's event-handler contract and Disposable. Once dispose() has run, the
 * view handler, bag core, customer core and location core are null, so an instance cannot be
 * reused after stop().
 */
public class StartOrderEventHandler implements StartOrderContract.EventHandler, Disposable {

    /**
     * Locale.US.getCountry() yields "US". It is compared case-insensitively against the user's or
     * the device's country code.
     */
    private static final String DELIVERY_SUPPORTED_COUNTRY_CODE = Locale.US.getCountry();
    /**
     * Goes between the two address lines in bindEvretroLocation so that the location address shows
     * on two lines.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private OfferManager mOfferManager;
    private PreferenceCore mPreferenceCore;
    private StartOrderContract.ViewModelHandler mViewModelHandler;
    private StartOrderDataModel mDataModel;
    /**
     * Holds only the subscriptions made by loadLocations searches. Location and status lookups add
     * theirs to mDisposable instead.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The last isMobileOrderingOnly value given to loadLocations. It is reused when a search is
     * re-run and when an ambiguous address is resolved.
     */
    private boolean mIsMobileOrderingOnly = false;
    /**
     * The last trackAnalyticsEvent flag given to loadLocations.
     */
    private boolean mTrackAnalyticsEvent;
    // Shopping bag core for cart data
    private ShoppingBagCore mShoppingBagCore;
    // Customer core for user data
    private CustomerCore mCustomerCore;
    // location core for location queries
    private LocationCore mLocationCore;
    // analytics core
    private AnalyticsCore mAnalyticsCore;
    // Query wrapper for building map of EvretroLocation queries
    private LocationQueryWrapper mLocationQueryWrapper = new LocationQueryWrapper();
    // list of returned location
    private List<EvretroLocation> mEvretroLocation = new ArrayList<>();
    // filter params
    boolean[] mSelectedFilters;
    /**
     * Set to true when a search filtered only by mobile ordering came back empty and is being
     * re-run without that filter. It is passed to loadSearchLocations so the view can react, and
     * it is reset to false once results arrive or a search fails.
     */
    private boolean mShowNoOrdering = false;
    /**
     * The fragment from the last loadLocations call. It is null until then, and the favorite flows
     * and saveUserCity read its activity or context from it.
     */
    private Fragment mFragment = null;
    /**
     * A single list instance that loadFavouriteLocations clears and refills. The same instance
     * goes to the view on both success and failure.
     */
    private List<EvretroLocation> mFavoriteLocations = new ArrayList<>();
    /**
     * An optional offer or reward. When it is non-null, selectedLocation attaches it to the bag,
     * startOrderFunnel may fetch reward items first, and navigateToNextScreen skips the breakfast
     * screen.
     */
    private Offer mOffer;
    /**
     * The last location-enabled flag from loadLocations. It is forwarded when favorites are
     * reloaded after a search.
     */
    private boolean mLocationEnabled = false;
    // holds the disposable for our subscription to the core
    private final DisposableManager mDisposable;

    /**
     * Takes every core from CoreConfig and the offer manager from its shared instance, so all
     * paths that need analytics or preferences work with this constructor.
     */
    public StartOrderEventHandler(StartOrderContract.ViewModelHandler viewModel,
                                  StartOrderDataModel dataModel,
                                  Offer offer) {
        mViewModelHandler = viewModel;
        mDataModel = dataModel;
        mOffer = offer;
        mDisposable = new DisposableManager();

        // setup our core instances
        mCustomerCore = CoreConfig.customerCoreInstance();
        mLocationCore = CoreConfig.buildLocationCore();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        mOfferManager = OfferManager.Companion.getMInstance();
        mPreferenceCore = CoreConfig.buildPreferenceCore();
    }

    /**
     * Takes an injected disposable manager and three cores. mAnalyticsCore and mPreferenceCore
     * stay null here, so start-order analytics, favorites and search analytics need the public
     * constructor.
     */
    StartOrderEventHandler(StartOrderContract.ViewModelHandler viewModel,
                           StartOrderDataModel dataModel,
                           Offer offer,
                           DisposableManager disposable,
                           CustomerCore customerCore,
                           LocationCore locationCore,
                           ShoppingBagCore shoppingBagCore) {
        mViewModelHandler = viewModel;
        mDataModel = dataModel;
        mOffer = offer;
        mDisposable = disposable;
        mCustomerCore = customerCore;
        mLocationCore = locationCore;
        mShoppingBagCore = shoppingBagCore;
        mOfferManager = OfferManager.Companion.getMInstance();
    }

    @Override
    public Void promptForLocation() {
        // Only asks the view to show location selection. It returns null because the contract
        // declares Void.
        mViewModelHandler.showSelectLocation();
        return null;
    }

    @Override
    public void selectedLocation() {
        // Only an offer without a redemption type is attached to the bag, as a reward when
        // getIsReward is true and as an offer otherwise.
        if (mOffer != null && mOffer.getmRedemptionType() == null) {
            if (mOffer.getIsReward()) {
                mShoppingBagCore.setReward(mOffer);
            } else {
                mShoppingBagCore.setOffer(mOffer);
            }
        }

        // Reloads the bag's location first and then its order-mode status. Both read the bag's
        // current location, so the offer attachment above does not change which site is queried.
        initEvretroLocation();
        getLocationStatus();
    }

    @Override
    public Void promptForOrderMode() {
        // quick exit if bag doesnt exist
        if (!mShoppingBagCore.isAvailable()) {
            return null;
        }

        // check to see if the order modes exist or not
        List<OrderMode> orderModes = mShoppingBagCore.getOrderModes();
        // A null or empty list means the bag has not yet loaded the modes for its site, so the bag
        // is restored before the dialog is shown.
        if (orderModes == null || orderModes.isEmpty()) {
            // hit up the shopping bag core to get our options
            mViewModelHandler.showProgressLoading();
            // On success the modes are read again from the core rather than from the response,
            // since the restore refreshes the core's own order modes.
            mShoppingBagCore.restoreWithoutUpdatingContent(new CoreBaseResponseListener<ShoppingBag>() {
                @Override
                public void onCompletionSuccess(ShoppingBag response) {
                    // isDisposed() is true only after dispose() has nulled the handler. Returning
                    // here keeps a late response from calling into a null view handler.
                    if (isDisposed()) {
                        return;
                    }
                    mViewModelHandler.hideProgressLoading();
                    mViewModelHandler.showOrderModesDialog(mShoppingBagCore.getOrderModes());
                }

                @Override
                public void onCompletionFailure(String failureMessage) {
                    if (isDisposed()) {
                        return;
                    }
                    // A failure only clears the spinner. No dialog opens and no error is shown.
                    mViewModelHandler.hideProgressLoading();
                }
            });
        } else {
            // show order mode selection dialog
            mViewModelHandler.showOrderModesDialog(orderModes);
        }
        return null;
    }

    @Override
    public void selectOrderMode(OrderMode orderMode) {
        // The mode goes into the bag before the rebind, so the data model's order-mode id, name
        // and ready flag reflect the new choice. The status is pushed only when the mode carries
        // one.
        mShoppingBagCore.setOrderMode(orderMode);
        if (orderMode.getOrderModeStatus() != null) {
            mViewModelHandler.updatePickUpMethodStatusFromApi(orderMode.getOrderModeStatus());
        }
        bindDataToStartOrderViewModel();
    }

    @Override
    public Void startOrderFunnel() {
        // Nothing happens when the bag is not ready to start. No message is shown either.
        if (mShoppingBagCore.isReadyToStart()) {

            if (mOffer != null) {
                // The reward response is cached in the shared offer manager. The first start with
                // an offer fetches it and continues from the success callback; later starts go
                // straight to the CCPA or login step.
                if (mOfferManager.getRewardOfferResponse() == null) {
                    String locationId = mShoppingBagCore.getLocation().getId();
                    getOfferRewardItems(mOffer.getOfferId(), locationId);
                } else {
                    clickStartOrderButton();
                }
            } else {
                clickStartOrderButton();
            }
        }

        return null;
    }

    /**
     * A logged-in user goes to the CCPA screen, and anyone else goes to login with no location
     * passed.
     */
    private void clickStartOrderButton() {
        // start CCPA if user is logged in
        if (mCustomerCore.isUserLoggedIn()) {
            // show the CCPA screen
            mViewModelHandler.showCCPAScreen();
        } else {
            // show the login screen
            mViewModelHandler.navigateToLogin(false, null);
        }
    }

    @Override
    public void userLoggedIn() {
        // Rebinds first so that the screen shows the bag state after login. It navigates only when
        // the bag is already ready to start.
        bindDataToStartOrderViewModel();
        if (mShoppingBagCore.isReadyToStart()) {
            navigateToNextScreen();
        }
    }

    @Override
    public void trackStartOrderAnalytic() {
        // order mode ids: 0 drive thru, 1 dine in, 2 carry out, 4 curbside
        switch (mShoppingBagCore.getOrderMode().getId()) {
            case 0:
                mAnalyticsCore.trackStartOrderEvent("Drive Thru");
                break;
            case 1:
                mAnalyticsCore.trackStartOrderEvent("Dine In");
                break;
            case 2:
                mAnalyticsCore.trackStartOrderEvent("Carry Out");
                break;
            case 4:
                mAnalyticsCore.trackStartOrderEvent("Curbside");
                break;
            default:
                break;
        } // end switch statement
    }

    @Override
    public void getOfferRewardItems(String offerId, String locationId) {
        // Fetched from CoreConfig on every call rather than kept in a field.
        PaymentCore paymentCore = CoreConfig.paymentCoreInstance();

        // Show progress loading
        mViewModelHandler.showProgressLoading();
        paymentCore.getOfferRewardItem(offerId, locationId,
                new CoreBaseDisposableResponseListener<RewardOfferResponse>() {
                    // The subscription is not added to mDisposable, so dispose() does not cancel
                    // this request. The callbacks below rely on the isDisposed() check.
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onCompletionSuccess(RewardOfferResponse response) {
                        if (isDisposed()) {
                            return;
                        }
                        // Hide progress loadings
                        mViewModelHandler.hideProgressLoading();
                        // The response is saved before continuing, so a later startOrderFunnel
                        // call skips the fetch and goes straight to clickStartOrderButton.
                        mOfferManager.saveRewardOfferResponse(response);
                        clickStartOrderButton();
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {
                        if (isDisposed()) {
                            return;
                        }
                        // Hide progress loadings
                        mViewModelHandler.hideProgressLoading();
                        // On failure the message is shown and the user stays on the screen, with
                        // no navigation.
                        mViewModelHandler.showErrorMessage(failureMessage);
                    }
                });
    }

    /**
     * Lifecycle methods for managing core observables
     */
    @Override
    public void start() {
        // quick hit to init evretro location
        initEvretroLocation();
        // Runs the same refresh as selectedLocation without attaching an offer. initEvretroLocation
        // saves the current location, and getLocationStatus binds the view once the status
        // arrives.
        getLocationStatus();
    }

    @Override
    public void stop() {
        // After stop(), the handler cannot drive the view or the cores again, because dispose()
        // nulls the references they use.
        dispose();
    }

    @Override
    public synchronized void dispose() {
        // Synchronized together with isDisposed(), so a reader never sees some references nulled
        // and others not. This cancels every subscription added to mDisposable.
        mDisposable.dispose(); // dispose our subscription if we have a reference
        // clean up our references
        mViewModelHandler = null;
        mShoppingBagCore = null;
        mCustomerCore = null;
        mLocationCore = null;
    }

    @Override
    public synchronized boolean isDisposed() {
        // check if our disposable and references are gone
        return mDisposable.isDisposed()
                && mViewModelHandler == null
                && mShoppingBagCore == null
                && mCustomerCore == null
                && mLocationCore == null;
    }

    @Override
    public void navigateToNextScreen() {
        // The survey event fires before either navigation.
        mViewModelHandler.callSurveyManagerEvent();
        EvretroLocation location = mShoppingBagCore.getLocation();
        // The order-type screen opens only when there is a location, it is serving breakfast now,
        // and no offer is attached. An attached offer always leads to the standard start-order
        // screen.
        if (location != null && location.isServingBreakFastNow() && mOffer == null) {
            // breakfast checks
            mViewModelHandler.navigateToOrderType(location);
        } else {
            // not breakfast or unable to determine, show standard list
            mViewModelHandler.navigateToStartOrder();
        }
    }

    private void checkForDeliveryAvailable() {
        // The country comes from the logged-in user first and falls back to the device locale. For
        // example, a user country of "us" matches "US" and shows the delivery dialog, while "CA"
        // or a device locale of "GB" shows nothing.
        String countryAbbreviation = null;

        if (mCustomerCore.isUserLoggedIn()) {
            countryAbbreviation = mCustomerCore.retrieveCurrentUser().getCountry();
        }

        // If country abbreviation is null or empty, get country abbreviation from Locale
        if (countryAbbreviation == null || countryAbbreviation.isEmpty()) {
            countryAbbreviation = Locale.getDefault().getCountry();
        }

        if (DELIVERY_SUPPORTED_COUNTRY_CODE.equalsIgnoreCase(countryAbbreviation)) {
            mViewModelHandler.showDeliveryAvailableDialog();
        }
    }

    /**
     * Binds location, order mode and start flags, in that order, from the bag into the data model.
     */
    private void bindDataToStartOrderViewModel() {
        bindEvretroLocation();
        bindOrderMode();
        bindStartOrder();
    }

    /**
     * Binds the location and start flags but leaves the order-mode fields as they are.
     */
    private void bindDataToEvretroLocationViewModel() {
        bindEvretroLocation();
        bindStartOrder();
    }

    /**
     * Resets all three groups of data-model fields to their empty values.
     */
    private void assignEmptyStartOrderViewModel() {
        assignEmptyEvretroLocation();
        assignEmptyOrderMode();
        assignEmptyStartOrder();
    }

    private void bindEvretroLocation() {
        EvretroLocation location = mShoppingBagCore.getLocation();
        // Needs both a location and an available bag. Otherwise the address is cleared and
        // haveLocation becomes false.
        if (location != null && mShoppingBagCore.isAvailable()) {
            StringBuilder locationAddress = new StringBuilder();
            if (location.getAddress1() != null) {
                locationAddress.append(location.getAddress1());
            }
            // Address 2 is added only when it is non-empty, and the separator only when address 1
            // has already been added. For example, "12 main st" and "suite 4" give "12 main
            // st\nsuite 4", and a null address 1 with "suite 4" gives just "suite 4" with no
            // leading break.
            if (location.getAddress2() != null && !location.getAddress2().isEmpty()) {
                if (locationAddress.length() > 0) {
                    locationAddress.append(LINE_SEPARATOR);
                }
                locationAddress.append(location.getAddress2());
            }

            // The joined string goes through EvretroActivity.toTitleCase before it is stored.
            mDataModel.setLocationAddress(
                    EvretroActivity.toTitleCase(locationAddress.toString())
            );

            mDataModel.setHaveLocation(true);
        } else {
            assignEmptyEvretroLocation();
        }
    }

    private void assignEmptyEvretroLocation() {
        mDataModel.setLocationAddress(null);
        mDataModel.setHaveLocation(false);
    }

    private void bindOrderMode() {
        OrderMode orderMode = mShoppingBagCore.getOrderMode();
        // Needs a non-null mode that the bag also reports as valid. Otherwise the empty values are
        // assigned.
        if (orderMode != null && mShoppingBagCore.hasValidOrderMode()) {
            mDataModel.setOrderModeId(orderMode.getId());
            mDataModel.setOrderModeName(orderMode.getName());
            mDataModel.setHaveOrderMode(true);
        } else {
            assignEmptyOrderMode();
        }
    }

    private void assignEmptyOrderMode() {
        // -1 marks "no order mode" and so stays apart from real ids such as 0.
        mDataModel.setOrderModeId(-1);
        mDataModel.setOrderModeName(null);
        mDataModel.setHaveOrderMode(false);
    }

    private void bindStartOrder() {
        // The ready flag comes straight from the bag. haveBagItems is the opposite of the bag's
        // isEmpty.
        mDataModel.setReadyToStart(mShoppingBagCore.isReadyToStart());
        mDataModel.setHaveBagItems(!mShoppingBagCore.isEmpty());
    }

    private void assignEmptyStartOrder() {
        mDataModel.setReadyToStart(false);
        mDataModel.setHaveBagItems(false);
    }

    /* *
     * private helper methods that help with handling asynchronous
     * responses from shopping bag core
     * */
    private void initEvretroLocation() {
        EvretroLocation location = mShoppingBagCore.getLocation();
        // A site id counts only when it is non-null and non-empty. A location with an id of ""
        // takes the else branch and binds at once.
        boolean siteIdExist = location != null && location.getId() != null && !location.getId().isEmpty();
        if (mShoppingBagCore.isAvailable() && siteIdExist) {
            // Reloads the full location by site id. Binding on this path happens when
            // getLocationStatus finishes, not here.
            mLocationCore.loadEvretroLocationBySiteId(location.getId(), new CoreBaseDisposableResponseListener<EvretroLocation>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Adding the subscription lets dispose() cancel the request.
                    mDisposable.add(d);
                }

                @Override
                public void onCompletionSuccess(EvretroLocation response) {
                    // The refreshed location becomes the customer's current location. The view is
                    // not updated from here.
                    mCustomerCore.saveCurrentLocation(response);
                }

                @Override
                public void onCompletionFailure(String failureMessage) {

                }
            });
        } else {
            bindDataToStartOrderViewModel();
        }
    }

    private void updateShoppingCoreOrderStatus(EvretroLocationStatusData evretroLocationStatusData) {
        // Reads the bag through CoreConfig instead of mShoppingBagCore, so it keeps working after
        // dispose() has nulled that field.
        List<OrderMode> orderModesList = CoreConfig.shoppingBagCoreInstance().getOrderModes();
        for (OrderMode orderMode : orderModesList) {
            // Each mode's status is looked up in the response by the mode's plain name, and every
            // mode in the list is overwritten.
            orderMode.setOrderModeStatus(evretroLocationStatusData.getOrderModes().get(orderMode.getPlainName()));
        }
    }

    @Override
    public void getLocationStatus() {
        EvretroLocation location = mShoppingBagCore.getLocation();
        boolean siteIdExist = location != null && location.getId() != null && !location.getId().isEmpty();
        // Uses the same site-id rule as initEvretroLocation. Without a usable site the data model
        // is bound from what the bag already holds.
        if (mShoppingBagCore.isAvailable() && siteIdExist) {
            mLocationCore.loadLocationStatusBySiteId(location.getId(), new CoreBaseDisposableResponseListener<EvretroLocationStatusData>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mDisposable.add(d);
                }

                @Override
                public void onCompletionSuccess(EvretroLocationStatusData response) {
                    // The status data is stored on the customer core before any order-mode work.
                    mCustomerCore.saveCurrentLocationStatusData(response);
                    if (CoreConfig.shoppingBagCoreInstance().getOrderMode() != null) {
                        // The current mode's status is set first and then all modes are updated
                        // from the same response, so the current mode gets the same value both
                        // times. The view then receives that status, and the data model is
                        // rebound.
                        OrderModeStatus orderModeStatus = response.getOrderModes().get(CoreConfig.shoppingBagCoreInstance().getOrderMode().getPlainName());
                        CoreConfig.shoppingBagCoreInstance().getOrderMode().setOrderModeStatus(orderModeStatus);
                        updateShoppingCoreOrderStatus(response);
                        mViewModelHandler.updatePickUpMethodStatusFromApi(orderModeStatus);
                        bindDataToStartOrderViewModel();
                    } else {
                        // With no mode selected, the view receives the bag's mode (null here)
                        // through updatePickUpMethodStatus instead of a status from the API.
                        mViewModelHandler.updatePickUpMethodStatus(CoreConfig.shoppingBagCoreInstance().getOrderMode());
                        bindDataToStartOrderViewModel();
                    }
                }

                @Override
                public void onCompletionFailure(String failureMessage) {
                    // A failure clears the current mode's status and the stored status data, then
                    // refreshes the view so that no stale status is shown.
                    if (CoreConfig.shoppingBagCoreInstance().getOrderMode() != null) {
                        CoreConfig.shoppingBagCoreInstance().getOrderMode().setOrderModeStatus(null);
                    }
                    mCustomerCore.deleteCurrentLocationStatus();
                    mViewModelHandler.updatePickUpMethodStatus(CoreConfig.shoppingBagCoreInstance().getOrderMode());
                    bindDataToStartOrderViewModel();
                }
            });
        } else {
            bindDataToStartOrderViewModel();
        }
    }

    @Override
    public void loadLocations(Fragment fragment, LocationQueryWrapper locationQueryWrapper, boolean[] selectedFilters,
                              List<EvretroLocation> wendyslocation, boolean trackAnalyticsEvent,
                              boolean showNoOrdering, boolean isMobileOrderingOnly, boolean isLocationEnabled) {
        // store the api query
        mViewModelHandler.showProgressLoading();
        mIsMobileOrderingOnly = isMobileOrderingOnly;
        mSelectedFilters = selectedFilters;
        mLocationQueryWrapper = locationQueryWrapper;
        mEvretroLocation = wendyslocation;
        mTrackAnalyticsEvent = trackAnalyticsEvent;
        mShowNoOrdering = showNoOrdering;
        mFragment = fragment;
        mLocationEnabled = isLocationEnabled;
        // Slot 0 is forced to match isMobileOrderingOnly. The array belongs to the caller and is
        // changed in place, so the caller sees the new value.
        if (isMobileOrderingOnly) {
            selectedFilters[0] = true;
        } else {
            selectedFilters[0] = false;
        }
        // The filters go onto the query wrapper only after slot 0 has been overwritten.
        mLocationQueryWrapper.setQueryFilters(selectedFilters);

        mLocationCore.loadEvretroLocations(mLocationQueryWrapper, new LocationCore.LocationCoreResponseListener() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept in the composite, separate from mDisposable.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onCompletionSuccess(List<EvretroLocation> results) {
                // Results that arrive after the fragment is detached or the handler is disposed
                // are dropped without updating anything.
                if (fragment.isAdded() && !isDisposed()) {
                    // The raw results are first narrowed or adjusted by LocationUtil for the
                    // current region, and everything below uses that list.
                    List<EvretroLocation> filteredResults = LocationUtil.getRegionCustomizedLocations(results);

                    // analytics
                    if (mLocationQueryWrapper.getQueryAddress() != null && trackAnalyticsEvent) {
                        LocationSearchEvent event = new LocationSearchEvent();

                        // set the text analytics to trigger
                        event.setText(mLocationQueryWrapper.getQueryAddress());

                        // set ambiguity analytics
                        event.setIsAmbiguous(false);
                        event.setAmbiguousSelection("N/A");

                        mAnalyticsCore.trackEvent(event);
                    } else {
                        saveUserCity(filteredResults);
                    }

                    // This is the re-run after an empty mobile-only search. With results, the flag
                    // is cleared first so the view receives false. With no results, the flag stays
                    // true when the empty list is passed on.
                    if (mShowNoOrdering) { // show non microsite modal
                        // if filtered results aren't empty filter by non microsite and show modal
                        if ((filteredResults != null && !filteredResults.isEmpty())) {
                            mShowNoOrdering = false;
                            updateLocations(fragment, new ArrayList<>(filteredResults));
                        } else {
                            // filtered results are empty, present no results
                            updateLocations(fragment, new ArrayList<>(filteredResults));
                        }
                    } else {
                        // if filtered results arent empty and update views
                        if (filteredResults != null && !filteredResults.isEmpty()) {
                            updateLocations(fragment, new ArrayList<>(filteredResults));
                            // The announced count comes from mEvretroLocation after updateLocations
                            // has replaced it. It reads as the count followed by the spaced string
                            // and the locations-displayed text.
                            PresentationUtil.announcementEventAccessibility(mEvretroLocation.size()
                                    + fragment.getString(R.string.spaced_string)
                                    + fragment.getString(R.string.locations_displayed));
                            // if filtered results are empty check size of filters
                        } else if (isMobileOrderingOnly) {
                            // filters exist check if theres only one filter applied
                            int count = 0;
                            for (boolean filter : mSelectedFilters) {
                                if (filter) {
                                    count++;
                                }
                            }

                            // if only one count check if it was the microsite filter
                            if (count == 1) {
                                // The position in values() equals the enum's ordinal, so the
                                // filter array is expected to follow LocationAmenity's declaration
                                // order.
                                int index = Arrays.asList(LocationAmenity.values()).indexOf(LocationAmenity.has_mobile_order);
                                if (mSelectedFilters[index]) {
                                    // filtered only by microsite show modal and remove filter
                                    mShowNoOrdering = true;
                                    mSelectedFilters[index] = false;
                                    getFilteredLocations(fragment, false);
                                } else {
                                    // present no results
                                    mShowNoOrdering = false;
                                    updateLocations(fragment, new ArrayList<>(filteredResults));
                                }
                            } else {
                                // filtered by more than one filter then present no results
                                mShowNoOrdering = false;
                                updateLocations(fragment, new ArrayList<>(filteredResults));

                            }
                        } else {
                            // check to see if there is only one filter param.
                            int count = 0;
                            for (boolean filter : mSelectedFilters) {
                                if (filter) {
                                    count++;
                                }
                            }
                            // filter param count is one then check if the filter is microsite
                            if (count == 1) {
                                int index = Arrays.asList(LocationAmenity.values()).indexOf(LocationAmenity.has_mobile_order);
                                if (mSelectedFilters[index]) {
                                    // filtered only by microsite show modal and remove filter
                                    mShowNoOrdering = true;
                                    mSelectedFilters[index] = false;
                                    getFilteredLocations(fragment, false);
                                } else {
                                    // present no results
                                    mShowNoOrdering = false;
                                    updateLocations(fragment, new ArrayList<>(filteredResults));
                                }
                            } else {
                                // filtered by more than one filter then present no results
                                mShowNoOrdering = false;
                                updateLocations(fragment, new ArrayList<>(filteredResults));
                            }
                        }
                    }
                }
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                if (isDisposed()) {
                    return;
                }
                // query returned empty
                PresentationUtil.hideSoftKeyboard(fragment.getActivity());
                mShowNoOrdering = false;
                updateLocations(fragment, new ArrayList<>());
            }

            @Override
            public void onAmbiguousLocationResult(List<EvretroLocation> results) {
                if (isDisposed()) {
                    return;
                }
                // An ambiguous query is settled through a pick-an-address dialog instead of a list
                // update.
                PresentationUtil.hideSoftKeyboard(fragment.getActivity());
                // the query was ambiguous handle the results
                handleAmbiguousResults(fragment, results);
            }
        });
    }

    private void saveUserCity(List<EvretroLocation> results) {
        // Only the first result's city is used. An empty result list leaves the stored city alone.
        if (!results.isEmpty()) {
            EvretroLocation location = results.get(0);

            String currentCity = location.getCity();
            String userCity = EvretroSharedPreferences.UserCity.getStringValueInDefaultContext();

            // The preference and the Firebase user property are written only when the city
            // changes, for example from a stored "Dublin" to "Columbus".
            if (!currentCity.equals(userCity)) {
                EvretroSharedPreferences.UserCity.setStringValueInDefaultContext(currentCity);

                FragmentActivity activity = mFragment.getActivity();
                // The activity is null when the fragment is detached. In that case the property is
                // skipped, but the preference has already been saved.
                if (activity != null) {
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);

                    String userCityProperty = FirebaseUserProperty.USER_CITY.getPropertyName();
                    analytics.setUserProperty(userCityProperty, currentCity);
                }
            }
        }
    }

    @Override
    public void onFavoriteLocationSelected(Context context, final EvretroLocation location, boolean isFavoriteSelected) {

        if (mCustomerCore.isUserLoggedIn()) {
            // isFavoriteSelected is the state before the tap: false means save a new favorite, and
            // true means delete an existing one.
            if (!isFavoriteSelected) {
                // request the save/persist for the favorite location
                mPreferenceCore.saveFavoriteLocation(location, new CoreBaseResponselessListener() {
                    @Override
                    public void onCompletionSuccess() {
                        // These checks skip all UI work when the handler has been nulled by
                        // dispose() or no search fragment has been set.
                        if (mFragment != null && location != null && mViewModelHandler != null) {
                            // set flag to retain state
                            location.setIsFavorite(true);
                            // call the engage method on success
                            SurveyManager.engage(context, SurveyManager.LOCATION_FAVORITED);
                            // update the models drawable of the favorite image
                            mViewModelHandler.onFavouriteToggled(true, location);
                            // When the bag has a location and it is the one just toggled, its
                            // flag is mirrored and it is saved again as the current location.
                            EvretroLocation currentLocation = mShoppingBagCore.getLocation();
                            if (currentLocation != null && currentLocation.getId().equals(location.getId())) {
                                mShoppingBagCore.getLocation().setIsFavorite(true);
                                mCustomerCore.saveCurrentLocation(location);
                            }
                        }
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {
                        if (mFragment != null && location != null && mViewModelHandler != null) {
                            // non-optimistic update on favorite
                            mViewModelHandler.onFavouriteToggled(false, location);
                            // report error
                            mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false,
                                    "", "", "");
                            // display the dialog
                            AlertUtil.errorDialog(mFragment.getActivity(), failureMessage).show();
                        }
                    }
                });
            } else {
                // remove the favorite location from the list
                mPreferenceCore.deleteFavoriteLocation(location, new CoreBaseResponselessListener() {
                    @Override
                    public void onCompletionSuccess() {
                        if (mFragment != null && location != null && mViewModelHandler != null) {
                            // clear out the favorite flag so that our models are cleared out
                            location.setIsFavorite(false);
                            // mutate our favorite image
                            mViewModelHandler.onFavouriteToggled(false, location);
                            // The same current-location mirroring as after a save, but with the
                            // flag cleared.
                            EvretroLocation currentLocation = mShoppingBagCore.getLocation();
                            if (currentLocation != null && currentLocation.getId().equals(location.getId())) {
                                mShoppingBagCore.getLocation().setIsFavorite(false);
                                mCustomerCore.saveCurrentLocation(location);
                            }
                        }
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {
                        if (mFragment != null && location != null && mViewModelHandler != null) {
                            // non-optimistic update on favorite
                            mViewModelHandler.onFavouriteToggled(true, location);
                            // report error
                            mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false,
                                    "", "", "");
                            // display the dialog
                            AlertUtil.errorDialog(mFragment.getActivity(), failureMessage).show();
                        }
                    }
                });
            }
        } else {
            // A logged-out user gets an alert instead. The region picks between two message
            // resources, and the alert needs mFragment to have been set by a search.
            new EvretroAlertBuilder(mFragment.getContext())
                    .setTitle(R.string.title_uh_oh)
                    .setMessage(LocaleUtil.isUSRegion() ? R.string.alert_location_favorite_error : R.string.alert_location_favourite_error)
                    .setPositiveButton(R.string.login_button, (di, i) -> {
                        di.dismiss();
                        Intent intent;
                        // The onboarding screen class is chosen from a remote-config flag. The
                        // tapped location goes along as an extra so that login can continue with
                        // it.
                        Class updatedClass =
                                OnboardingFlowChooser.getOnboardingClassByFlag(
                                        RemoteConfigValues.getShouldUseNewOnboardingFlow());
                        intent = new Intent(context, updatedClass);
                        intent.putExtra("location_selected_in_list", location);
                        if (mFragment != null) {
                            mFragment.startActivityForResult(intent, 4763);
                        }
                    })
                    .setNegativeButton(R.string.cancel, (di, i) -> di.cancel())
                    .show();
        }
    }

    @Override
    public void loadFavouriteLocations(boolean locationEnabled, boolean showLoading) {
        // check to ensure we have an available customer to process
        if (mCustomerCore.isUserLoggedIn()) {
            // showLoading is false when this is called after a search, because the search already
            // showed the spinner.
            if (showLoading) {
                mViewModelHandler.showProgressLoading();
            }
            // clear out the list if results exist
            if (!mFavoriteLocations.isEmpty()) {
                // The list is cleared before the request and again in the callback, so an earlier
                // response cannot leave duplicates.
                mFavoriteLocations.clear();
            }
            // request the load favorite locations
            mPreferenceCore.getFavoriteLocations(locationEnabled, new PreferenceCore.FavoriteLocationResponseCallback() {
                @Override
                public void onCompletionSuccess(EvretroLocation.EvretroLocationList response) {
                    // clear out the locations
                    if (!mFavoriteLocations.isEmpty()) {
                        mFavoriteLocations.clear();
                    }
                    // add data to the favorites list
                    mFavoriteLocations.addAll(response);
                    // make sure our container activity or the view is available
                    if (mViewModelHandler != null) {
                        // request the view to update on the favorite locations
                        mViewModelHandler.loadFavouriteLocationsResult(mFavoriteLocations);
                        mViewModelHandler.hideProgressLoading();
                    }
                }

                @Override
                public void onCompletionFailure(String failureMessage) {
                    if (mViewModelHandler != null) {
                        // A failure passes on the list that was just cleared, so the view shows no
                        // favorites.
                        mViewModelHandler.loadFavouriteLocationsResult(mFavoriteLocations);
                        mViewModelHandler.hideProgressLoading();
                    }
                }
            });
        } else {
            // A logged-out user only gets the spinner hidden. No result is sent to the view.
            mViewModelHandler.hideProgressLoading();
        }
    }

    private void updateLocations(Fragment fragment, List<EvretroLocation> results) {
        CustomerCore customerCore = null;
        // The customer core is read only while the fragment is attached. A detached fragment takes
        // the logged-out path.
        if (fragment.isAdded()) {
            customerCore = CoreConfig.customerCoreInstance();
        }
        if (customerCore != null && customerCore.isUserLoggedIn()) {
            if (results == null) {
                // With a logged-in user, results pass through the preference core to get favorite
                // flags. Null results re-flag the current list instead.
                mEvretroLocation = mPreferenceCore.setFavoriteStatusForLocations(mEvretroLocation);
            } else {
                mEvretroLocation = mPreferenceCore.setFavoriteStatusForLocations(results);
            }
        } else {
            if (results != null) {
                mEvretroLocation = results;
            }
        }
        // Null results send nothing to the view. Otherwise favorites reload without a spinner, or
        // the spinner is hidden, and the list is pushed with the current retry flag.
        if (results != null) {
            if (mCustomerCore.isUserLoggedIn()) {
                loadFavouriteLocations(mLocationEnabled, false);
            } else {
                mViewModelHandler.hideProgressLoading();
            }
            mViewModelHandler.loadSearchLocations(mEvretroLocation, mShowNoOrdering);
        }
    }

    /**
     * Method keeps the information about the ambiguous response to remain so that it can
     * handle the logic with the handler beyond the view representation. Control our view
     * through this method and not through the view itself.
     *
     * @param results - A list of query returns for location.
     */
    private void handleAmbiguousResults(Fragment fragment, final List<EvretroLocation> results) {
        // remove the dialog
        mViewModelHandler.hideProgressLoading();

        // update favorites
        if (mCustomerCore.isUserLoggedIn()) {
            loadFavouriteLocations(mLocationEnabled, false);
        } else {
            mViewModelHandler.hideProgressLoading();
        }

        // nullcheck
        if (results != null && !results.isEmpty()) {
            // else there are locations returned
            // generate service for list
            final String[] queryStrings = new String[results.size()];

            for (int i = 0; i < results.size(); i++) {
                // Each option is address 1 and address 2 joined with a newline, or address 1
                // alone when address 2 is null.
                queryStrings[i] = results.get(i).getAddress1()
                        + (results.get(i).getAddress2() != null ? "\n" + results.get(i).getAddress2() : "");
            }
            // create an alert dialog builder to show the address list
            EvretroAlertBuilder responseList = new EvretroAlertBuilder(fragment.getActivity());
            // set the title for the dialog
            responseList.setTitle(fragment.getString(R.string.alert_ambiguous_location_results));
            // set the items and the click responses
            responseList.setItems(queryStrings, (di, which) -> {
                // trim ending characters off and use as new query value
                String revisedQueryAddress = queryStrings[which].trim();

                // send analytics events
                if (mLocationQueryWrapper.getQueryAddress() != null) {
                    LocationSearchEvent event = new LocationSearchEvent();

                    // set the text analytics to trigger
                    event.setText(mLocationQueryWrapper.getQueryAddress());

                    // set ambiguity analytics
                    event.setIsAmbiguous(true);
                    event.setAmbiguousSelection(revisedQueryAddress);

                    mAnalyticsCore.trackEvent(event);
                }


                // send the update to the activity
                mViewModelHandler.loadAmbiguousSearchResults(revisedQueryAddress,
                        mLocationQueryWrapper, mSelectedFilters,
                        mShowNoOrdering, mIsMobileOrderingOnly);
            });
            // show the dialog
            responseList.show();
        } else {
            // No candidates: a plain alert whose OK button has no listener, so tapping it only
            // closes the dialog.
            EvretroAlertBuilder nullAmbiguousAlert = new EvretroAlertBuilder(fragment.getActivity());

            nullAmbiguousAlert.setTitle(R.string.alert_ambiguous_null_title);
            nullAmbiguousAlert.setMessage(R.string.alert_ambiguous_null_message);
            nullAmbiguousAlert.setPositiveButton(R.string.ok, null);

            nullAmbiguousAlert.show();
        }
    }

    private void getFilteredLocations(Fragment fragment, boolean filteredByMicrosite) {
        // Pushes the filters, including the slot just cleared by the caller, onto the query before
        // searching again.
        mLocationQueryWrapper.setQueryFilters(mSelectedFilters);
        if (!filteredByMicrosite) {
            try {
                for (boolean b : mSelectedFilters) {
                    if (b)
                        break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Hidden here because loadLocations shows the spinner again straight away.
        mViewModelHandler.hideProgressLoading();

        // Re-runs the search with tracking on and the stored state. loadLocations sets slot 0
        // again from filteredByMicrosite.
        loadLocations(fragment,
                mLocationQueryWrapper,
                mSelectedFilters,
                mEvretroLocation,
                true,
                mShowNoOrdering,
                filteredByMicrosite,
                mLocationEnabled);
    }

    /**
     * changes the shop location if there is a bag available
     *
     * @param newLocation     The new location the user wants to shop at if any items are
     *                        incompatibile with the new site then we warn the user.
     * @param evretroFragment A HOLD on the container fragment to get string values if needed
     */
    @Override
    public void changeLocation(final EvretroLocation newLocation,
                               final StartOrderCAFragment evretroFragment) {
        // get saved item from shoppingbag
        BagItem savedBagItem = null;
        // An item saved as JSON under "temp_bag" is put back into the bag before the site change,
        // so the new site checks it along with the rest of the bag.
        final SharedPreferences sharedPreferences = EvretroApplication.getInstance().getSharedPreferences("temp_bag_cart", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("temp_bag")) {
            savedBagItem = new Gson().fromJson(sharedPreferences.getString("temp_bag", ""), BagItem.class);
            // A saved item with child items adds its children one by one. One without children is
            // added as itself.
            if (!savedBagItem.getBagItems().isEmpty()) {
                mShoppingBagCore.addItemsWithoutUpdatingContent(savedBagItem.getBagItems());
            } else {
                mShoppingBagCore.addItemWithoutUpdatingContent(savedBagItem);
            }
        }

        evretroFragment.showProgressDialog(R.string.location_getting_location_menu, null);
        // An effectively final copy, so the listener lambdas can capture it.
        final BagItem finalSavedBagItem = savedBagItem;
        mShoppingBagCore.changeLocation(newLocation, new ShoppingBagCore.ChangeLocationListener() {
            @Override
            public void onCompletionSuccess(final ShoppingBag newBag, List<String> removedItemNames) {
                // The saved entry is removed as soon as the change succeeds, whichever branch
                // follows.
                sharedPreferences.edit().remove("temp_bag").apply();
                // check for any removed items from the new site
                if (removedItemNames != null && !removedItemNames.isEmpty()) {
                    // create a list of removed items to report to user
                    EvretroAlertBuilder removedItemDialog = new EvretroAlertBuilder(evretroFragment.getContext());
                    removedItemDialog.setTitle(evretroFragment.getString(R.string.items_had_be_removed_title));
                    removedItemDialog.setMessage(generateLostItemsDescription(removedItemNames, evretroFragment.getContext()));

                    // create listeners and actions for the potential button clicks
                    removedItemDialog.setNegativeButton(evretroFragment.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                    removedItemDialog.setPositiveButton(evretroFragment.getString(R.string.continue_string), (dialog, which) -> {
                        // update everything with new menu info and location & clear favorite locations
                        new Thread(() -> mCustomerCore.saveCurrentLocation(newLocation)).start();

                        mPreferenceCore.clearFavorites();
                        mShoppingBagCore.updateSavedBag(newBag);

                        // Logged-out users go to login with the new location. Logged-in users
                        // outside the US pick an order mode, and logged-in users in the US go on
                        // to the next ordering screen.
                        if (!mCustomerCore.isUserLoggedIn()) {
                            evretroFragment.navigateToLogin(false, newLocation);
                        } else if (mCustomerCore.isUserLoggedIn() && !LocaleUtil.isUSRegion()) {
                            promptForOrderMode();
                        } else {
                            evretroFragment.navigateToGetYourEvretro(newLocation);
                        }
                    });
                    evretroFragment.dismissProgressDialog();
                    // display the destructive action warning to the user
                    removedItemDialog.show();
                } else {
                    // The children added one by one earlier are removed and the parent is added
                    // back as a single item. For example, a saved meal with 2 children ends up as
                    // 1 bag entry.
                    if (finalSavedBagItem != null && !finalSavedBagItem.getBagItems().isEmpty()) {
                        for (int i = 0; i < finalSavedBagItem.getBagItems().size(); i++) {
                            mShoppingBagCore.removeItem(finalSavedBagItem.getBagItems().get(i));
                        }
                        mShoppingBagCore.addItemWithoutUpdatingContent(finalSavedBagItem);
                    }

                    // update everything with new menu info and location
                    mCustomerCore.saveCurrentLocation(newLocation);
                    evretroFragment.dismissProgressDialog();
                    // otherwise just store the data and move on with the flow. no checks needed.
                    mPreferenceCore.clearFavorites();
                    // The logged-in US case and the logged-out case both navigate to the same
                    // screen. Only logged-in users outside the US get the order-mode prompt.
                    if (mCustomerCore.isUserLoggedIn() && LocaleUtil.isUSRegion()) {
                        // User is logged in, US region
                        evretroFragment.navigateToGetYourEvretro(newLocation);
                    } else if (mCustomerCore.isUserLoggedIn() && !LocaleUtil.isUSRegion()) {
                        // User is logged in, non-US region
                        promptForOrderMode();
                    } else {
                        // User is not logged in
                        evretroFragment.navigateToGetYourEvretro(newLocation);
                    }
                }
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                // Undoes the restore by removing the children, or the single item, that were added
                // before the change. The "temp_bag" entry stays in preferences on this path.
                if (finalSavedBagItem != null) {
                    if (!finalSavedBagItem.getBagItems().isEmpty()) {
                        for (int i = 0; i < finalSavedBagItem.getBagItems().size(); i++) {
                            mShoppingBagCore.removeItem(finalSavedBagItem.getBagItems().get(i));
                        }
                    } else {
                        mShoppingBagCore.removeItem(finalSavedBagItem);
                    }
                }
                EvretroAlertBuilder brokenLocationAlert = new EvretroAlertBuilder(evretroFragment.getContext());
                brokenLocationAlert.setTitle(evretroFragment.getString(R.string.broken_location_title));

                // The bag is checked after the undo. An empty bag gets a plain OK button, while a
                // non-empty one offers a new location or keeping the order.
                if (mShoppingBagCore.isEmpty()) {
                    brokenLocationAlert.setMessage(evretroFragment.getString(R.string.broken_location_message_empty_bag));
                } else {
                    brokenLocationAlert.setMessage(evretroFragment.getString(R.string.broken_location_message));
                }

                DialogInterface.OnClickListener brokenLocationOkClick = (dialog, which) -> dialog.dismiss();
                if (mShoppingBagCore.isEmpty()) {
                    brokenLocationAlert.setPositiveButton(evretroFragment.getString(R.string.ok), brokenLocationOkClick);
                } else {
                    brokenLocationAlert.setPositiveButton(evretroFragment.getString(R.string.select_new_location), brokenLocationOkClick);
                    // Keeping the order sends a logged-out user to login with the location that
                    // failed. A logged-in user gets the order-mode prompt.
                    brokenLocationAlert.setNegativeButton(evretroFragment.getString(R.string.keep_my_order), (dialog, which) -> {
                        // navigate to start order
                        if (!mCustomerCore.isUserLoggedIn()) {
                            evretroFragment.navigateToLogin(false, newLocation);
                        } else {
                            promptForOrderMode();
                        }
                        dialog.dismiss();
                    });
                }
                evretroFragment.dismissProgressDialog();
                brokenLocationAlert.show();
            }
        });
    }

    /**
     * Generates the formatted output for the list of items the user has lost from the new site
     * using a string builder and returns the built result.
     *
     * @param removedItemNames - The list of items that user has lost when changing sites.
     * @return a properly formatted string representing the bullet list of items.
     */
    private String generateLostItemsDescription(List<String> removedItemNames, Context context) {
        // For example, ["Fries", "Shake"] gives "\t- Fries\n\t- Shake\n\n", and that text is put
        // into the description resource's format string.
        StringBuilder removedItemsBuilder = new StringBuilder();
        // A null or empty list puts an empty string into the format.
        if (removedItemNames != null && !removedItemNames.isEmpty()) {
            for (String itemName : removedItemNames) {
                removedItemsBuilder.append("\t- ").append(itemName).append(System.getProperty("line.separator"));
            }
            removedItemsBuilder.append(System.getProperty("line.separator"));
        }
        return String.format(context.getString(R.string.items_had_be_removed_description), removedItemsBuilder.toString());
    }
}

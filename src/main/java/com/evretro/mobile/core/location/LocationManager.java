/*
 * Connects listener-based callers to the network, Google Places and device-location layers for
 * restaurant search, site status, pickup times, delivery checks and saved delivery addresses. Most
 * methods hand a request to LocationApiManager together with an RxJava Observer. That Observer
 * passes the Disposable to the listener in onSubscribe, turns each onNext payload into a success
 * or failure callback according to its status, and maps onError to the localized server_error
 * string. The delivery-estimate check uses a Retrofit Callback instead, and the place lookup uses
 * a Places SDK Task. The device-location queries all read the DeviceLocation component and
 * Geocoder held by the instance, and every Observer callback is skipped when the listener is null.
 */
package com.evretro.mobile.core.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.location.DeviceLocation;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.customer.payment.PaymentManager;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.requests.location.LocationQueryWrapper;
import com.evretro.mobile.model.responses.DeliveryAddressResponse;
import com.evretro.mobile.model.responses.DeliveryAvailableData;
import com.evretro.mobile.model.responses.DeliveryEstimateData;
import com.evretro.mobile.network.model.PickUpTimeModel;
import com.evretro.mobile.network.model.EvretroLocationData;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.network.retrofit.managers.DeliveryEstimateApiManager;
import com.evretro.mobile.network.retrofit.managers.GoogleMapsApiManager;
import com.evretro.mobile.network.retrofit.managers.LocationApiManager;
import com.evretro.mobile.presentation.model.DeliveryAvailable;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Location Manager
 */
public class LocationManager implements LocationCore {

    /**
     * Created lazily by getInstance. Instances made with the public two-argument constructor are
     * never stored here.
     */
    private static LocationManager sInstance;

    // Members
    private DeviceLocation mLocationComponent;

    /**
     * This error code is returned from the server to the app if there are more than one result for
     * the Address Entered
     */
    final static int AMBIGUOUS_RESULTS_CODE = 610;
    /**
     * Used only by getBestAddress, to reverse-geocode the last best device location into an
     * Address.
     */
    private Geocoder mGeocoder;
    /**
     * Passed as the final argument of every trackErrorModelEvent call made in this class.
     */
    String pageType = "restuarant";

    /**
     * Builds its Geocoder from the application instance, so that instance must already exist when
     * getInstance first runs.
     */
    private LocationManager(DeviceLocation locationComponent) {
        this.mLocationComponent = locationComponent;
        mGeocoder = new Geocoder(EvretroApplication.getInstance());
    }

    /**
     * Lets the caller supply both collaborators directly, for example a prepared Geocoder.
     * Instances built this way stand apart from the shared instance returned by getInstance.
     */
    public LocationManager(DeviceLocation locationComponent, Geocoder geocoder) {
        this.mLocationComponent = locationComponent;
        this.mGeocoder = geocoder;
    }

    /**
     * Access the Singleton Instance of the Location Wrapper
     *
     * @param locationComponent -DeviceLocation
     * @return LocationManager
     */
    public static synchronized LocationManager getInstance(DeviceLocation locationComponent) {
        // Only the locationComponent from the first call is used; later calls return the existing
        // instance and ignore their argument. The method is synchronized so that two threads
        // racing on the first call cannot build two instances.
        if (sInstance == null) {
            sInstance = new LocationManager(locationComponent);
        }

        return sInstance;
    }

    /**
     * Searches restaurants with a query wrapper. onNext sorts the result three ways. A success
     * delivers the location list. AMBIGUOUS_RESULTS_CODE delivers the candidate list through
     * onAmbiguousLocationResult. Any other code delivers the server's service message as a
     * failure. Both non-success paths also log the service message to analytics after the listener
     * is called.
     */
    @Override
    public void loadEvretroLocations(LocationQueryWrapper wrapper, final LocationCoreResponseListener listener) {
        // Results reach the listener only through the Observer below; the Consumer body does
        // nothing.
        LocationApiManager.Companion.loadEvretroLocationsWithQuery(wrapper, new Consumer<EvretroLocationData>() {
            @Override
            public void accept(EvretroLocationData evretroLocationData) {
            }
        }, new Observer<EvretroLocationData>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Passing the Disposable on lets the caller dispose of the request, which stops
                // further Observer callbacks for it.
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(EvretroLocationData evretroLocationData) {
                if (listener != null) {
                    if (evretroLocationData.isSuccessResponse()) {
                        listener.onCompletionSuccess(evretroLocationData.asEvretroLocationList());
                    } else if (evretroLocationData.getErrorCode() == AMBIGUOUS_RESULTS_CODE) {
                        listener.onAmbiguousLocationResult(evretroLocationData.asEvretroLocationList());
                        CoreConfig
                                .buildAnalyticsCore()
                                .trackErrorModelEvent(evretroLocationData.getServiceMessage(), evretroLocationData.getServiceMessage(), false, evretroLocationData.getServiceMessage(), "", pageType);
                    } else {
                        listener.onCompletionFailure(evretroLocationData.getServiceMessage());
                        CoreConfig
                                .buildAnalyticsCore()
                                .trackErrorModelEvent(evretroLocationData.getServiceMessage(), evretroLocationData.getServiceMessage(), false, evretroLocationData.getServiceMessage(), "", pageType);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (listener != null) {
                    // Any Throwable from the stream, whatever its cause, becomes the generic
                    // server_error text. The exception itself is neither passed on nor logged.
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends the device Location and numberOfRestaurants to LocationApiManager unchanged. The
     * response is handled exactly as in the query-based overload, so keep the two onNext bodies in
     * step when changing either one.
     */
    @Override
    public void loadEvretroLocations(Location location, int numberOfRestaurants, final LocationCoreResponseListener listener) {
        LocationApiManager.Companion.loadEvretroLocationsWithLocation(location, numberOfRestaurants, new Consumer<EvretroLocationData>() {
            @Override
            public void accept(EvretroLocationData evretroLocationData) {
            }
        }, new Observer<EvretroLocationData>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(EvretroLocationData evretroLocationData) {
                if (listener != null) {
                    if (evretroLocationData.isSuccessResponse()) {
                        listener.onCompletionSuccess(evretroLocationData.asEvretroLocationList());
                    } else if (evretroLocationData.getErrorCode() == AMBIGUOUS_RESULTS_CODE) {
                        listener.onAmbiguousLocationResult(evretroLocationData.asEvretroLocationList());
                        CoreConfig
                                .buildAnalyticsCore()
                                .trackErrorModelEvent(evretroLocationData.getServiceMessage(), evretroLocationData.getServiceMessage(), false, evretroLocationData.getServiceMessage(), "", pageType);
                    } else {
                        listener.onCompletionFailure(evretroLocationData.getServiceMessage());
                        CoreConfig
                                .buildAnalyticsCore()
                                .trackErrorModelEvent(evretroLocationData.getServiceMessage(), evretroLocationData.getServiceMessage(), false, evretroLocationData.getServiceMessage(), "", pageType);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Looks up a single restaurant by site id. A successful response is read as a list and only
     * its first entry is returned. A null or empty list is reported as a failure with the generic
     * message, because a success with no location gives the caller nothing to show.
     */
    @Override
    public void loadEvretroLocationBySiteId(String siteId, final CoreBaseDisposableResponseListener<EvretroLocation> listener) {
        LocationApiManager.Companion.loadEvretroLocationBySiteId(siteId, new Consumer<EvretroLocationData>() {
            @Override
            public void accept(EvretroLocationData evretroLocationData) throws Exception {
            }
        }, new Observer<EvretroLocationData>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(EvretroLocationData evretroLocationData) {
                if (listener != null) {
                    if (evretroLocationData.isSuccessResponse()) {
                        EvretroLocation.EvretroLocationList locationList = evretroLocationData.asEvretroLocationList();

                        if (locationList != null && !locationList.isEmpty()) {
                            listener.onCompletionSuccess(locationList.get(0));
                        } else {
                            listener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    } else {
                        // Unlike the list searches, a server-side failure here shows the user the
                        // generic text. The server's service message goes only to analytics.
                        listener.onCompletionFailure(getDefaultServerErrorMessage());
                        CoreConfig
                                .buildAnalyticsCore()
                                .trackErrorModelEvent(evretroLocationData.getServiceMessage(), evretroLocationData.getServiceMessage(), false, evretroLocationData.getServiceMessage(), "", pageType);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fetches the status record of one site and passes the raw EvretroLocationStatusData to the
     * listener unchanged on success.
     */
    @Override
    public void loadLocationStatusBySiteId(String siteId, final CoreBaseDisposableResponseListener<EvretroLocationStatusData> listener) {
        LocationApiManager.Companion.loadLocationStatusBySiteId(siteId, new Consumer<EvretroLocationStatusData>() {
            @Override
            public void accept(EvretroLocationStatusData evretroLocationData) throws Exception {
            }
        }, new Observer<EvretroLocationStatusData>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(EvretroLocationStatusData evretroLocationData) {
                if (listener != null) {
                    // Only the exact uppercase "SUCCESS" counts as success. A status such as
                    // "Success" takes the failure path, unlike the delivery-address methods below,
                    // which compare while ignoring case.
                    if (evretroLocationData.getServiceStatus().equals("SUCCESS")) {
                        listener.onCompletionSuccess(evretroLocationData);
                    } else {
                        listener.onCompletionFailure(getDefaultServerErrorMessage());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Requests pickup times for the contents of the bag at one site. Any non-success response,
     * whatever its message, is reported with the generic server_error text.
     */
    @Override
    public void getPickUpTimesBySiteId(ShoppingBag bag, String siteId, final CoreBaseDisposableResponseListener<PickUpTimeModel> listener) {
        LocationApiManager.getPickUpTimeBySiteId(bag, siteId, model -> {
        }, new Observer<PickUpTimeModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(PickUpTimeModel evretroLocationData) {
                if (listener != null) {
                    if (evretroLocationData.isSuccessResponse()) {
                        listener.onCompletionSuccess(evretroLocationData);
                    } else {
                        listener.onCompletionFailure(getDefaultServerErrorMessage());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Asks the server whether delivery reaches the given Place. On success the raw data is wrapped
     * in a DeliveryAvailable presentation model before it is handed over. On a server-side failure
     * the server's own service message is passed through, and only a thrown error falls back to
     * the generic text.
     */
    @Override
    public void determineDeliveryAvailability(Place place, final CoreBaseDisposableResponseListener<DeliveryAvailable> listener) {
        LocationApiManager.Companion.isDeliveryAvailable(place, new Consumer<DeliveryAvailableData>() {
            @Override
            public void accept(DeliveryAvailableData deliveryAvailableData) throws Exception {
            }
        }, new Observer<DeliveryAvailableData>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(DeliveryAvailableData deliveryAvailableData) {
                if (listener != null) {
                    if (deliveryAvailableData.isSuccessResponse()) {
                        DeliveryAvailable deliveryAvailable = new DeliveryAvailable(deliveryAvailableData);
                        listener.onCompletionSuccess(deliveryAvailable);
                    } else {
                        listener.onCompletionFailure(deliveryAvailableData.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Resolves a Places SDK Place into a DeliveryAddress by fetching the full place details by id.
     * The place argument must be non-null, because getId is read before any check. A null listener
     * or a null id makes the call return without any callback.
     */
    @Override
    public void retrieveDeliveryAddressFromPlace(final Place place,
                                                 final CoreBaseResponseListener<DeliveryAddress> listener) {
        String placeId = place.getId();

        if (listener == null || placeId == null) {
            return;
        }
        // When the Places SDK has not been set up yet, this starts its initialization and fails
        // the current request at once with server_error. A later call can then reach the fetch
        // below.
        if (!Places.isInitialized()) {
            GoogleMapsApiManager.initializePlacesSDK(EvretroApplication.getInstance());
            listener.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.server_error));
            return;
        }

        // Only the id of the incoming Place is used; the fields fetched are whatever
        // createPlaceRequestById asks for.
        FetchPlaceRequest request = GoogleMapsApiManager.createPlaceRequestById(placeId);
        PlacesClient placesClient = Places.createClient(com.facebook.FacebookSdk.getApplicationContext());
        // Success and failure listeners are attached to the same Task. A failed fetch is reported
        // with the generic server_error text, not the exception's message.
        placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
            Place targetPlace = response.getPlace();
            // Both a formatted address and coordinates are required. An empty address string
            // counts as missing, just like a null one.
            boolean isDataAvailable = targetPlace.getAddress() != null
                    && targetPlace.getLatLng() != null
                    && !targetPlace.getAddress().isEmpty();
            // If any required piece, address components included, is missing, the listener
            // receives a failure with the generic server_error text for that request.
            if (isDataAvailable && targetPlace.getAddressComponents() != null) {
                DeliveryAddress deliveryAddress = new DeliveryAddress();
                deliveryAddress.setAddress(targetPlace.getAddress());
                // Coordinates are stored as decimal strings: a latitude of 40.5 becomes "40.5".
                deliveryAddress.setLatitude(String.valueOf(targetPlace.getLatLng().latitude));
                deliveryAddress.setLongitude(String.valueOf(targetPlace.getLatLng().longitude));
                // The structured components are read through PendingAddressComponents to fill the
                // country, state, city, postal and address1 fields. The full formatted address set
                // above stays in the address field.
                PendingAddressComponents addressComponents =
                        new PendingAddressComponents(targetPlace.getAddressComponents());
                deliveryAddress.setCountry(addressComponents.getCountry());
                deliveryAddress.setState(addressComponents.getState());
                deliveryAddress.setCity(addressComponents.getCity());
                deliveryAddress.setPostal(addressComponents.getPostalCode());

                deliveryAddress.setAddress1(addressComponents.getAddress1());

                listener.onCompletionSuccess(deliveryAddress);
            } else {
                listener.onCompletionFailure(getDefaultServerErrorMessage());
            }
        }).addOnFailureListener((exception) -> listener.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.server_error)));
    }

    /**
     * Asks the delivery-estimate service about an address through a Retrofit Callback. The body is
     * checked in a fixed priority: an estimate first, then a delivery-service result, then
     * not-available, then closed hours, and anything else is a generic error. For example, a body
     * that holds an estimate and also reports isDeliveryService still ends in onCompletionSuccess.
     * A null listener returns before any request is sent.
     */
    @Override
    public void determineDeliveryServiceAvailability(DeliveryAddress address,
                                                     final DeliveryEstimateResponseListener listener) {
        if (listener == null) {
            return;
        }

        DeliveryEstimateApiManager.isDeliveryAvailable(address, new Callback<DeliveryEstimateData>() {
            @Override
            public void onResponse(retrofit2.Call<DeliveryEstimateData> call, Response<DeliveryEstimateData> response) {
                // Retrofit leaves the body null for non-2xx responses, so those responses, like a
                // null response, get the generic message.
                if (response != null && response.body() != null) {
                    DeliveryEstimateData deliveryEstimateData = response.body();
                    if (deliveryEstimateData.getDeliveryEstimate() != null) {
                        listener.onCompletionSuccess(deliveryEstimateData.getDeliveryEstimate());
                    } else if (deliveryEstimateData.isDeliveryService()) {
                        // A delivery-service result is a separate outcome from an estimate and is
                        // reported through its own callback.
                        listener.onDeliveryServiceResult(deliveryEstimateData.getDeliveryService());
                    } else if (deliveryEstimateData.isDeliveryNotAvailable()) {
                        handleDeliveryNotAvailable(deliveryEstimateData);
                    } else if (deliveryEstimateData.isDeliveryNotAvailableDueToHours()) {
                        handleDeliveryNotAvailableDueToHours(deliveryEstimateData);
                    } else {
                        handleGenericServerError();
                    }
                } else {
                    handleGenericServerError();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DeliveryEstimateData> call, Throwable t) {
                // Transport-level failures pass the throwable's own message rather than the
                // localized text used by the other paths.
                listener.onCompletionFailure(t.getMessage());
            }

            // Shows the first server message when at least one exists. A null or empty list falls
            // back to the generic text.
            private void handleDeliveryNotAvailable(DeliveryEstimateData deliveryEstimateData) {
                if (deliveryEstimateData.getServiceMessages() != null &&
                        !deliveryEstimateData.getServiceMessages().isEmpty()) {
                    listener.onCompletionFailure(deliveryEstimateData.getServiceMessages().get(0));
                } else {
                    handleGenericServerError();
                }
            }

            // Reports the closed-hours case through its own callback, which carries no message
            // text.
            private void handleDeliveryNotAvailableDueToHours(DeliveryEstimateData deliveryEstimateData) {
                listener.onDeliveryNotAvailableDueToClosedHours();
            }

            // Shared by three paths: an unrecognized body, a missing body, and a not-available
            // response without messages.
            private void handleGenericServerError() {
                String serverError =
                        EvretroApplication.getInstance().getString(R.string.server_error);
                listener.onCompletionFailure(serverError);
            }
        });
    }

    /**
     * Returns whatever DeviceLocation reports as the last best fix. getBestAddress, and through it
     * the zip and city lookups, build on this value.
     */
    @Override
    public Location loadLastBestLocation() {
        return mLocationComponent.retrieveLastBestLocation();
    }

    /**
     * This method and getLastBestCity each run a new reverse-geocode on every call, and
     * Geocoder.getFromLocation is synchronous, so the calling thread waits for the lookup.
     */
    @Override
    public String getLastBestZipCode() {
        return getBestAddress().getPostalCode();
    }

    @Override
    public String getLastBestCity() {
        return getBestAddress().getLocality();
    }

    /**
     * Reverse-geocodes the last best location and asks for a single match. If the geocoder finds
     * nothing or throws IOException, the method returns a new Address in the default locale with
     * no fields set. Callers then receive a null postal code or locality instead of an exception.
     */
    private Address getBestAddress() {
        Location location = loadLastBestLocation();
        // Fallback built in advance so that every path through the method returns a non-null
        // Address.
        Address address = new Address(LocaleUtil.getDefaultLocale());
        try {
            // The third argument caps the lookup at one result, so addresses holds at most one
            // element.
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (!addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Only the fine-location permission is checked here. The grant result is handed to
     * DeviceLocation, which gives the final answer.
     */
    @Override
    public boolean checkLocationManagerAvailability(Context context) {
        boolean fineLocationGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        return mLocationComponent.checkLocationManagerAvailability(context, fineLocationGranted);
    }

    /**
     * Fallback text for every failure path that has no usable server message.
     */
    private String getDefaultServerErrorMessage() {
        return EvretroApplication.getInstance().getString(R.string.server_error);
    }

    /**
     * Saves a new delivery address and returns the stored address from the response. A server-side
     * failure passes the service status string itself, not a message. On a thrown error,
     * PaymentManager.getBaseResponse is asked for a server body. If it yields one, its service
     * message is shown; otherwise the generic text is used.
     */
    @Override
    public void saveDeliveryAddress(DeliveryAddress deliveryAddress, final CoreBaseDisposableResponseListener<DeliveryAddress> deliveryAddressResponseCoreBaseDisposableResponseListener) {
        LocationApiManager.Companion.saveDeliveryAddress(deliveryAddress, new Consumer<DeliveryAddressResponse>() {
            @Override
            public void accept(DeliveryAddressResponse deliveryAddressResponse) {
            }
        }, new Observer<DeliveryAddressResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    deliveryAddressResponseCoreBaseDisposableResponseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(DeliveryAddressResponse deliveryAddressResponse) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    // The status comparison ignores case, so "SUCCESS" and "success" both count as
                    // success.
                    if (deliveryAddressResponse.getServiceStatus().equalsIgnoreCase("success")) {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionSuccess(deliveryAddressResponse.getAddress());
                    } else {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(deliveryAddressResponse.getServiceStatus());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    BaseResponse baseResponse = PaymentManager.getBaseResponse(e);
                    if (baseResponse != null) {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    } else {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(getDefaultServerErrorMessage());
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Deletes a saved address. On success the listener receives the list from getAddresses, not a
     * single address, so the caller can refresh its list directly from the result. Error handling
     * matches saveDeliveryAddress.
     */
    @Override
    public void removeSavedAddress(DeliveryAddress deliveryAddress, final CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> deliveryAddressResponseCoreBaseDisposableResponseListener) {
        LocationApiManager.Companion.removeSavedDeliveryAddress(deliveryAddress, new Consumer<DeliveryAddressResponse>() {
            @Override
            public void accept(DeliveryAddressResponse deliveryAddressResponse) {
            }
        }, new Observer<DeliveryAddressResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    deliveryAddressResponseCoreBaseDisposableResponseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(DeliveryAddressResponse deliveryAddressResponse) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    if (deliveryAddressResponse.getServiceStatus().equalsIgnoreCase("success")) {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionSuccess(deliveryAddressResponse.getAddresses());
                    } else {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(deliveryAddressResponse.getServiceStatus());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    BaseResponse baseResponse = PaymentManager.getBaseResponse(e);
                    if (baseResponse != null) {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    } else {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(getDefaultServerErrorMessage());
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads the saved delivery addresses. Unlike save, remove and modify, its onError always shows
     * the generic text and never tries to read a server message from the error.
     */
    @Override
    public void getDeliveryAddress(final CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> deliveryAddressResponseCoreBaseDisposableResponseListener) {
        LocationApiManager.Companion.getDeliveryAddress(new Consumer<DeliveryAddressResponse>() {
            @Override
            public void accept(DeliveryAddressResponse deliveryAddressResponse) {
            }
        }, new Observer<DeliveryAddressResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    deliveryAddressResponseCoreBaseDisposableResponseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(DeliveryAddressResponse deliveryAddressResponse) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    if (deliveryAddressResponse.getServiceStatus().equalsIgnoreCase("success")) {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionSuccess(deliveryAddressResponse.getAddresses());
                    } else {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(deliveryAddressResponse.getServiceStatus());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Updates an existing address. Success carries the single address from getAddress, and both
     * failure paths are handled the same way as in saveDeliveryAddress.
     */
    @Override
    public void modifyDeliveryAddress(DeliveryAddress deliveryAddress,
                                      final CoreBaseDisposableResponseListener<DeliveryAddress> deliveryAddressResponseCoreBaseDisposableResponseListener) {
        LocationApiManager.Companion.modifyDeliveryAddress(deliveryAddress, new Consumer<DeliveryAddressResponse>() {
            @Override
            public void accept(DeliveryAddressResponse deliveryAddressResponse) {
            }
        }, new Observer<DeliveryAddressResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    deliveryAddressResponseCoreBaseDisposableResponseListener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(DeliveryAddressResponse deliveryAddressResponse) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    if (deliveryAddressResponse.getServiceStatus().equalsIgnoreCase("success")) {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionSuccess(deliveryAddressResponse.getAddress());
                    } else {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(deliveryAddressResponse.getServiceStatus());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (deliveryAddressResponseCoreBaseDisposableResponseListener != null) {
                    BaseResponse baseResponse = PaymentManager.getBaseResponse(e);
                    if (baseResponse != null) {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(baseResponse.getServiceMessage());
                    } else {
                        deliveryAddressResponseCoreBaseDisposableResponseListener.onCompletionFailure(getDefaultServerErrorMessage());
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}

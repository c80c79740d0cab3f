/*
 * Declares the contract for location features: reading the device's last known position, finding
 * restaurants by site id, by query or near a point, checking whether delivery can reach a place,
 * listing pickup times for a bag, and managing saved delivery addresses. A few methods return a
 * value directly, but all others return nothing and deliver their outcome only through the
 * listener passed in.
 */
package com.evretro.mobile.core.location;

import android.content.Context;
import android.location.Location;

import com.google.android.libraries.places.api.model.Place;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.location.DeliveryEstimate;
import com.evretro.mobile.model.requests.location.LocationQueryWrapper;
import com.evretro.mobile.network.model.PickUpTimeModel;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.presentation.model.DeliveryAvailable;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.util.ArrayList;
import java.util.List;

public interface LocationCore {

    public boolean checkLocationManagerAvailability(Context context);
    public Location loadLastBestLocation();
    public String getLastBestZipCode();
    public String getLastBestCity();
    public void loadLocationStatusBySiteId(String siteId, final CoreBaseDisposableResponseListener<EvretroLocationStatusData> listener);
    public void loadEvretroLocationBySiteId(String siteId, final CoreBaseDisposableResponseListener<EvretroLocation> listener);
    /**
     * Both loadEvretroLocations overloads report through LocationCoreResponseListener, so a caller
     * must handle the ambiguous-result callback as well as the plain list result.
     */
    public void loadEvretroLocations(LocationQueryWrapper wrapper, final LocationCoreResponseListener listener);
    void getDeliveryAddress(CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> listener);
    public void loadEvretroLocations(Location location, int storeCount, final LocationCoreResponseListener listener);
    void determineDeliveryAvailability(Place place, CoreBaseDisposableResponseListener<DeliveryAvailable> listener);
    void retrieveDeliveryAddressFromPlace(Place place, CoreBaseResponseListener<DeliveryAddress> listener);
    /**
     * Unlike determineDeliveryAvailability, which starts from a Place, this takes a ready
     * DeliveryAddress, and its listener has separate outcomes for a service result and for closed
     * hours.
     */
    public void determineDeliveryServiceAvailability(DeliveryAddress deliveryAddress, DeliveryEstimateResponseListener listener);

    void getPickUpTimesBySiteId(ShoppingBag shoppingBag, String localSiteId, final CoreBaseDisposableResponseListener<PickUpTimeModel> responseListener);

    public void saveDeliveryAddress(DeliveryAddress deliveryAddress, CoreBaseDisposableResponseListener<DeliveryAddress> listener);

    public void modifyDeliveryAddress(DeliveryAddress deliveryAddress, CoreBaseDisposableResponseListener<DeliveryAddress> listener);

    public void removeSavedAddress(DeliveryAddress deliveryAddress, CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> listener);

    /**
     * Adds a second result path beside the inherited list result, used for a list of locations
     * that did not match unambiguously.
     */
    public interface LocationCoreResponseListener extends CoreBaseDisposableResponseListener<List<EvretroLocation>> {
        void onAmbiguousLocationResult(List<EvretroLocation> locationList);
    }

    /**
     * Extends the inherited DeliveryEstimate result with two more outcomes: a DeliveryAvailable
     * result, and a call with no data when delivery is unavailable because of closed hours.
     */
    interface DeliveryEstimateResponseListener extends CoreBaseResponseListener<DeliveryEstimate> {
        void onDeliveryServiceResult(DeliveryAvailable deliveryAvailable);
        void onDeliveryNotAvailableDueToClosedHours();
    }
}

/*
 * Declares Retrofit endpoints for store locations and saved delivery addresses, all returning
 * RxJava Observables that send their request on each subscription. The LocationServices/rest reads
 * are GETs driven only by query options. The customer/address group uses REST verbs on one
 * resource: POST creates, GET lists, and DELETE or PATCH target a single address by id.
 */
package com.evretro.mobile.network.retrofit.apis;

import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.responses.DeliveryAddressResponse;
import com.evretro.mobile.model.responses.DeliveryAvailableData;
import com.evretro.mobile.network.model.PickUpTimeModel;
import com.evretro.mobile.network.model.EvretroLocationData;
import com.evretro.mobile.network.model.EvretroLocationStatusData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public interface LocationApis {
    @GET("LocationServices/rest/nearbyLocations")
    Observable<EvretroLocationData> getEvretroLocations(@QueryMap Map<String, String> options);

    @GET("LocationServices/rest/getSiteAvailability")
    Observable<EvretroLocationStatusData> getLocationStatus(@QueryMap Map<String, String> options);

    @GET("LocationServices/rest/getCheckInTimes")
    Observable<PickUpTimeModel> getPickUpTimesForCarryOut(@QueryMap Map<String, String> options);

    @GET("LocationServices/rest/delivery/available")
    Observable<DeliveryAvailableData> isDeliveryAvailable(@QueryMap Map<String, String> options);

    @POST("customer/address")
    Observable<DeliveryAddressResponse> saveDeliveryAddress(@QueryMap Map<String, String> options, @Body DeliveryAddress address);

    /**
     * The id is substituted into {addressId} as its decimal text, so id 42 yields
     * customer/address/42; DELETE sends no body.
     */
    @DELETE("customer/address/{addressId}")
    Observable<DeliveryAddressResponse> removeSavedDeliveryAddress(@Path(value = "addressId") long addressId, @QueryMap Map<String, String> options);

    /**
     * PATCH uses the same path shape as DELETE but also serializes the DeliveryAddress as the
     * request body.
     */
    @PATCH("customer/address/{addressId}")
    Observable<DeliveryAddressResponse> modifyDeliveryAddress(@Path(value = "addressId") int addressId, @QueryMap Map<String, String> options, @Body DeliveryAddress address);

    @GET("customer/address")
    Observable<DeliveryAddressResponse> getDeliveryAddress(@QueryMap Map<String, String> options);
}

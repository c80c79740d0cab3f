/*
 * Sends the app's store-location and delivery-address requests to one gateway base URL and passes
 * each result to RxJava callbacks supplied by the caller. Every method follows the same path: get
 * a non-caching Retrofit instance from the base manager, create the LocationApis proxy, build a
 * query map from a base helper, add call-specific keys, then subscribe on the io scheduler. The
 * Consumer is attached before observeOn, so it sees each response before the hop to the main
 * thread. The Observer receives the same item on the main thread. Calls share nothing but the base
 * URL constant, and no method returns a handle to the subscription.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import android.location.Location

import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.model.responses.DeliveryAddressResponse
import com.evretro.mobile.model.responses.DeliveryAvailableData
import com.evretro.mobile.network.model.PickUpTimeModel
import com.evretro.mobile.network.model.EvretroLocationData
import com.evretro.mobile.network.model.EvretroLocationStatusData
import com.evretro.mobile.network.retrofit.apis.LocationApis
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Menu

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.Retrofit

/**
 * Holds no instance state; callers use the companion functions rather than an instance.
 */
class LocationApiManager : BaseApiManager() {
    companion object {
        /**
         * Base URL for every request in this class, so changing it moves all location and address
         * calls together.
         */
        private const val ENDPOINT = BuildConfig.BACKEND_URL + "mobile-client-gateway/"

        @JvmStatic
        fun getPickUpTimeBySiteId(
                bag: ShoppingBag,
                siteId: String,
                pickUpTimeDataConsumer: Consumer<PickUpTimeModel>,
                pickUpTimeDataObserver: Observer<PickUpTimeModel>
        ) {
            // Uses the overload that returns Retrofit directly, unlike the address methods below,
            // which receive it through a listener.
            val retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT)
            val locationApis = retrofit.create(LocationApis::class.java)
            // The base map is filled first, so the keys written below come last and replace any
            // base entry with the same name.
            val queryMapParameters = getBaseQueryMapWithInternalFlags()
            queryMapParameters[LocationQueryWrapper.QUERY_SITE_NUM] = siteId
            // Sends "true" only when the bag's order menu type is BREAKFAST_MENU and "false" for
            // every other type, so the flag always follows the bag.
            queryMapParameters["breakfastTimes"] =
                    (bag.orderMenuType == Menu.MenuType.BREAKFAST_MENU).toString()
            // The Consumer runs on the emitting thread, before observeOn, so it never runs on the
            // main thread; the Observer then gets the same item on the main thread.
            locationApis.getPickUpTimesForCarryOut(queryMapParameters)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(pickUpTimeDataConsumer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pickUpTimeDataObserver)
        }

        /**
         * Same flow as the pickup-time call but without the breakfast flag; only the site number
         * is added to the base map.
         */
        @JvmStatic
        fun loadLocationStatusBySiteId(
                siteId: String,
                evretroLocationDataConsumer: Consumer<EvretroLocationStatusData?>,
                evretroLocationDataObserver: Observer<EvretroLocationStatusData?>
        ) {
            val retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT)
            val locationApis = retrofit.create(LocationApis::class.java)
            val queryMapParameters = getBaseQueryMapWithInternalFlags()
            queryMapParameters[LocationQueryWrapper.QUERY_SITE_NUM] = siteId
            locationApis.getLocationStatus(queryMapParameters)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(evretroLocationDataConsumer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(evretroLocationDataObserver)
        }

        /**
         * Calls the same API method as the query and coordinate searches, narrowed by the site
         * number alone and with no limit key.
         */
        @JvmStatic
        fun loadEvretroLocationBySiteId(
                siteId: String,
                evretroLocationDataConsumer: Consumer<EvretroLocationData?>,
                evretroLocationDataObserver: Observer<EvretroLocationData?>
        ) {
            val retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT)
            val locationApis = retrofit.create(LocationApis::class.java)
            val queryMapParameters = getBaseQueryMapWithInternalFlags()
            queryMapParameters[LocationQueryWrapper.QUERY_SITE_NUM] = siteId
            locationApis.getEvretroLocations(queryMapParameters)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(evretroLocationDataConsumer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(evretroLocationDataObserver)
        }

        /**
         * With a null wrapper, only the base flags and the limit are sent.
         */
        fun loadEvretroLocationsWithQuery(
                wrapper: LocationQueryWrapper?,
                evretroLocationDataConsumer: Consumer<EvretroLocationData?>,
                evretroLocationDataObserver: Observer<EvretroLocationData?>
        ) {
            val retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT)
            val locationApis = retrofit.create(LocationApis::class.java)
            val queryMapParameters = getBaseQueryMapWithInternalFlags()
            if (wrapper != null) {
                // Wrapper entries are merged after the base flags, so a wrapper key with the same
                // name as a base key replaces it.
                queryMapParameters.putAll(wrapper.locationQueryHashMap)
            }
            // Written after the merge, so the limit is always "25": a wrapper map carrying limit
            // "50" is overwritten to "25".
            queryMapParameters[LocationQueryWrapper.QUERY_LIMIT] = "25"
            locationApis.getEvretroLocations(queryMapParameters)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(evretroLocationDataConsumer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(evretroLocationDataObserver)
        }

        /**
         * Unlike the query search, the caller chooses the limit here; with a null location no
         * coordinates are sent, only the base flags and the limit.
         */
        fun loadEvretroLocationsWithLocation(
                location: Location?,
                limit: Int,
                evretroLocationDataConsumer: Consumer<EvretroLocationData?>,
                evretroLocationDataObserver: Observer<EvretroLocationData?>
        ) {
            val retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT)
            val locationApis = retrofit.create(LocationApis::class.java)
            val queryMapParameters = getBaseQueryMapWithInternalFlags()
            if (location != null) {
                // Coordinates go through Double.toString, so 40.5 is sent as "40.5"; this call
                // uses the key "long" while the delivery check uses "lng".
                queryMapParameters[LocationQueryWrapper.QUERY_LATITUDE] =
                        location.latitude.toString()
                queryMapParameters[LocationQueryWrapper.QUERY_LONGITUDE] =
                        location.longitude.toString()
            }
            // Sent on every call, with or without a location; a limit of 10 goes out as "10", and
            // no bounds are checked, so zero or negative values pass through as given.
            queryMapParameters[LocationQueryWrapper.QUERY_LIMIT] = limit.toString()
            locationApis.getEvretroLocations(queryMapParameters)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(evretroLocationDataConsumer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(evretroLocationDataObserver)
        }

        /**
         * Checks delivery availability for a Places address, using the base map without the
         * internal flags that every other method adds.
         */
        fun isDeliveryAvailable(
                place: Place?,
                deliveryAvailableDataConsumer: Consumer<DeliveryAvailableData?>?,
                deliveryAvailableDataObserver: Observer<DeliveryAvailableData?>?
        ) {
            val retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT)
            val locationApis = retrofit.create(LocationApis::class.java)
            val queryMapParameters = getBaseQueryMap()
            // Kotlin's toString on a null receiver yields the text "null", so a null place, or one
            // without an address or latLng, sends "null" for that key instead of omitting it.
            queryMapParameters["address"] = place?.address.toString()
            queryMapParameters["lat"] =
                    place?.latLng?.latitude.toString()
            queryMapParameters["lng"] =
                    place?.latLng?.longitude.toString()
            val deliveryAvailableDataObservable = locationApis.isDeliveryAvailable(queryMapParameters)
            // The request is made only when an Observer is given; the Retrofit observable does
            // nothing until subscribed, so with a null Observer no network call happens.
            if (deliveryAvailableDataObserver != null) {
                deliveryAvailableDataObservable
                        .subscribeOn(Schedulers.io())
                        .doOnNext { deliveryAvailableDataConsumer?.accept(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deliveryAvailableDataObserver)
            }
        }

        /**
         * The getDeliveryAddress() method makes a network call to fetch a User's saved delivery
         * address.
         */
        fun getDeliveryAddress(
                userAddressDataConsumer: Consumer<DeliveryAddressResponse>,
                userAddressDataObserver: Observer<DeliveryAddressResponse>
        ) {
            // Unlike the site and search calls, the address calls obtain Retrofit through the
            // listener overload, so each request is built only inside onCompletionSuccess.
            getRetrofitForUrlWithoutNwCaching(
                    ENDPOINT,
                    object : CoreBaseResponseListener<Retrofit> {
                        // If response is null, every safe call below short-circuits, so no request
                        // is sent and neither callback is invoked.
                        override fun onCompletionSuccess(response: Retrofit?) {
                            // Retrofit Instance. To integrate Network call Retrofit library is used.
                            val locationApis = response?.create(LocationApis::class.java)
                            // No address-specific keys are added; the request carries only the
                            // base flags.
                            val queryMapParameters = getBaseQueryMapWithInternalFlags()

                            // Call getDeliveryAddress() for fetching delivery address
                            locationApis?.getDeliveryAddress(queryMapParameters)
                                    ?.subscribeOn(Schedulers.io())
                                    ?.doOnNext(userAddressDataConsumer)
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribe(userAddressDataObserver)
                        }

                        // A failure to obtain Retrofit reaches the Observer as an error; the
                        // Consumer is not called.
                        override fun onCompletionFailure(failureMessage: String?) {
                            Observable.error<DeliveryAddressResponse>(Exception(failureMessage))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(userAddressDataObserver)
                        }
                    })
        }

        /**
         * saveDeliveryAddress() makes call to the API to perform add delivery address operation
         */

        fun saveDeliveryAddress(
                deliveryAddress: DeliveryAddress?,
                userAddressDataConsumer: Consumer<DeliveryAddressResponse>,
                userAddressDataObserver: Observer<DeliveryAddressResponse>
        ) {
            getRetrofitForUrlWithoutNwCaching(
                    ENDPOINT,
                    object : CoreBaseResponseListener<Retrofit> {
                        // A null deliveryAddress skips the id reset and is passed on as given.
                        override fun onCompletionSuccess(response: Retrofit?) {
                            // Retrofit Instance. To integrate Network call Retrofit library is used.
                            val locationApis = response?.create(LocationApis::class.java)
                            // The id is cleared on the caller's own object, not a copy, so after a
                            // successful start the caller's address has a null id; this happens
                            // only once Retrofit was obtained.
                            val queryMapParameters = getBaseQueryMapWithInternalFlags()

                            // The id is cleared before the address is sent
                            deliveryAddress?.ID = null

                            // Call SaveDeliveryAddress() for saving delivery address
                            locationApis?.saveDeliveryAddress(queryMapParameters, deliveryAddress)
                                    ?.subscribeOn(Schedulers.io())
                                    ?.doOnNext(userAddressDataConsumer)
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribe(userAddressDataObserver)
                        }

                        // As with the fetch, a failure to get Retrofit reaches the Observer as an
                        // error and leaves the address's id unchanged.
                        override fun onCompletionFailure(failureMessage: String?) {
                            Observable.error<DeliveryAddressResponse>(Exception(failureMessage))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(userAddressDataObserver)
                        }

                    })
        }

        /**
         * modifyDeliveryAddress() makes call to the API to perform modify address
         */
        fun modifyDeliveryAddress(
                deliveryAddress: DeliveryAddress?,
                userAddressDataConsumer: Consumer<DeliveryAddressResponse>,
                userAddressDataObserver: Observer<DeliveryAddressResponse>
        ) {
            // Precondition: deliveryAddress and its addressId must be non-null, because addressId
            // is read with !!; otherwise a NullPointerException is thrown inside
            // onCompletionSuccess.
            getRetrofitForUrlWithoutNwCaching(
                    ENDPOINT,
                    object : CoreBaseResponseListener<Retrofit> {
                        override fun onCompletionSuccess(response: Retrofit?) {
                            // Retrofit Instance. To integrate Network call Retrofit library is used.
                            val locationApis = response?.create(LocationApis::class.java)
                            // The id reset runs before addressId is read and passed as the first
                            // argument, with the same object also sent as the body.
                            val queryMapParameters = getBaseQueryMapWithInternalFlags()

                            // The id is cleared before the address is sent
                            deliveryAddress?.ID = null

                            // Call modifyDeliveryAddress() for updating the delivery address
                            locationApis?.modifyDeliveryAddress(
                                    deliveryAddress?.addressId!!, queryMapParameters, deliveryAddress
                            )
                                    ?.subscribeOn(Schedulers.io())
                                    ?.doOnNext(userAddressDataConsumer)
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribe(userAddressDataObserver)
                        }

                        // A failure to obtain Retrofit reaches the Observer as an error and leaves
                        // the address untouched.
                        override fun onCompletionFailure(failureMessage: String?) {
                            Observable.error<DeliveryAddressResponse>(Exception(failureMessage))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(userAddressDataObserver)
                        }
                    })
        }

        /**
         * This method is used to remove delivery address
         * @param deliveryAddress :DeliveryAddress
         * @param userAddressDataConsumer : Consumer<DeliveryAddressResponse>
         * @param userAddressDataObserver : Observer<DeliveryAddressResponse>
         */
        fun removeSavedDeliveryAddress(
                deliveryAddress: DeliveryAddress?,
                userAddressDataConsumer: Consumer<DeliveryAddressResponse>,
                userAddressDataObserver: Observer<DeliveryAddressResponse>
        ) {

            // Precondition: deliveryAddress and its addressId must be non-null, since addressId is
            // read with !!. Unlike save and modify, the object is not changed and is not sent as a
            // body.
            getRetrofitForUrlWithoutNwCaching(ENDPOINT,
                    object : CoreBaseResponseListener<Retrofit> {
                        override fun onCompletionSuccess(response: Retrofit?) {
                            // Retrofit Instance. To integrate Network call Retrofit library is used.
                            val locationApis = response?.create(LocationApis::class.java)
                            // Only the base flags go into the map; the address is named by the
                            // separate addressId argument.
                            val queryMapParameters = getBaseQueryMapWithInternalFlags()

                            // Call removeSavedDeliveryAddress() for removing the delivery address
                            locationApis?.removeSavedDeliveryAddress(
                                    deliveryAddress?.addressId!!.toLong(), queryMapParameters
                            )
                                    ?.subscribeOn(Schedulers.io())
                                    ?.doOnNext(userAddressDataConsumer)
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribe(userAddressDataObserver)
                        }

                        // As in the other address calls, a failure here reaches the Observer as an
                        // error.
                        override fun onCompletionFailure(failureMessage: String?) {
                            Observable.error<DeliveryAddressResponse>(Exception(failureMessage))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(userAddressDataObserver)
                        }
                    })
        }
    }
}

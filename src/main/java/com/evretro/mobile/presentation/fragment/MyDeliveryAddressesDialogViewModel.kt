/*
 * Keeps the user's saved delivery addresses in a LiveData list: the local database's copy as soon
 * as the view model is built, then the account's list from the server. Remote work (removing a
 * saved address, fetching all addresses, resolving a Place into a DeliveryAddress) goes to a
 * LocationCore, with a listener object wrapping each caller's callback. Database reads and writes
 * run in coroutines on the IO dispatcher, and each write ends by reloading the list so observers
 * see the result.
 */
package com.evretro.mobile.presentation.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.persistence.EvretroDatabase
import com.evretro.mobile.presentation.util.DeliveryCoordinatorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private val addressWriteMutex = Mutex()

class MyDeliveryAddressesDialogViewModel : ViewModel() {
    private var locationHandler: LocationCore = CoreConfig.buildLocationCore()
    /**
     * Created on first access; filled only through postValue, because the loads run on IO threads
     * rather than the main thread.
     */
    val deliveryAddress: MutableLiveData<List<DeliveryAddress>> by lazy {
        MutableLiveData<List<DeliveryAddress>>()
    }

    var inAppDeliveryAvailable = false

    init {
        loadAllAddress()
        // Read once at construction and never refreshed here, so a later change in delivery
        // availability does not show until a new view model is created.
        inAppDeliveryAvailable = DeliveryCoordinatorUtil.isNewDeliveryFlowAvailable()
    }

    fun loadAllAddress() {
        GlobalScope.launch(Dispatchers.IO) {
            val addressList = (EvretroDatabase.getInstance().addressDao().getAllAddress())

            deliveryAddress.postValue(addressList as List<DeliveryAddress>?)
            EvretroLog.Log("Save Address: size:" + addressList.size)
            // The account's list on the server, which also holds the addresses saved in the
            // delivery flow, is posted after the phone's copy.
            getAllAddresses(null)
        }
    }

    fun removeFavourite(
        deliveryAddress: DeliveryAddress,
        coreBaseResponseLessListener: CoreBaseResponselessListener
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            locationHandler.removeSavedAddress(
                deliveryAddress,
                RemoveFavouriteDisposableListener(coreBaseResponseLessListener, deliveryAddress, this@MyDeliveryAddressesDialogViewModel)
            )
        }
    }

    fun getAllAddresses(coreBaseResponseLessListener: CoreBaseResponselessListener?) {
        locationHandler.getDeliveryAddress(
            GetAllAddressesDisposableListener(coreBaseResponseLessListener,this)
        )
    }

    fun getDeliveryAvailableStatus(place: Place, listener: CoreBaseResponseListener<DeliveryAddress>) {
        // Only look up the address when in-app delivery is currently available.
        if (inAppDeliveryAvailable) {
            // When inAppDeliveryAvailable is false, nothing is called and the listener never hears
            // back.
            locationHandler.retrieveDeliveryAddressFromPlace(
                place,
                DeliveryAvailableStatusListener(listener)
            )
        }
    }

    fun saveAddressInDatabase(deliveryAddress: DeliveryAddress) {
        GlobalScope.launch (Dispatchers.IO){
            addressWriteMutex.withLock {
            // Rewrites the whole table: reads every row, deletes them all, appends the new address
            // and renumbers IDs from zero. With two stored addresses, the new one is inserted
            // alongside them as IDs 0, 1 and 2.
            val list : ArrayList<DeliveryAddress> = (EvretroDatabase.getInstance().addressDao().getAllAddress()) as ArrayList<DeliveryAddress>
            EvretroDatabase.getInstance().addressDao().deleteAllAddress()
            list.add(deliveryAddress)

            if(list.isNotEmpty()){
                var index = 0
                list.forEach() {item->
                    item.ID = index
                    index++
                }
                EvretroDatabase.getInstance().addressDao().insertAllAddress(list)
            }
            // Reloads in a separate coroutine so that deliveryAddress posts the rewritten list.
            loadAllAddress()
            }
        }
    }
}

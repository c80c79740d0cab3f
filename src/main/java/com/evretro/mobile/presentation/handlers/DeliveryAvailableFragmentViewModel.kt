/*
 * The view model of the delivery address screen: the customer's saved delivery addresses (loaded
 * from LocationCore and published to the screen), saving the address just found, and removing a
 * saved one (the list is published again without it).
 */
package com.evretro.mobile.presentation.handlers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.model.location.DeliveryAddress
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DeliveryAvailableFragmentViewModel : ViewModel() {

    /**
     * Holds the subscriptions of getAllAddresses and removeFavourite so that onCleared can stop
     * them. saveAddress adds nothing here: its subscription goes only to the caller's listener.
     */
    private val disposables = CompositeDisposable()

    /**
     * The screen sees only the read-only LiveData from getAllDeliveryAddress. Every publish turns
     * a null answer into an empty list, so observers never receive null from this class.
     */
    private val allDeliveryAddress = MutableLiveData<List<DeliveryAddress>>()

    fun getAllDeliveryAddress(): LiveData<List<DeliveryAddress>> = allDeliveryAddress

    /**
     * Publishes only, with no listener, so a failed load leaves the current list as it is and
     * tells no one.
     */
    fun loadAllAddress() {
        getAllAddresses(null)
    }

    /**
     * Loads the saved addresses, publishes them, and also hands them to listener when one is given.
     */
    fun getAllAddresses(listener: CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>?) {
        CoreConfig.buildLocationCore().getDeliveryAddress(object : CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {
            override fun onSubscribe(d: Disposable) {
                // Added before it is forwarded, so onCleared stops the load. The caller's listener
                // gets the same Disposable and may end it sooner.
                disposables.add(d)
                listener?.onSubscribe(d)
            }

            override fun onCompletionSuccess(response: ArrayList<DeliveryAddress>?) {
                // postValue can be called from any thread and delivers on the main thread; if two
                // posts arrive before delivery, only the last is seen. The listener still gets the
                // raw answer, which may be null.
                allDeliveryAddress.postValue(response ?: ArrayList())
                listener?.onCompletionSuccess(response)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                listener?.onCompletionFailure(failureMessage)
            }
        })
    }

    /**
     * A null address does nothing at all, and the listener is never called.
     */
    fun saveAddress(deliveryAddress: DeliveryAddress?, listener: CoreBaseDisposableResponseListener<DeliveryAddress>) {
        deliveryAddress?.let { CoreConfig.buildLocationCore().saveDeliveryAddress(it, listener) }
    }

    fun removeFavourite(deliveryAddress: DeliveryAddress, listener: CoreBaseResponselessListener) {
        CoreConfig.buildLocationCore().removeSavedAddress(deliveryAddress, object : CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onCompletionSuccess(response: ArrayList<DeliveryAddress>?) {
                // The service's answer replaces the whole published list rather than being
                // filtered here. For example, with three saved addresses and one removed, the
                // answer's two are published.
                allDeliveryAddress.postValue(response ?: ArrayList())
                listener.onCompletionSuccess()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                listener.onCompletionFailure(failureMessage)
            }
        })
    }

    override fun onCleared() {
        // clear ends every held subscription but leaves the container usable, unlike dispose.
        disposables.clear()
        super.onCleared()
    }
}

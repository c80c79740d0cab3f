/*
 * The view model of the save-address dialog. It loads the customer's saved delivery addresses
 * (the dialog marks their labels as taken), saves a new address, or puts the address in place of
 * the saved one that has the same label.
 */
package com.evretro.mobile.presentation.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.model.location.DeliveryAddress
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SaveAddressDialogViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    val deliveryAddress: MutableLiveData<List<DeliveryAddress>> = MutableLiveData()

    init {
        CoreConfig.buildLocationCore().getDeliveryAddress(object : CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onCompletionSuccess(response: ArrayList<DeliveryAddress>?) {
                deliveryAddress.postValue(response ?: ArrayList())
            }

            override fun onCompletionFailure(failureMessage: String?) {
                deliveryAddress.postValue(ArrayList())
            }
        })
    }

    fun saveAddress(address: DeliveryAddress?, listener: CoreBaseDisposableResponseListener<DeliveryAddress>) {
        address?.let { CoreConfig.buildLocationCore().saveDeliveryAddress(it, listener) }
    }

    /**
     * The address takes the id of the saved address labelled addressType, so it replaces that one.
     */
    fun modifyAddress(addressType: String, address: DeliveryAddress?, listener: CoreBaseDisposableResponseListener<DeliveryAddress>) {
        address ?: return
        deliveryAddress.value
            ?.firstOrNull { it.addressType.equals(addressType, ignoreCase = true) && it.addressId != -1 }
            ?.let { address.addressId = it.addressId }
        address.addressType = addressType
        CoreConfig.buildLocationCore().modifyDeliveryAddress(address, listener)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}

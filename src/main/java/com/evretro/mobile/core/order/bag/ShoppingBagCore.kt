/*
 * Declares the contract for the app's shopping bag: restoring a saved bag, adding, updating and
 * removing items, and holding the order's location, order mode, menu type, offer, reward, delivery
 * and vehicle details. Results reach callers in two ways. One-shot listeners are passed to calls
 * such as restore, updateBagFromOrder, changeLocation and checkDayPartItem. BagObserver instances
 * are registered with addBagObserver and removed with removeBagObserver. Several mutators come in
 * pairs, where one variant is named WithoutUpdatingContent, so callers choose between the plain
 * form and that variant.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.model.vehicle.VehicleColor
import com.evretro.mobile.model.vehicle.VehicleType
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.ordermode.OrderMode

interface ShoppingBagCore {

    /**
     * The listener is nullable, so a caller may restore without receiving the result; the overload
     * below reports through a BagObserver instead.
     */
    fun restore(listener: CoreBaseResponseListener<ShoppingBag>?)

    fun restore(observer: BagObserver)

    fun updateSavedBag(newBag: ShoppingBag?)

    val isReadyToStart: Boolean

    val isReadyToSubmit: Boolean

    fun setOffer(offer: Offer)

    fun removeOffer()

    /**
     * Accepts null, unlike setOffer, which takes a non-null Offer.
     */
    var reward: Offer?

    fun removeRewards()

    val location: EvretroLocation?

    val offerIds: List<String>

    /**
     * Reward ids are Ints while offer ids from getOfferIds are Strings, so the two lists cannot be
     * merged without conversion.
     */
    val rewardIds: List<Int?>?

    val isEmpty: Boolean

    fun size(): Int

    val lastItemAdded: BagItem?

    fun resetLastItemAdded()

    /**
     * Returns a nullable list, unlike most getters here, so callers must handle null as well as an
     * empty list.
     */
    val items: List<BagItem>?

    val isMenuTypeLunch: Boolean

    val isMenuTypeBreakfast: Boolean

    fun hasValidOrderMode(): Boolean

    val deliveryAddress: DeliveryAddress?

    fun getDeliveryEstimate(): DeliveryEstimate?

    fun removeConflictedItemsWithoutGTT(menuItems: List<BagItem>)

    fun setDeliveryAddress(deliveryAddress: DeliveryAddress?)

    fun setPaymentType(paymentType: PaymentType?)

    fun getOrderId(): Long

    val orderModes: MutableList<OrderMode>?

    val vehicleType: VehicleType?

    val vehicleColor: VehicleColor?

    val orderMode: OrderMode?

    fun isAvailable(): Boolean

    /**
     * Returns a Boolean, so the caller learns whether the sales item was taken; canAddItem is a
     * separate check that takes a BagItem.
     */
    fun addSalesItem(salesItem: SalesItem?): Boolean

    var orderMenuType: Menu.MenuType?

    fun getOrderStatus(): OrderStatus?

    fun saveVehicleColorAndType(vehicleColor: VehicleColor?, vehicleType: VehicleType?)

    fun updateBagFromOrder(order: RecentOrder?, listener: CoreBaseResponselessListener?)

    fun setOrderMode(orderMode: OrderMode?)

    /**
     * Takes both values at once, each nullable, alongside the single-value setters setOrderMode
     * and setOrderMenuType.
     */
    fun setOrderModeAndType(orderMode: OrderMode?, menuType: Menu.MenuType?)

    fun setDeliveryAddressType(deliveryAddressType: String?)

    fun canAddItem(shoppingBagItem: BagItem): Boolean

    fun addBagObserver(observer: BagObserver)

    fun removeBagObserver(observer: BagObserver)

    fun addItem(item: BagItem?)

    fun addItemWithoutUpdatingContent(item: BagItem?)

    fun addItems(items: List<BagItem>)

    fun addItemsWithoutUpdatingContent(items: List<BagItem>)

    fun updateItem(newItem: BagItem)

    /**
     * Overload that takes an explicit index together with the new version of the item.
     */
    fun updateItem(index: Int, newItemVersion: BagItem)

    fun removeItem(item: BagItem)

    /**
     * Its listener is typed with a nullable ShoppingBag, unlike restore, whose listener carries a
     * non-null bag.
     */
    fun restoreWithoutUpdatingContent(listener: CoreBaseResponseListener<ShoppingBag>?)

    fun removeOrderMode()

    fun changeLocation(location: EvretroLocation, listener: ChangeLocationListener)

    /**
     * This overload adds a nullable Boolean flag that the two-argument form above leaves out.
     */
    fun changeLocation(
        location: EvretroLocation,
        checkItemOnSameLocation: Boolean?,
        listener: ChangeLocationListener
    )

    fun createBagForLocation(evretroLocation: EvretroLocation?): ShoppingBag

    /**
     * Takes a mutable ArrayList rather than a List, and reports through a listener that carries no
     * value.
     */
    fun checkDayPartItem(
        shoppingBagItem: ArrayList<BagItem>,
        checkDayPartItem: CoreBaseResponselessListener?
    )

    fun getCurrentShoppingBag(): ShoppingBag?

    fun getOffer(): Offer?

    fun clear()

    fun emptyBag()

    val hasOffer: Boolean

    // *************************************************************
    // ********************** Inner Classes ************************
    // *************************************************************
    interface BagObserver {

        /**
         * There is one constant per observer callback below, in the same order, from EMPTY for
         * onEmpty to ERROR_SWITCH_NON_BREAKFAST_LAB for onSwitchNonBreakfastLabError.
         */
        enum class BagStatus {
            EMPTY,
            RESTORED,
            UPDATING,
            UPDATED,
            OFFER_ERROR,
            OVER_LIMIT,
            UPDATE_FAIL,
            INVALID_ITEM,
            BREAKFAST_AND_LUNCH_ERROR,
            ERROR_SWITCH_NON_BREAKFAST_LAB
        }

        fun onEmpty()

        fun onRestored(shoppingBag: ShoppingBag)

        fun onUpdating()

        fun onUpdated(shoppingBag: ShoppingBag)

        /**
         * Every error callback hands over the current bag plus a nullable message, so observers
         * can refresh from the bag even when no message text is available.
         */
        fun onOfferError(shoppingBag: ShoppingBag, errorMessage: String?)

        fun onOverLimit(shoppingBag: ShoppingBag, errorMessage: String?)

        fun onInvalidItem(shoppingBag: ShoppingBag, errorMessage: String?)

        fun onUpdateFail(shoppingBag: ShoppingBag, errorMessage: String?)

        fun onBreakfastAndLunchItemError(shoppingBag: ShoppingBag, errorMessage: String?)

        fun onSwitchNonBreakfastLabError(shoppingBag: ShoppingBag, errorMessage: String?)
    }

    /**
     * Success carries the resulting bag and may also carry a list of error strings; failure
     * carries only a nullable message.
     */
    interface ChangeLocationListener {
        fun onCompletionSuccess(shoppingBag: ShoppingBag, errors: List<String>?)
        fun onCompletionFailure(errorMessage: String?)
    }
}

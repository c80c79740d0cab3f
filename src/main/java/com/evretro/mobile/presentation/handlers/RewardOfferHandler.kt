/*
 * Drives the reward and offer detail screen: it redeems offers through the payment core, loads an
 * offer's reward items, checks them against the store's breakfast and lunch menus, and works out
 * whether items already in the shopping bag can fill the offer. Network results arrive through
 * listener callbacks, which update the view model handler only while the handler has not been
 * disposed. The bag checks share one list of claimed bag units, cleared at the start of each
 * public bag method, so each match made within one call uses up a unit that later matches in that
 * call cannot take again. Day-part work runs on the IO dispatcher and reports back on the main
 * dispatcher.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.model.responses.OfferMenuItem
import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.presentation.contracts.DayPartCheckCallback
import com.evretro.mobile.presentation.contracts.OfferRewardDetailContract
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OfferType
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Disposal here only sets a flag; the listeners below read it through isDisposed before touching
 * the view, so results that arrive after stop() are dropped rather than shown.
 */
class RewardOfferHandler(
    val mViewModelHandler: OfferRewardDetailContract.ViewModelHandler
) : OfferRewardDetailContract.EventHandler, Disposable {

    /**
     * Backs isDisposed; nothing sets it back to false, so a disposed handler stays silent for the
     * rest of its life.
     */
    private var dispose = false
    /**
     * Both cores are taken from CoreConfig when the handler is built and are used for every
     * request and bag lookup afterwards.
     */
    private var mPaymentCore: PaymentCore = CoreConfig.paymentCoreInstance()
    private var mShoppingBagCore: ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()

    /**
     * One entry per bag unit already matched in the current check. The same BagItem may appear
     * several times, once for each of its units that has been claimed, and checkNonEligibleItems
     * counts those entries against the item's quantity.
     */
    private val nonEligibleItems = arrayListOf<BagItem>()

    /**
     * This method is used to redeem an Offer using PaymentCore.
     *
     * @param offerIds An array list of offer id strings to be passed to the redeem api.
     * @param rewardIds An array list of reward id strings to be passed to the redeem api.
     */
    override fun redeemOffer(offerIds: ArrayList<String>?, rewardIds: ArrayList<String>?) {
        // The progress dialog is shown before the request starts; the listener callbacks decide
        // when it is dismissed.
        mViewModelHandler.showProgressDialog()
        mPaymentCore.redeemOffer(
            offerIds,
            rewardIds,
            object : CoreBaseDisposableResponselessListener {
                override fun onCompletionSuccess() {
                    // Results after disposal are ignored, so the view is not updated once the
                    // screen has stopped the handler.
                    if (!this@RewardOfferHandler.isDisposed) {
                        mViewModelHandler.dismissProgressDialog()
                        mViewModelHandler.showRedeemSuccess()
                    }
                }

                // On failure the dialog is closed and the payment core's message is passed to the
                // view unchanged.
                override fun onCompletionFailure(failureMessage: String) {
                    if (!this@RewardOfferHandler.isDisposed) {
                        mViewModelHandler.dismissProgressDialog()
                        mViewModelHandler.showRedeemErrorMessage(failureMessage)
                    }
                }

                // The subscription is not stored, so dispose() cannot cancel the request; only the
                // isDisposed checks keep late results off the view.
                override fun onSubscribe(d: Disposable) {
                }
            }
        )
    }

    /**
     * This method is used to redeem an Offer using PaymentCore.
     *
     * @param offerId The offerId string to be passed to the redeem API.
     */
    override fun redeemOffer(offerId: String) {
        // Single-offer form of the redeem flow above, calling the payment core with one id instead
        // of the offer and reward id lists.
        mViewModelHandler.showProgressDialog()
        mPaymentCore.redeemOffer(offerId, object : CoreBaseDisposableResponselessListener {
            override fun onCompletionSuccess() {

                mViewModelHandler.dismissProgressDialog()

                if (!this@RewardOfferHandler.isDisposed) {
                    mViewModelHandler.showRedeemSuccess()
                }
            }

            override fun onCompletionFailure(failureMessage: String) {
                if (!this@RewardOfferHandler.isDisposed) {
                    mViewModelHandler.dismissProgressDialog()
                    mViewModelHandler.showRedeemErrorMessage(failureMessage)
                }
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }

    /**
     * This method is used to get the reward offer items using payment core .
     *
     * @param offerId The offerId string to be passed to the offer reward api.
     * @param locationId The location Id that we can pass to the reward offer api.
     */
    override fun getOfferRewardItems(offerId: String?, locationId: String) {
        mViewModelHandler.showProgressDialog()
        // Both ids go to the payment core unchanged; a null offerId is passed on as it is.
        mPaymentCore.getOfferRewardItem(offerId, locationId,
            object : CoreBaseDisposableResponseListener<RewardOfferResponse> {
                override fun onCompletionSuccess(response: RewardOfferResponse?) {
                    if (!this@RewardOfferHandler.isDisposed) {
                        // The dialog is closed before the day-part check starts, so the menu fetch
                        // inside offerDayPartCheck runs without a progress indicator.
                        mViewModelHandler.dismissProgressDialog()
                        // The day-part check decides which outcome reaches the view: the reward
                        // items are shown only if the offer can be served in the store's current
                        // day part, otherwise the missing-breakfast dialog appears. These
                        // callbacks do not check isDisposed again.
                        offerDayPartCheck(response, object : DayPartCheckCallback {
                            override fun onDayPartCheckPass() {
                                mViewModelHandler.showRewardOfferItemSuccess(response)
                            }

                            override fun onMissedBreakfast() {
                                mViewModelHandler.showBreakfastMissingDialog()
                            }

                            override fun onCompletionFailure() {
                                mViewModelHandler.dismissProgressDialog()
                            }
                        })
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    if (!this@RewardOfferHandler.isDisposed) {
                        mViewModelHandler.dismissProgressDialog()
                        mViewModelHandler.showRedeemErrorMessage(failureMessage)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * This method is used to check the bag for an excisting items.
     *
     * @param bagOffer Offer The bag offer object.
     * @param bagRewardOfferResponse RewardOfferResponse The bag offer response object.
     */
    override fun checkItemsAlreadyAvailableInBag(
        bagOffer: Offer?,
        bagRewardOfferResponse: RewardOfferResponse?,
        currentRewardOfferResponse: RewardOfferResponse?
    ): Boolean {

        /*
            This variable is are trying find new offers are pritsic inside the shopping bag or not
            onther hand we had existing items with add current items and check here am trying find
            new items inside the bag or not
         */
        nonEligibleItems.clear()

        val redemptionType = currentRewardOfferResponse?.redemptionType
        // Chooses which of the current offer's item sets to look for in the bag: a single-item
        // offer of type FREE_X uses its reward items, any other single-item type uses its
        // qualifying items, and every other type uses its reward items. Only the first item set,
        // index 0, is ever checked.
        val items =
            if (currentRewardOfferResponse != null && redemptionType != null && OfferType.getOfferTypeFromStr(
                    redemptionType
                )?.isSingleItemOfferType() == true
            ) {
                if (OfferType.getOfferTypeFromStr(currentRewardOfferResponse.redemptionType) == OfferType.FREE_X) {
                    currentRewardOfferResponse.redemptionItems.rewardItems.itemSets?.get(0)
                } else {
                    currentRewardOfferResponse.redemptionItems.qualifyingItems?.itemSets?.get(0)
                }
            } else {
                currentRewardOfferResponse?.redemptionItems?.rewardItems?.itemSets?.get(0)
            }

        // If the current offer has no item set, or none of its items is in the bag, the method
        // returns false at once; otherwise the first matching bag unit is marked and claimed.
        val hasFreeItems =
            if (items != null) getBagItemFromShoppingBag(items) else false

        var hasFreeItemRedemptionType = false
        var bagOfferExistInBagHasFreeItems = false

        if (hasFreeItems) {
            // With no offer already in the bag, both flags become true and only the final check
            // below runs. With a bag offer but no response for it, the result is false.
            bagOfferExistInBagHasFreeItems = if (bagOffer != null) {
                if (bagRewardOfferResponse != null) {

                    // The offer already in the bag picks its item set by the same rule as the
                    // current offer, and matching it claims a second bag unit, so a bag holding
                    // one unit of the only matching item cannot satisfy both offers.
                    val bagItems = if (OfferType.getOfferTypeFromStr(
                            bagRewardOfferResponse.redemptionType
                        )?.isSingleItemOfferType() == true
                    ) {
                        if (OfferType.getOfferTypeFromStr(bagRewardOfferResponse.redemptionType) == OfferType.FREE_X) {
                            bagRewardOfferResponse.redemptionItems.rewardItems.itemSets?.get(0)
                        } else {
                            bagRewardOfferResponse.redemptionItems.qualifyingItems?.itemSets?.get(0)
                        }
                    } else {
                        bagRewardOfferResponse.redemptionItems.rewardItems.itemSets?.get(0)
                    }
                    // When the bag offer has no item set its side counts as satisfied (true),
                    // unlike the current offer, where a missing set gives false.
                    val hasBagItemFreeItems =
                        if (bagItems != null) getBagItemFromShoppingBag(bagItems) else true
                    hasFreeItemRedemptionType = hasBagItemFreeItems

                    if (hasBagItemFreeItems) {
                        // Once both offers have matched, the bag offer's own redemption type
                        // decides the next step: a single-item type needs nothing more,
                        // FREE_X_WITH_Y also claims one of its qualifying items, and any other
                        // type defers to the redemption type of the view model handler's data.
                        if (OfferType.getOfferTypeFromStr(bagOffer.getmRedemptionType())
                                ?.isSingleItemOfferType() == true
                        ) {
                            hasFreeItemRedemptionType = true

                            true
                        } else if (bagOffer.getmRedemptionType() == OfferType.FREE_X_WITH_Y.toReadableString()) {

                            getBagItemFromShoppingBag(
                                bagRewardOfferResponse.redemptionItems.qualifyingItems!!.itemSets!![0]
                            )

                        } else {
                            // The returns in this branch leave the method early and skip the final
                            // check; each first claims one more unit, either any unclaimed bag
                            // unit or, for FREE_X_WITH_Y, an item from the current offer's
                            // qualifying set followed by any unclaimed unit.
                            if (OfferType.getOfferTypeFromStr(mViewModelHandler.data.getmRedemptionType())
                                    ?.isSingleItemOfferType() == true
                            ) {
                                hasFreeItemRedemptionType = true

                                val bagData = getBagItemFromShoppingBag()

                                return hasFreeItems && bagData && hasFreeItemRedemptionType

                            } else if (mViewModelHandler.data.getmRedemptionType() == OfferType.FREE_X_WITH_Y.toReadableString()) {

                                val items =
                                    currentRewardOfferResponse?.redemptionItems?.qualifyingItems?.itemSets?.get(
                                        0
                                    )

                                val currentRewardOfferContainsFreeItems =
                                    items?.let {
                                        getBagItemFromShoppingBag(
                                            it
                                        )
                                    } == true

                                val currentRewardOfferFreeBagItems =
                                    if (currentRewardOfferContainsFreeItems) getBagItemFromShoppingBag() else false

                                return hasFreeItems && hasBagItemFreeItems && currentRewardOfferFreeBagItems && hasFreeItemRedemptionType
                            } else if (mViewModelHandler.data.getmRedemptionType() == OfferType.FREE_X_WITH_ANY.toReadableString()) {

                                // FREE_X_WITH_ANY does not return early: the claimed unit only
                                // sets the flag, and the final check below runs and claims again.
                                val bagData = getBagItemFromShoppingBag()

                                bagData
                            } else {
                                false
                            }
                        }
                    } else {
                        hasFreeItemRedemptionType = false
                        false
                    }
                } else {
                    hasFreeItemRedemptionType = false
                    false
                }
            } else {
                hasFreeItemRedemptionType = true
                true
            }
        } else {
            return false
        }

        // Final step for paths that did not return early. Example: the view model's data has a
        // single-item type, there is no offer in the bag and one matching bag unit, so
        // hasFreeItems and both flags are true and the result is true with no further claim. For a
        // type other than FREE_X_WITH_Y one more unclaimed unit of any bag item is claimed; for
        // FREE_X_WITH_Y an item from the current offer's qualifying set is claimed.
        return if (hasFreeItemRedemptionType && bagOfferExistInBagHasFreeItems && hasFreeItems) {

            if (OfferType.getOfferTypeFromStr(mViewModelHandler.data.getmRedemptionType())
                    ?.isSingleItemOfferType() == true
            ) {
                true
            } else if (mViewModelHandler.data.getmRedemptionType() != OfferType.FREE_X_WITH_Y.toReadableString()) {
                getBagItemFromShoppingBag()
            } else {
                val hasFreeItems =
                    currentRewardOfferResponse?.redemptionItems?.qualifyingItems?.itemSets?.get(
                        0
                    )?.let { getBagItemFromShoppingBag(it) } == true
                hasFreeItems
            }
        } else {
            false
        }
    }

    /**
     * This method is used to add the items to cart already presents in bag.
     * @param currentRewardOfferResponse RewardOfferResponse The bag offer response object.
     */
    override fun addItemsAlreadyPresentInBag(currentRewardOfferResponse: RewardOfferResponse?) {

        // Claims are rebuilt from scratch, so units claimed by an earlier
        // checkItemsAlreadyAvailableInBag call no longer count; only the existInBag flags set on
        // bag items remain.
        nonEligibleItems.clear()

        if (currentRewardOfferResponse != null) {

            // When the offer has reward item sets, the first set is searched for a matching bag
            // unit; when it has none, freeItems is true without any match.
            val freeItems =
                if (currentRewardOfferResponse.redemptionItems.rewardItems.itemSets != null) {
                    getBagItemFromShoppingBag(
                        currentRewardOfferResponse.redemptionItems.rewardItems.itemSets!![0]
                    )
                } else {
                    true
                }

            if (freeItems) {
                // The last claimed unit, if any, is the bag item just matched, and it is saved as
                // the reward item.
                nonEligibleItems.lastOrNull()?.let { OfferManager.mInstance.saveRewardItem(it) }
            } else {
                // No reward item was found in the bag, so a qualifying item is sought instead: for
                // FREE_X_WITH_Y from the first qualifying set, for other types any bag unit not
                // yet claimed.
                var purchaseItems = false

                if (mViewModelHandler.data.getmRedemptionType() == OfferType.FREE_X_WITH_Y.toReadableString()) {
                    purchaseItems = getBagItemFromShoppingBag(
                        currentRewardOfferResponse.redemptionItems.qualifyingItems!!.itemSets!![0]
                    )
                } else {
                    purchaseItems = getBagItemFromShoppingBag()
                }

                if (purchaseItems) {
                    OfferManager.mInstance.saveQualifyingItem(nonEligibleItems?.last())
                }
            }
        }
    }

    /**
     * Returns true at the first item in the set that matches; items after it are not checked, so
     * at most one unit is claimed per call.
     */
    private fun getBagItemFromShoppingBag(standardItemsSets: ArrayList<OfferMenuItem>): Boolean {

        var freeItems = false

        for (standardItem in standardItemsSets) {
            if (getBagItemFromShoppingBag(standardItem)) {
                freeItems = true
                break
            }
        }

        return freeItems
    }

    /**
     * A bag item matches when its menu item id equals the offer item's, its sales item id is among
     * the offer item's sales item ids, and it still has an unclaimed unit; the match is marked
     * existInBag and claimed. The bag's item list must be non-null, since the !! throws otherwise.
     */
    private fun getBagItemFromShoppingBag(standardItems: OfferMenuItem): Boolean {

        val bagOffers = mShoppingBagCore.items!!
        for (bagItem in bagOffers) {

            if (bagItem?.run {
                    standardItems.menuItemId == menuItemId &&
                            standardItems.salesItemIds.contains(salesItemId) &&
                            checkNonEligibleItems(this)
                } == true) {
                bagItem.existInBag = true
                nonEligibleItems.add(bagItem)
                return true
            }
        }
        return false
    }

    /**
     * Counts entries equal to this bag item in the claim list and compares them with its quantity.
     * Example: quantity 2 with one claim gives 2 - 1 = 1, so a unit is still free; with two claims
     * it gives 0 and the item is used up. Equality is by ==, so it follows BagItem's equals.
     */
    private fun checkNonEligibleItems(bagItem: BagItem): Boolean {

        val nonBagItemQty =
            nonEligibleItems.filter {
                it == bagItem
            }.count()

        return bagItem.quantity - nonBagItemQty > 0
    }

    /**
     * Same quantity rule as checkNonEligibleItems but with no menu or sales id match, so the first
     * bag item in bag order that has a free unit is claimed.
     */
    private fun getBagItemFromShoppingBag(): Boolean {

        val bagOffers = mShoppingBagCore.items!!
        for (bagItem in bagOffers) {

            val nonBagItemQty =
                nonEligibleItems.filter {
                    it == bagItem
                }.count()

            if (bagItem?.quantity!! - nonBagItemQty > 0) {
                bagItem!!.existInBag = true
                nonEligibleItems.add(bagItem)
                return true
            }
        }
        return false
    }

    /**
     * Returns the promotion of the other kind already in the bag: when the view model's data is a
     * reward, the bag's offer if its redemption type is non-empty, otherwise null; in every other
     * case, including null data, the bag's reward, which may itself be null.
     */
    override fun checkOfferRewardAlreadyExistOrNot(): Offer? {

        return if (mViewModelHandler.data != null && mViewModelHandler.data.isReward) {
            if (mShoppingBagCore.getOffer()?.getmRedemptionType() != null && mShoppingBagCore.getOffer()?.getmRedemptionType()?.isNotEmpty()!!) mShoppingBagCore.getOffer()
            else null

        } else {
            if (mShoppingBagCore.reward != null) mShoppingBagCore.reward
            else null
        }
    }

    override fun isDisposed(): Boolean {
        return dispose
    }

    override fun dispose() {
        dispose = true
    }

    /**
     * Stopping the screen only marks the handler disposed; pending requests still run and their
     * results are dropped.
     */
    override fun stop() {
        dispose()
    }

    override fun getOrderStatus(): OrderStatus? {
        return mShoppingBagCore.getOrderStatus()
    }

    override fun hasPendingOrder(): Boolean {
        // A new order core is built on each call, and any submitted order counts as pending.
        return CoreConfig.buildOrderCore().submittedOrders.isNotEmpty()
    }

    override fun isInFunnel(): Boolean {
        return mShoppingBagCore.isReadyToStart
    }

    /**
     * This method is used to do the day part check
     */
    fun offerDayPartCheck(
        response: RewardOfferResponse?,
        callback: DayPartCheckCallback,
    ) {
        // The day-part check looks at one menu item only, the first item of the first reward item
        // set; a null response or empty sets leave the id null.
        val itemSets =
            response?.redemptionItems?.rewardItems?.itemSets
        val offerItemMenuId =
            itemSets?.firstOrNull()
                ?.firstOrNull()?.menuItemId

        // Without a bag location no menu is fetched and no callback method is called.
        mShoppingBagCore.location?.let {
            CoreConfig.menuCoreInstance()
                .getSiteMenu(it, object : MenuCore.MenuFetchCallback {
                    // The menu result is filtered on the IO dispatcher; the calculation switches
                    // back to the main dispatcher before calling the callback.
                    override fun onCompletionSuccess(result: Menu?) {
                        //Added to run in the background thread
                        CoroutineScope(Dispatchers.IO).launch {
                            doOfferDayPartCalculaton(result, offerItemMenuId, callback)
                        }
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        // On a menu failure only the dialog is closed; the DayPartCheckCallback
                        // receives nothing.
                        mViewModelHandler.dismissProgressDialog()
                    }
                })
        }
    }

    /**
     * Decides whether the offer item can be ordered now and, if needed, switches the bag's menu
     * type to a day part that carries it. Example: an item found only among breakfast sub-menu
     * items while the store is not serving breakfast gives onMissedBreakfast and stops; an item
     * found only on the lunch menu while the bag is on breakfast sets LUNCH_MENU and then passes.
     */
    suspend fun doOfferDayPartCalculaton(
        response: Menu?,
        offerItemMenuId: Int?,
        callback: DayPartCheckCallback?
    ) {
        // All breakfast sub menu items
        val breakFastOfferItems = response?.allBreakFastSubMenuItems
            ?.filter { it.menuItemId == offerItemMenuId }

        // Breakfast Offer exist or not
        val isOfferHasBreakfast = breakFastOfferItems?.isNotEmpty() == true

        // All Lunch sub menu items
        val lunchOfferItems =
            response?.allLunchSubMenuItems
                ?.filter { it.menuItemId == offerItemMenuId }

        // Lunch Offer exist or not
        val isOfferHasLunchItems = lunchOfferItems?.isNotEmpty() == true

        // User currently in breakfast time or not
        val isCurrentStoreTimeBreakFast = mShoppingBagCore.location?.isServingBreakFastNow!!

        // If current time is not breakfast and has no lunch items
        if (!isCurrentStoreTimeBreakFast && isOfferHasBreakfast && !isOfferHasLunchItems) {
            // The callback is called on the main dispatcher because it leads to view updates.
            withContext(Dispatchers.Main) {
                callback?.onMissedBreakfast()
            }
            return
        } else if (mShoppingBagCore.isMenuTypeBreakfast &&
            !isOfferHasBreakfast
        ) {
            // The item has no breakfast entry, so an order on the breakfast menu moves to the
            // lunch menu; the next branch does the reverse. When the item is on both menus the
            // menu type is left unchanged.
            mShoppingBagCore.orderMenuType = Menu.MenuType.LUNCH_MENU
        } else if (mShoppingBagCore.isMenuTypeLunch &&
            !isOfferHasLunchItems
        ) {
            mShoppingBagCore.orderMenuType = Menu.MenuType.BREAKFAST_MENU
        }
        // Reached in every case except missed breakfast, whether or not the menu type changed.
        withContext(Dispatchers.Main) {
            callback?.onDayPartCheckPass()
        }
    }

}

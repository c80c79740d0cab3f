/*
 * Handles the user acting on a reward offer: it first checks that the offer's item can be ordered
 * in the current daypart at the selected location, then converts the offer items to menu items and
 * opens either an item list or a single product page. performOfferOperation starts the chain,
 * offerDayPartCheck fetches the site menu, and doOfferDayPartCalculation scans it on a background
 * coroutine and reports back through DayPartCheckCallback on the main thread. The offer and
 * location come from the shared offer manager and shopping bag core, so an offer response and a
 * selected location must be set before calling. Each path that ends the flow dismisses the host
 * activity's progress dialog.
 */
package com.evretro.mobile.presentation.handlers

import android.content.Context
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.offer.OfferCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.model.responses.OfferMenuItem
import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.DayPartCheckCallback
import com.evretro.mobile.presentation.contracts.LevelUpOfferContract
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OfferType
import com.evretro.mobile.presentation.model.menu.Menu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is cast to the host activity on the failure paths, so it must be that activity.
 */
class LevelUpOfferEventHandler (val viewEventHandler: LevelUpOfferContract.ViewModelHandler, val context: Context): LevelUpOfferContract.EventHandler{
    private val mOfferManager: OfferManager = OfferManager.mInstance
    private val mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
    override fun performOfferOperation(offer: Offer) {
        // The offer is read from the offer manager, not from the argument; only a passed check
        // goes on to open the offer items.
        offerDayPartCheck(mOfferManager.rewardOfferResponse, object : DayPartCheckCallback {
            override fun onDayPartCheckPass() {


                    openOfferItem()


            }

            override fun onMissedBreakfast() {
                (context as EvretroActivity).dismissProgressDialog()
                viewEventHandler.showBreakfastMissingDialog()
            }

            override fun onCompletionFailure() {
                (context as EvretroActivity).dismissProgressDialog()
                viewEventHandler.showCompletionFailureDialog()
            }

        })
    }
    override fun offerDayPartCheck(offerResponse: RewardOfferResponse?, callback: DayPartCheckCallback) {
        val response = mOfferManager.rewardOfferResponse
        /* Checks the daypart of the offer's first item against the site menu of the selected location.
         * The result is reported through the callback.
         * */

        var offerRewardItems: ArrayList<ArrayList<OfferMenuItem>>? = null
        val offerType = OfferType.getOfferTypeFromStr(response?.redemptionType)
        val userSelectedLocation = mShoppingBagCore.location

        // pick the item list whose daypart ( breakfast/lunch) is checked, by the offer type
        if (offerType?.isSingleItemOfferType() == true && offerType == OfferType.FREE_X) {
            offerRewardItems = response?.redemptionItems?.rewardItems?.itemSets
        }else if (offerType?.isSingleItemOfferType() == true){
            offerRewardItems = response?.redemptionItems?.qualifyingItems?.itemSets
        } else{
            offerRewardItems = response?.redemptionItems?.rewardItems?.itemSets
        }

        // These checks guard the [0][0] lookup below; failing any of them reports completion
        // failure without fetching the menu.
        if (offerRewardItems.isNullOrEmpty() || offerRewardItems[0].isEmpty() || userSelectedLocation == null) {
            callback.onCompletionFailure()
            return
        } else {
            CoreConfig.menuCoreInstance().getSiteMenu(userSelectedLocation, object: MenuCore.MenuFetchCallback {
                override fun onCompletionSuccess(menu: Menu?) {
                    // The menu lists are scanned off the main thread; doOfferDayPartCalculation
                    // switches back to Main before calling the callback.
                    CoroutineScope(Dispatchers.Default).launch {
                        // Only the first item of the first item set decides the daypart for the
                        // whole offer.
                        val offerItemMenuId = offerRewardItems[0][0].menuItemId
                        doOfferDayPartCalculation(menu, offerItemMenuId, callback)
                    }

                }
                override fun onCompletionFailure(failureMessage: String) {
                    callback.onCompletionFailure()
                }
            })
        }
    }

        /**
         * Example: an item found only in the breakfast sub-items at a location not serving
         * breakfast gives onMissedBreakfast; an item only in lunch while the bag is on breakfast
         * switches the bag to the lunch menu and then passes.
         */
        suspend  fun doOfferDayPartCalculation(response: Menu?, offerItemMenuId: Int, callback: DayPartCheckCallback) {
            val isOfferSubMenuAvailableInBreakfast = response?.allBreakFastSubMenuItems?.filter { it ->
                it.menuItemId == offerItemMenuId
            }?.isNotEmpty() == true
            val isOfferSubMenuAvailableInLunch = response?.allLunchSubMenuItems?.filter { it ->
                it.menuItemId == offerItemMenuId
            }?.isNotEmpty() == true

            val location = mShoppingBagCore.location

            // breakfast-only item while breakfast is not being served
            if(!location!!.isServingBreakFastNow() && isOfferSubMenuAvailableInBreakfast && !isOfferSubMenuAvailableInLunch){
                withContext(Dispatchers.Main){
                    callback.onMissedBreakfast()
                }
                return
            }
            // Moves the order to the other daypart's menu when the item is missing from the
            // current one. An item in both lists leaves the menu type unchanged.
            if(mShoppingBagCore.isMenuTypeBreakfast && !isOfferSubMenuAvailableInBreakfast){
                mShoppingBagCore.orderMenuType = Menu.MenuType.LUNCH_MENU
            }
            else if(mShoppingBagCore.isMenuTypeLunch && !isOfferSubMenuAvailableInLunch){
                mShoppingBagCore.orderMenuType = Menu.MenuType.BREAKFAST_MENU
            }
            withContext(Dispatchers.Main){
                callback.onDayPartCheckPass()
            }

        }

    private fun openOfferItem() {
        // Parsing the offer items runs on a background coroutine, away from the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            openOfferItemBackground()
        }
    }

    /**
     * Runs only after the offer manager has turned the offer's item sets into menu items, so the
     * reward and qualifying lists are filled when the success callback reads them.
     */
    private fun openOfferItemBackground() {
        mOfferManager.parseOfferItemsToMenuItems(object : OfferCore.OfferParseCallback {
            override fun onCompletionSuccess(response: Boolean?) {
                val isOfferSingleItem =
                    mOfferManager.rewardOfferResponse?.redemptionType?.let { OfferType.getOfferTypeFromStr(it)?.isSingleItemOfferType() } == true
                // FREE_X opens its reward items, other single item offers their qualifying items
                val offerItems =
                    if (isOfferSingleItem && OfferType.getOfferTypeFromStr(mOfferManager.rewardOfferResponse?.redemptionType!!) == OfferType.FREE_X) mOfferManager.offerRewardItems
                    else if (isOfferSingleItem) mOfferManager.offerQualifyingItems
                    else mOfferManager.offerRewardItems

                // More than one item opens the item list, exactly one opens its product page, and
                // none opens nothing; the dialog is dismissed in every case.
                GlobalScope.launch {
                    if (offerItems.isNotEmpty()) {
                        if (offerItems.size > 1) {
                            viewEventHandler.openOfferItemActivity()
                        } else if (offerItems.size == 1) {
                            viewEventHandler.showSPPPage(offerItems[0])
                        }
                    }
                    // as? gives null for any other context, so dismissal is skipped instead of
                    // throwing.
                    val mainActivity = context as? EvretroActivity
                    mainActivity?.dismissProgressDialog()
                }
            }

            // A parse failure only dismisses the dialog, and no message is shown.
            override fun onCompletionFailure(failureMessage: String) {
                (context as EvretroActivity).dismissProgressDialog()
            }
        })
    }

}

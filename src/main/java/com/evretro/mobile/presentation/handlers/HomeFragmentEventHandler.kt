/*
 * Drives the home screen. It parses a JSON home layout, picks the US or Canadian region, and tells
 * the view handler which sections to build. It decides the visibility of the sign-up button, the
 * floating bag icon and the survey or reward onboarding from login state and remote flags. It
 * picks a campaign type and loads campaigns. It fills the recent orders tile through a chain of
 * callbacks: it fetches the latest orders, checks them against a site menu, then tops up with
 * favourite meals until there are three entries. The orders and favoriteMeals lists are shared
 * across those callbacks. Because the handler is nulled by dispose, later UI calls do nothing.
 */
package com.evretro.mobile.presentation.handlers

import android.content.Context
import android.view.View
import com.google.gson.Gson
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.network.model.RewardHistoryResponse
import com.evretro.mobile.presentation.contracts.HomeFragmentContract
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.home.HomeConfig
import com.evretro.mobile.presentation.model.home.Section
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.widget.home.HomeCampaignType
import io.reactivex.disposables.Disposable

/**
 * Every UI update goes through handler?., so once dispose sets handler to null, pending callbacks
 * still run but show nothing.
 */
class HomeFragmentEventHandler(var handler: HomeFragmentContract.ViewModelHandler?) :
    HomeFragmentContract.EventHandler, Disposable {

    /**
     * Called exactly once by preloadCampaigns, with an empty list when the request fails or
     * returns null.
     */
    interface CampaignLoadListener {
        fun onComplete(campaigns: List<Campaign?>)
    }

    /**
     * Stored on each getRecentOrderData call and replaced by the caller's value, even when that
     * value is null.
     */
    internal var context: Context? = null
    /**
     * Section ids are compared with these tags ignoring case, so "header" and "Header" both select
     * the header setup.
     */
    private val headerTag = "HEADER"
    private val campaignTag = "CAMPAIGN"
    private val rewardTag = "REWARD"
    private val offersTag = "OFFERS"
    private val privacyTag = "PRIVACY"
    private var canLoadMore = false
    private var ordersOriginalSize = 0

    /**
     * The parse result may be null, which is why it is read through ?.; the returned value is the
     * whole parsed config, not only the chosen region.
     */
    override fun readHomeConfig(string: String): HomeConfig? {
        val gson = Gson()
        val response = gson.fromJson(string, HomeConfig::class.java)

        val region = if (LocaleUtil.isUSRegion()) response?.US else response?.CA
        // Sorts sections by ascending order and then drops hidden ones; for example, orders 3, 1
        // and 2 with 2 hidden give the sections ordered 1, 3.
        val section = region?.sections?.sortedWith(compareBy { it.sequenceId })?.filter { !it.isHidden }

        // Replaced only when the region and its sections exist; otherwise the previously stored
        // sectionList is dispatched again below.
        section?.let { sectionList = ArrayList(it) }

        // Each section triggers at most one setup call, and ids matching no tag are skipped.
        sectionList.forEach {
            if (it.sectionId.equals(headerTag, ignoreCase = true)) {
                handler?.setUpHeader(it)
            } else if (it.sectionId.equals(campaignTag, ignoreCase = true)) {
                handler?.setUpCampaign(it)
            } else if (it.sectionId.equals(offersTag, ignoreCase = true)) {
                handler?.setUpOffers(it)
            } else if (it.sectionId.equals(privacyTag, ignoreCase = true)) {
                handler?.setupPrivacy(it)
            } else if (it.sectionId.equals(rewardTag, ignoreCase = true)){
                // The reward section is set up only when the loyalty flag is on and a user is
                // logged in; otherwise it is silently skipped.
                if (RemoteConfigValues.loyaltyMobileFlag && customerCore.isUserLoggedIn()) {
                    handler?.setupReward(it)
                }
            }
        }

        return response
    }

    /**
     * Kept between readHomeConfig calls and cleared by dispose; isDisposed treats an empty list as
     * part of being disposed.
     */
    private var sectionList: ArrayList<Section> = ArrayList()

    val customerCore: CustomerCore = CoreConfig.customerCoreInstance()
    /**
     * getFavouritesData fetches only while this list is empty, so once it is filled, later top-up
     * requests do nothing.
     */
    internal var favoriteMeals: ArrayList<FavoriteMeal> = arrayListOf()

    /**
     * Orders from the latest-order response are appended here; checkRecentOrdersPresent then
     * replaces the contents with the filtered list.
     */
    internal var orders: ArrayList<OrderData> = arrayListOf()
    /**
     * Loaded once at construction; the breakfast check and both menu fetches use this value.
     */
    var location: EvretroLocation = customerCore.loadCurrentLocation()

    val menuCore: MenuCore = CoreConfig.menuCoreInstance()

    /**
     * Does nothing for logged-out users. A logged-in US user with the loyalty flag on gets the
     * reward onboarding check; every other logged-in user gets the home survey.
     */
    override fun performSurveyManagerEventAndRewardOnBoarding() {
        if(CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            if(LocaleUtil.isUSRegion()){
                if (RemoteConfigValues.loyaltyMobileFlag) {
                    handler?.isRewardOnBoardingVisible()
                } else {
                    handler?.surveyManagerEngage(SurveyManager.VIEW_HOME)
                }
            }else {
                handler?.surveyManagerEngage(SurveyManager.VIEW_HOME)
            }
        }
    }

    /**
     * The sign-up button is shown only when no user is logged in and the loyalty flag is on.
     */
    override fun isSignUpButtonVisible() {
        if(CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            handler?.signUpButtonVisibility(View.GONE)
        }else{
            if (RemoteConfigValues.loyaltyMobileFlag) {
                handler?.signUpButtonVisibility(View.VISIBLE)
            } else {
                handler?.signUpButtonVisibility(View.GONE)
            }
        }
    }

    override fun checkFloatingBagIconVisibility() {
        if(CoreConfig.shoppingBagCoreInstance().items != null) {
            val bagItems = CoreConfig.shoppingBagCoreInstance().items
            if(bagItems != null) {
                // If there is no saved order, its status compares as not SUBMIT, so a non-empty
                // bag shows the icon.
                val getCurrentOrder = orderCore.savedOrder
                // For example, a bag with two items, one submitted order and a saved order in
                // SUBMIT status hides the icon; the same bag with no submitted orders shows it.
                if(bagItems.isNotEmpty() && (orderCore.submittedOrders.isEmpty() || (orderCore.submittedOrders.isNotEmpty() && getCurrentOrder?.status != OrderStatus.SUBMIT))) {
                    handler?.showFloatingBagIcon()
                } else {
                    handler?.hideFloatingBagIcon()
                }
            }

        }else{
            handler?.hideFloatingBagIcon()
        }
    }

    private var orderCore: OrderCore = CoreConfig.buildOrderCore()
    private var shoppingBagCore: ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()

    /**
     * Breakfast service at the current location and login state choose among four types; for
     * example, a guest at a location serving breakfast now gets BREAKFAST_HOME_CX_GUEST.
     */
    fun getCampaignType(): HomeCampaignType {
        return if (shouldLoadHomeBreakfastCampaign(location)) {
            if (customerCore.isUserLoggedIn()) {
                HomeCampaignType.BREAKFAST_HOME_CX
            } else {
                HomeCampaignType.BREAKFAST_HOME_CX_GUEST
            }
        } else {
            if (customerCore.isUserLoggedIn()) {
                HomeCampaignType.HOME_CX
            } else {
                HomeCampaignType.HOME_CX_GUEST
            }
        }
    }

    fun preloadCampaigns(listener: CampaignLoadListener) {
        menuCore.getHomeCampaigns(getCampaignType(), object : CoreBaseResponseListener<List<Campaign>> {
            override fun onCompletionSuccess(response: List<Campaign>?) {
                listener.onComplete(response ?: emptyList())
            }

            override fun onCompletionFailure(failureMessage: String?) {
                listener.onComplete(emptyList())
            }
        })
    }

    /**
     * A null location counts as not serving breakfast.
     */
    private fun shouldLoadHomeBreakfastCampaign(location: EvretroLocation?): Boolean {
        return location?.isServingBreakFastNow() == true
    }

    private var preferenceCore: PreferenceCore = CoreConfig.buildPreferenceCore()

    /**
     * size is how many favourites are wanted. For example, five returned meals with size 2 keep
     * the first two, and fewer than size are kept as they are.
     */
    private fun getFavouritesData(size: Int) {
        if (favoriteMeals.isEmpty()) {
            preferenceCore.getFavoriteMeals(object : PreferenceCore.FavoriteMealsResponseCallback {
                override fun onCompletionSuccess(response: List<FavoriteMeal>?) {
                    response?.let {
                        favoriteMeals = if (it.size >= size) {
                            ArrayList(it.subList(0, size))
                        } else {
                            it as ArrayList<FavoriteMeal>
                        }
                    }

                    // With favourites, the tile waits for a menu fetch in the favourites path;
                    // with none, the tile is set at once with the current orders.
                    if (favoriteMeals.isNotEmpty()) {
                        checkRecentOrderAvailability(location, true)
                    } else {
                        handler?.setRecentOrdersTileData(orders, favoriteMeals)
                    }
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    handler?.setRecentOrdersTileData(orders, favoriteMeals)
                }
            })
        }
    }

    /**
     * Does nothing when the bag's order is already in SUBMIT status. Otherwise, a failed or empty
     * latest-order request falls back to favourites.
     */
    fun getRecentOrderData(size: Int, context: Context?) {
        this.context = context
        if (orderCore.getOrderById(shoppingBagCore.getOrderId())?.status != OrderStatus.SUBMIT) {
            orderCore
                .getLatestOrderMobile(object : CoreBaseResponseListener<RewardHistoryResponse> {
                    override fun onCompletionSuccess(response: RewardHistoryResponse?) {
                        if (response != null) {
                            (response.orders as ArrayList<OrderData>?)?.let { responseOrders ->
                                for (order in responseOrders) {
                                    // A single submitted order in the response clears the tile to
                                    // two empty lists and stops, with no favourites fetch.
                                    if (order.status == OrderStatus.SUBMIT) {
                                        handler?.setRecentOrdersTileData(arrayListOf(), arrayListOf())
                                        return
                                    }
                                    if (order.status != OrderStatus.SUBMIT) {
                                        orders.add(order)
                                    }
                                }
                            }
                            // Recent orders are checked against the menu; without any, favourites are loaded
                            if (orders.isNotEmpty()) {
                                // When the current location has no postal code, the first order's
                                // location is used for the menu lookup.
                                val location =
                                    if (location.postal == null) orders[0].location else location
                                // For the default national location, orders keep their current
                                // add-to-bag flags and get menu display names; otherwise each
                                // order is checked against that location's menu.
                                if (location != null && location.isDefaultNational()) {
                                    checkRecentOrdersPresent(true)
                                } else {
                                    location?.let { checkRecentOrderAvailability(it, false) }
                                }

                            } else {
                                getFavouritesData(size)
                            }
                        } else {
                            getFavouritesData(size)
                        }

                    }

                    override fun onCompletionFailure(errorMessage: String?) {
                        getFavouritesData(size)
                    }
                }, false, size, 0)
        }
    }

    /**
     * In the favourites path, the menu result only signals that the tile can be shown. In the
     * orders path, it sets each order's add-to-bag flag and then filters. On failure, only the
     * favourites path updates the tile.
     */
    private fun checkRecentOrderAvailability(location: EvretroLocation, fromFav: Boolean) {
        menuCore.getSiteMenuWithCampaign(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionSuccess(response: Menu?) {
                if (fromFav) {
                    canLoadMore = false
                    handler?.setRecentOrdersTileData(orders, favoriteMeals)
                } else {
                    // An order can be added to the bag again only if all its items are on this menu
                    for (order in orders) {
                        // An order with no line items passes this check. A null menu fails every
                        // item, so such orders lose the button.
                        order.showAddToBagButton = order.lineItems.all { lineItem ->
                            response?.findMenuItemWithId(lineItem.menuItemId) != null
                        }
                    }
                    checkRecentOrdersPresent(false)
                }
            }

            override fun onCompletionFailure(errorMessage: String?) {
                if (fromFav) {
                    handler?.setRecentOrdersTileData(orders, favoriteMeals)
                }
            }
        })
    }

    /**
     * Either renames line items from the menu or keeps only orders that can be re-added. It then
     * tops up with favourites; for example, one kept order leads to getFavouritesData(2).
     */
    internal fun checkRecentOrdersPresent(checkOrders: Boolean) {
        val tempOrderList: ArrayList<OrderData> = arrayListOf()
        ordersOriginalSize += orders.size
        if (checkOrders) {
            menuCore.getSiteMenuWithCampaign(location, object : MenuCore.MenuFetchCallback {
                override fun onCompletionSuccess(response: Menu?) {
                    for (order in orders) {
                        for (lineItem in order.lineItems) {
                            try {
                                // The name becomes null when the menu is null or has no item with
                                // that id.
                                lineItem.name = response?.findMenuItemWithId(lineItem.menuItemId)?.displayName
                            } catch (e:Exception){
                                // a failed lookup leaves the line item unchanged
                            }
                        }
                    }
                    tempOrderList.addAll(orders)
                    applyCollectedOrders(tempOrderList)
                }

                override fun onCompletionFailure(errorMessage: String?) {
                    tempOrderList.addAll(orders)
                    applyCollectedOrders(tempOrderList)
                }
            })
        } else {
            for (order in orders) {
                if (order.showAddToBagButton) {
                    tempOrderList.add(order)
                }
            }
            applyCollectedOrders(tempOrderList)
        }
    }

    private fun applyCollectedOrders(tempOrderList: ArrayList<OrderData>) {
        // orders now holds only the collected orders
        orders.clear()
        orders.addAll(tempOrderList)

        // With three or more orders, the tile is set directly with whatever favourites are already
        // loaded.
        if (orders.size < 3) {
            getFavouritesData(3 - orders.size)
        } else {
            handler?.setRecentOrdersTileData(orders, favoriteMeals)
        }
    }

    /**
     * Reports disposed only when the sections are cleared and the handler is gone.
     */
    override fun isDisposed() = sectionList.isEmpty() && handler == null

    override fun dispose() {
        sectionList.clear()
        handler = null
    }

}

/*
 * Serves a site's menu and the lookups built on it, plus home, loyalty and menu campaigns,
 * combining a network source with persisted copies. Nearly every item lookup goes through the
 * private getMenu, which returns a saved menu for the location if one exists and otherwise
 * requests it, saves the result and hands it to a callback that searches it. Campaign methods
 * first report any locally stored list and then request a fresh one, so a listener can hear
 * success twice, or success then failure. Every dependency is nullable, and a missing one turns
 * its step into a no-op, which can leave a callback never called.
 */
package com.evretro.mobile.core.menu.menu

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.DeviceInformation
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.recommendations.RecommendationsCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.menu.MenuNetwork
import com.evretro.mobile.network.model.menu.ComboDefaultItemData
import com.evretro.mobile.persistence.manager.menu.MenuPersistence
import com.evretro.mobile.persistence.repository.CampaignRepository
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.CampaignType
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.widget.home.HomeCampaignType
import java.util.Locale

/**
 * @className MenuManager
 *
 *
 * Fetches site menus, menu items and campaigns,
 * serving persisted copies where available.
 *
 */

open class MenuManager
/**
 * Default constructor to inflate dependencies on all MenuManager constructor defaults.
 *
 * @param mMenuNetwork dependency for menu network
 * @param mMenuPersistence dependency for menu persistence
 * @param mCampaignRepository dependency for campaign
 * @param mDeviceManager dependency for device information
 * @param mRecommendationsCore dependency for recommendations

 */
(private val mMenuNetwork: MenuNetwork?,private val mMenuPersistence: MenuPersistence?,
    private val mCampaignRepository: CampaignRepository?,
    private val mDeviceManager: DeviceInformation?,
    private val mRecommendationsCore: RecommendationsCore?) : MenuCore {

    // Builds the device record, attaches the print id and any stored FCM token, and posts it as
    // the bootstrap request. On success the listener gets the response's service status rather
    // than its data, and a success response with null data is reported as a failure with a null
    // message. If mDeviceManager is null, deviceInfo stays null and is still passed to the network
    // call.
    override fun sendDeviceInformation(devicePrintId: String?, accessLocation: Boolean, listener: CoreBaseResponseListener<String>?) {
        var deviceInfo = mDeviceManager?.generateDeviceInfo(accessLocation)
        deviceInfo?.devicePrintId = devicePrintId;
        val fcmToken = EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext()
        // The token field is overwritten only when a token has been stored, so a missing token
        // leaves whatever generateDeviceInfo set.
        if (fcmToken != null) {
            deviceInfo ?.fcmToken = fcmToken
        }
        mMenuNetwork?.getBootstrapData(deviceInfo) { response ->
            val success = response.isSuccessResponse
            if (success) {
                if (response.data != null) {
                    listener?.onCompletionSuccess(response.serviceStatus)
                } else {
                    listener?.onCompletionFailure(null)
                }
            } else {
                listener?.onCompletionFailure(response.serviceMessage)
            }
        }
    }

    // Reports the stored home campaigns first when both they and a listener exist, then always
    // asks the network. The listener may therefore receive two success calls, or a cached success
    // followed by a network failure. The type argument is only passed on to the network request.
    override fun getHomeCampaigns(type: HomeCampaignType, listener: CoreBaseResponseListener<List<Campaign>>?) {

        //try to send the local one first.. if there is one, but always tell there is a new one..
        if(mCampaignRepository?.loadHomeCampaign() != null && listener != null) {
            // loadHomeCampaign is called a second time here, so the list delivered is whatever the
            // repository returns on this second read.
            listener.onCompletionSuccess(mCampaignRepository.loadHomeCampaign())
        }

        mMenuNetwork?.getHomeCampaigns(type, object: CoreBaseResponseListener<List<Campaign>> {
            override fun onCompletionFailure(failureMessage: String?) {
                if (listener != null) {
                    listener.onCompletionFailure(failureMessage)
                }
            }

            // A null list from the network is dropped silently: the listener is not called and
            // nothing is saved.
            override fun onCompletionSuccess(campaignsList: List<Campaign>?) {
                if (campaignsList != null ) {
                    // Resolves each campaign's type from its campaignType string before anyone
                    // sees the list; null entries are skipped, not removed.
                    for (campaignObj: Campaign? in campaignsList) {
                        if (campaignObj == null)
                            continue
                        campaignObj.type = CampaignType.fromString(campaignObj.campaignType)
                    }
                    listener?.onCompletionSuccess(campaignsList)
                    // The list is saved after the listener is told, so a listener that reads the
                    // repository synchronously still sees the previous copy.
                    mCampaignRepository?.saveHomeCampaign(campaignsList)
                }
            }
        })
    }

    // Same cached-then-network pattern as getHomeCampaigns, but the stored reward list is only
    // reported when it contains no null entries. The listener here is non-null, so no null checks
    // guard it.
    override fun getBreakfastLoyaltyCampaigns(listener: CoreBaseResponseListener<List<Campaign>>) {
        //try to send the local one first.. if there is one, but always tell there is a new one..
        val localReward = mCampaignRepository?.loadRewardCampaign()
        // An empty stored list passes the all check and is reported as an empty success before the
        // network answers.
        if(localReward != null && localReward.all { it != null } == true) {
            listener.onCompletionSuccess(localReward)
        }

        mMenuNetwork?.getBreakfastLoyaltyCampaigns(object : CoreBaseResponseListener<List<Campaign>> {
            override fun onCompletionFailure(failureMessage: String?) {
                listener.onCompletionFailure(failureMessage)
            }

            override fun onCompletionSuccess(campaignsList: List<Campaign>?) {
                if (campaignsList != null ) {
                    for (campaignObj: Campaign? in campaignsList) {
                        if (campaignObj == null)
                            continue
                        campaignObj.type = CampaignType.fromString(campaignObj.campaignType)
                    }
                    // Only report the list when it holds no null campaigns.
                    if (campaignsList.all { it != null } == true) {
                        listener.onCompletionSuccess(campaignsList)
                    }
                    // The list is saved even when it was withheld from the listener for holding
                    // nulls, so the next cached read will also be skipped by the null check at the
                    // top.
                    mCampaignRepository?.saveRewardCampaign(campaignsList)
                }
            }
        })
    }

    // Reads and writes the same reward campaign store as getBreakfastLoyaltyCampaigns, so
    // whichever of the two completed last decides what the other reports first from cache. Only
    // the network request differs.
    override fun getLoyaltyCampaigns(listener: CoreBaseResponseListener<List<Campaign>>) {
        //try to send the local one first.. if there is one, but always tell there is a new one..
        var localReward = mCampaignRepository?.loadRewardCampaign()
        if(localReward != null && localReward.all { it != null } == true) {
            listener.onCompletionSuccess(localReward)
        }

        mMenuNetwork?.getLoyaltyCampaigns(object : CoreBaseResponseListener<List<Campaign>> {
            override fun onCompletionFailure(failureMessage: String?) {
                listener.onCompletionFailure(failureMessage)
            }

            override fun onCompletionSuccess(campaignsList: List<Campaign>?) {
                if (campaignsList != null ) {
                    for (campaignObj: Campaign? in campaignsList) {
                        if (campaignObj == null)
                            continue
                        campaignObj.type = CampaignType.fromString(campaignObj.campaignType)
                    }
                    // Only report the list when it holds no null campaigns.
                    if (campaignsList.all { it != null } == true) {
                        listener.onCompletionSuccess(campaignsList)
                    }
                    mCampaignRepository?.saveRewardCampaign(campaignsList)
                }
            }
        })
    }

    // Delegates straight to getMenu, so a persisted menu for the location is returned without a
    // network call.
    override fun getSiteMenu(location: EvretroLocation, callback: MenuCore.MenuFetchCallback?) {
        getMenu(location, callback)
    }

    // Fetches the menu campaign for the location's default locale first, then the menu. When the
    // campaign request fails, the plain getMenu path runs with the caller's callback, so the menu
    // arrives without a campaign and the campaign failure is not reported.
    override fun getSiteMenuWithCampaign(location: EvretroLocation, menuFetchCallback: MenuCore.MenuFetchCallback?) {
        getMenuCampaign(LocaleUtil.getDefaultLocaleForLocation(location), object : CoreBaseResponseListener<Campaign> {
            override fun onCompletionSuccess(campaignResponse: Campaign?) {
                getMenu(location, object: MenuCore.MenuFetchCallback {
                    override fun onCompletionSuccess(menuResponse: Menu?) {
                        // The campaign is attached to the menu object itself, which may be the
                        // persisted copy returned by getMenu.
                        if (campaignResponse != null && menuResponse != null) {
                            menuResponse.menuCampaign = campaignResponse
                        }
                        // Saved again so the stored menu carries the attached campaign; on a
                        // network fetch getMenu has already saved it once without it. A null menu
                        // is passed to saveMenu as well.
                        mMenuPersistence?.saveMenu(location, menuResponse)
                        menuFetchCallback?.onCompletionSuccess(menuResponse)
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        menuFetchCallback?.onCompletionFailure(failureMessage)
                    }

                })
            }

            override fun onCompletionFailure(failureMessage: String?) {
                getMenu(location, menuFetchCallback)
            }
        })
    }

    // Shared entry point for every location-based lookup. It sets the default country code from
    // the location, returns the saved menu if there is one, and otherwise starts a recommendations
    // dictionary request and the site menu request, saving and forwarding the network result. With
    // a null location and no saved menu, no menu request is made and the callback gets a failure.
    private fun getMenu(location: EvretroLocation?, callback: MenuCore.MenuFetchCallback?) {
        // Runs before the cache check, so the default country code changes even when a saved menu
        // is returned.
        LocaleUtil.setDefaultCountryCode(location?.country, false)
        // locale is null only when location is null, and it is used only for the recommendations
        // request.
        val locale = if (location != null) LocaleUtil.getDefaultLocaleForLocation(location) else null

        // check the persistence layer for a saved menu.
        val menuCachedResponse = mMenuPersistence?.loadMenu(location)
        // A cached menu short-circuits only when a callback exists; with a null callback the
        // network request still runs and refreshes the saved copy. The recommendations request is
        // started without a listener and the menu request does not wait for it.
        if (menuCachedResponse != null && callback != null) {
            callback.onCompletionSuccess(menuCachedResponse)
            return
        }

        // now fetch recommendations dictionary
        mRecommendationsCore?.getRecommendationsDictionary(location, locale, null)

        // now fetch site menu
        if (location == null) {
            callback?.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
            return
        }
        location?.let { loc ->
            mMenuNetwork?.getSiteMenuRequest(loc) { response ->
                // no cached menu, so save and send response through completion listener.
                if (response.isSuccessResponse) {
                    // save to disk cache.
                    mMenuPersistence?.saveMenu(loc, response.data)
                    // return this response to listener.
                    callback?.onCompletionSuccess(response.data)
                } else {
                    // track analytics handled failure errors
                    CoreConfig.buildAnalyticsCore().trackErrorModelEvent(response.serviceMessage, response.serviceMessage,
                            false, response.serviceMessage, response.serviceMessage, "app")

                    // return failure response.
                    callback?.onCompletionFailure(response.serviceMessage)
                }
            }
        }
    }

    // Searches the sub-menus in order and returns the first menu item whose id matches. For
    // example, if id 5 appears in the second and third sub-menus, the second one's item is
    // returned. No match is still a success with null; only a null menu becomes a failure with the
    // generic error string.
    override fun getMenuItem(location: EvretroLocation, menuItemId: Int, callback: MenuCore.MenuItemFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }
            override fun onCompletionSuccess(menu: Menu?) {
                var desiredMenuItem: MenuItem? = null
                menu?.let { siteMenu ->
                    for (subMenu in siteMenu.subMenus) {
                        for (menuItem in subMenu.menuItems) {
                            if (menuItem.menuItemId == menuItemId) {
                                desiredMenuItem = menuItem
                                break
                            }
                        }
                        // Needed because the inner break only leaves the item loop; without it
                        // later sub-menus would be scanned and a later match would overwrite the
                        // first.
                        if (desiredMenuItem != null) break
                    }
                    callback?.onCompletionSuccess(desiredMenuItem)
                    // Returns from onCompletionSuccess, so the failure call below runs only when
                    // the menu was null.
                    return
                }
                callback?.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
            }
        })
    }

    // Synchronous lookup on a menu the caller already holds; the search belongs to
    // Menu.findMenuItemWithId, and a null menu yields null.
    override fun getMenuItem(menu: Menu?, menuItemId: Int): MenuItem? {
        return menu?.findMenuItemWithId(menuItemId)
    }

    // Collects the items for the given ids in the order of the ids. Ids with no match are skipped,
    // a repeated id adds the same item twice, and null ids give an empty list reported as success.
    // For example, ids [3, 9, 3] with no item 9 yield [item3, item3]. Unlike its siblings, it
    // accepts a null location and passes it on to getMenu.
    override fun getMenuItems(location: EvretroLocation?, menuItemIds: IntArray?, callback: MenuCore.MenuItemsFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }
            override fun onCompletionSuccess(menu: Menu?) {
                menu?.let { siteMenu ->
                    val menuItems = ArrayList<MenuItem>()
                    menuItemIds?.let { ids ->
                        for (menuIdItem in ids) {
                            siteMenu.findMenuItemWithId(menuIdItem)?.let { item ->
                                menuItems.add(item)
                            }
                        }
                    }
                    callback?.onCompletionSuccess(menuItems)
                    return
                }
                callback?.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
            }
        })
    }

    // Same shape as getMenuItems, using findSalesItemWithId: missing ids are skipped and the
    // result may be empty but is still a success.
    override fun getSalesItems(location: EvretroLocation, salesItemIds: IntArray?, callback: MenuCore.SalesItemsFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }

            override fun onCompletionSuccess(menu: Menu?) {
                menu?.let { siteMenu ->
                    val salesItems = ArrayList<SalesItem>()
                    salesItemIds?.let { ids ->
                        for (salesItemId in ids) {
                            siteMenu.findSalesItemWithId(salesItemId)?.let { item ->
                                salesItems.add(item)
                            }
                        }
                    }
                    callback?.onCompletionSuccess(salesItems)
                    return
                }
                callback?.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
            }
        })
    }

    // Unlike getMenuItem, a missing sales item is reported as a failure with the generic error
    // string, as is a null menu. This version does not set menuItemId on the found item, unlike
    // the synchronous overload.
    override fun getSalesItem(location: EvretroLocation, salesItemId: Int, menuItemId: Int, callback: MenuCore.SalesItemFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }

            override fun onCompletionSuccess(menu: Menu?) {
                val salesItem = menu?.findSalesItemWithSalesItemIdAndMenuItemId(salesItemId, menuItemId)
                callback?.let {
                    if (salesItem != null) {
                        callback.onCompletionSuccess(salesItem)
                    } else {
                        callback.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
                    }
                }
            }
        })
    }

    // Looks up the sales item for the pair of ids in a menu already held and writes menuItemId
    // onto the found object before returning it; a null menu or no match yields null.
    override fun getSalesItem(menu: Menu?, salesItemId: Int, menuItemId: Int): SalesItem? {
        if (menu != null) {
            val salesItem = menu.findSalesItemWithSalesItemIdAndMenuItemId(salesItemId, menuItemId)

            if (salesItem != null) {
                salesItem.menuItemId = menuItemId
            }
            return salesItem
        }
        return null
    }

    // Finds a sales item by product id in the location's menu; a null product id is passed through
    // to the search, and no match or a null menu becomes a failure with the generic error string.
    override fun getSalesItemWithProductId(location: EvretroLocation, productId: String?, callback: MenuCore.SalesItemFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }

            override fun onCompletionSuccess(menu: Menu?) {
                val salesItem = menu?.findSalesItemWithProductId(productId)
                callback?.let {
                    if (salesItem != null) {
                        callback.onCompletionSuccess(salesItem)
                    } else {
                        callback.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
                    }
                }
            }
        })
    }

    // Hands the id list, possibly null, to Menu.getSalesGroupsForIds and reports whatever it
    // returns as success; only a null menu is a failure.
    override fun getSalesGroupsWithIds(location: EvretroLocation, salesGroupIds: List<Long>?, callback: MenuCore.SalesGroupsFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }

            override fun onCompletionSuccess(menu: Menu?) {
                callback?.let {
                    if (menu != null) {
                        callback.onCompletionSuccess(menu.getSalesGroupsForIds(salesGroupIds))
                    } else {
                        callback.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
                    }
                }
            }
        })
    }

    // Uses the last cached menu whatever its location and never touches the network; with no
    // cached menu the answer is null.
    override fun getCachedSalesItemCategoryNameWithSalesItemProductId(productId: String?): String? {
        val cachedMenu = mMenuPersistence?.loadLastCachedMenu() ?: return null
        return cachedMenu.findSalesItemCategoryWithSalesItemProductId(productId)
    }

    // Finds the first menu item whose combo menu item has the given id. Null items and items
    // without a combo link simply fail to match. As in getMenuItem, no match is a null success and
    // only a null menu fails.
    override fun getComboSourceMenuItem(location: EvretroLocation, comboMenuItemId: Int, callback: MenuCore.MenuItemFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }
            override fun onCompletionSuccess(menu: Menu?) {
                var desiredMenuItem: MenuItem? = null
                menu?.let { siteMenu ->
                    for (subMenu in siteMenu.subMenus) {
                        for (menuItem in subMenu.menuItems) {
                            if (menuItem?.comboMenuItem?.menuItemId == comboMenuItemId) {
                                desiredMenuItem = menuItem
                                break
                            }
                        }
                        // Stops the outer loop once found, so the first match in sub-menu order is
                        // kept rather than a later one.
                        if (desiredMenuItem != null) break
                    }
                    callback?.onCompletionSuccess(desiredMenuItem)
                    return
                }
                callback?.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
            }
        })
    }

    // Returns the first sub-menu whose productGroupId has the same content as the given id. A null
    // id, or no sub-menu with a matching group, is a failure with the generic error string, as is
    // a null menu.
    override fun getProductGroupByGroupId(location: EvretroLocation, productGroupId: String?, callback: MenuCore.MenuProductGroupFetchCallback?) {
        getMenu(location, object : MenuCore.MenuFetchCallback {
            override fun onCompletionFailure(failureMessage: String?) {
                callback?.onCompletionFailure(failureMessage)
            }

            override fun onCompletionSuccess(menu: Menu?) {
                menu?.let { siteMenu ->
                    for (subMenu in siteMenu.subMenus) {
                        if (subMenu.productGroupId != null) {
                            if (productGroupId != null) {
                                if (subMenu.productGroupId.contentEquals(productGroupId)) {
                                    callback?.onCompletionSuccess(subMenu)
                                    // Returns from onCompletionSuccess, so exactly one callback
                                    // call happens per lookup.
                                    return
                                }
                            }
                        }
                    }
                    callback?.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
                    return
                }
                callback?.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message))
            }
        })
    }

    // Passes the request straight to the network with no caching; success forwards the data, which
    // may be null, and failure forwards the service message.
    override fun getDefaultItemForComboUpsell(location: EvretroLocation, salesGroupId: Long, comboSize: String?, listener: CoreBaseResponseListener<ComboDefaultItemData>?) {
        mMenuNetwork?.getDefaultItemForComboUpsellRequest(location, salesGroupId, comboSize) { response ->
            if (response.isSuccessResponse) {
                listener?.onCompletionSuccess(response.data)
            } else {
                listener?.onCompletionFailure(response.serviceMessage)
            }
        }
    }

    // Wraps only the first element of the returned data in a Campaign. An empty or null data list
    // is a failure with a null message, while an unsuccessful or null response is tracked as an
    // analytics error and reported with its service message. With a null listener the response is
    // ignored entirely, including the analytics call.
    override fun getMenuCampaign(locale: Locale, listener: CoreBaseResponseListener<Campaign>?) {
        mMenuNetwork?.getMenuCampaign(locale) { response ->
            if (listener != null) {
                if (response != null && response.isSuccessResponse) {
                    val campaignData = response.data
                    if (campaignData != null) {
                        // For example, data with three entries gives one Campaign built from entry
                        // 0, and the other two are dropped.
                        if (campaignData.size > 0) {
                            listener?.onCompletionSuccess(Campaign(campaignData[0]))
                        } else {
                            listener?.onCompletionFailure(null)
                        }
                    } else {
                        listener?.onCompletionFailure(null)
                    }
                } else {
                    CoreConfig.buildAnalyticsCore().trackErrorModelEvent(response?.serviceMessage, response?.serviceMessage,
                        false, response?.serviceMessage, response?.serviceMessage, "app")
                    listener?.onCompletionFailure(response?.serviceMessage)
                }
            }
        }
    }
}

/*
 * Runs MenuManager's callback-based menu lookups on the shared CoreExecutor. Each override queues
 * one task that calls the same MenuManager method through super and gives it a wrapped callback.
 * Every wrapper forwards each outcome through onUiThread, which makes a fresh UIThreadManager for
 * that one call. Callback types used by two methods get a named private wrapper class. The other
 * callback types are wrapped by an anonymous object inside their only method. A null callback
 * stays null, so no wrapper is created for it.
 */
package com.evretro.mobile.core.menu.menu

import com.evretro.mobile.component.DeviceInfoManager
import com.evretro.mobile.core.concurrent.CoreExecutor
import com.evretro.mobile.core.concurrent.UIThreadManager
import com.evretro.mobile.core.recommendations.RecommendationsCore
import com.evretro.mobile.network.menu.MenuNetwork
import com.evretro.mobile.persistence.manager.menu.MenuPersistence
import com.evretro.mobile.persistence.repository.CampaignInMemoryRepository
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesGroup
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.menu.SubMenu

/**
 * The concrete implementation for multithreaded MenuManager access.
 *
 * Every menu lookup that answers through a callback runs on a [CoreExecutor] worker thread, and
 * the callbacks are delivered through [UIThreadManager].
 */
class AsyncMenuManager(menuNetwork: MenuNetwork?,
                       menuPersistence: MenuPersistence?,
                       campaignInMemoryRepository: CampaignInMemoryRepository?,
                       deviceInfoManager: DeviceInfoManager?,
                       recommendationsCore: RecommendationsCore?) :
    MenuManager(menuNetwork, menuPersistence, campaignInMemoryRepository, deviceInfoManager, recommendationsCore) {

    /**
     * Every override hands its whole body to this executor; nothing but the execute call runs on
     * the caller's thread.
     */
    private val threadExecutor: CoreExecutor = CoreExecutor.getInstance()

    override fun getSiteMenu(location: EvretroLocation, callback: MenuCore.MenuFetchCallback?) {
        // super inside the lambda reaches MenuManager's version, so the queued work is not sent
        // back to this override; callback?.let builds the wrapper only when a callback was given.
        threadExecutor.execute { super.getSiteMenu(location, callback?.let { MenuFetchCallbackWrapper(it) }) }
    }

    override fun getSiteMenuWithCampaign(location: EvretroLocation, menuFetchCallback: MenuCore.MenuFetchCallback?) {
        // Shares MenuFetchCallbackWrapper with getSiteMenu, since both answer with a Menu.
        threadExecutor.execute { super.getSiteMenuWithCampaign(location, menuFetchCallback?.let { MenuFetchCallbackWrapper(it) }) }
    }

    override fun getMenuItem(location: EvretroLocation, menuItemId: Int, callback: MenuCore.MenuItemFetchCallback?) {
        // getComboSourceMenuItem uses the same MenuItemFetchCallbackWrapper.
        threadExecutor.execute { super.getMenuItem(location, menuItemId, callback?.let { MenuItemFetchCallbackWrapper(it) }) }
    }

    override fun getMenuItems(location: EvretroLocation?, menuItemIds: IntArray?, callback: MenuCore.MenuItemsFetchCallback?) {
        threadExecutor.execute {
            // MenuItemsFetchCallback is used only here, so its wrapper is an anonymous object
            // built in place; each outcome is posted separately through onUiThread.
            super.getMenuItems(location, menuItemIds, callback?.let { listener ->
                object : MenuCore.MenuItemsFetchCallback {
                    override fun onCompletionSuccess(response: List<MenuItem>?) = onUiThread { listener.onCompletionSuccess(response) }
                    override fun onCompletionFailure(failureMessage: String?) = onUiThread { listener.onCompletionFailure(failureMessage) }
                }
            })
        }
    }

    override fun getSalesItems(location: EvretroLocation, salesItemIds: IntArray?, callback: MenuCore.SalesItemsFetchCallback?) {
        // Same in-place wrapping as getMenuItems, for the sales items list.
        threadExecutor.execute {
            super.getSalesItems(location, salesItemIds, callback?.let { listener ->
                object : MenuCore.SalesItemsFetchCallback {
                    override fun onCompletionSuccess(response: List<SalesItem>?) = onUiThread { listener.onCompletionSuccess(response) }
                    override fun onCompletionFailure(failureMessage: String?) = onUiThread { listener.onCompletionFailure(failureMessage) }
                }
            })
        }
    }

    override fun getSalesItem(location: EvretroLocation, salesItemId: Int, menuItemId: Int, callback: MenuCore.SalesItemFetchCallback?) {
        // getSalesItemWithProductId answers through the same SalesItemFetchCallbackWrapper.
        threadExecutor.execute { super.getSalesItem(location, salesItemId, menuItemId, callback?.let { SalesItemFetchCallbackWrapper(it) }) }
    }

    override fun getSalesItemWithProductId(location: EvretroLocation, productId: String?, callback: MenuCore.SalesItemFetchCallback?) {
        threadExecutor.execute { super.getSalesItemWithProductId(location, productId, callback?.let { SalesItemFetchCallbackWrapper(it) }) }
    }

    override fun getSalesGroupsWithIds(location: EvretroLocation, salesGroupIds: List<Long>?, callback: MenuCore.SalesGroupsFetchCallback?) {
        threadExecutor.execute {
            super.getSalesGroupsWithIds(location, salesGroupIds, callback?.let { listener ->
                object : MenuCore.SalesGroupsFetchCallback {
                    override fun onCompletionSuccess(response: List<SalesGroup>?) = onUiThread { listener.onCompletionSuccess(response) }
                    override fun onCompletionFailure(failureMessage: String?) = onUiThread { listener.onCompletionFailure(failureMessage) }
                }
            })
        }
    }

    override fun getComboSourceMenuItem(location: EvretroLocation, comboMenuItemId: Int, callback: MenuCore.MenuItemFetchCallback?) {
        threadExecutor.execute { super.getComboSourceMenuItem(location, comboMenuItemId, callback?.let { MenuItemFetchCallbackWrapper(it) }) }
    }

    override fun getProductGroupByGroupId(location: EvretroLocation, productGroupId: String?, callback: MenuCore.MenuProductGroupFetchCallback?) {
        threadExecutor.execute {
            // This callback has two success forms and the object overrides both, so a sub-menu
            // answer and a single sales item with its menu item id each go to the listener through
            // onUiThread.
            super.getProductGroupByGroupId(location, productGroupId, callback?.let { listener ->
                object : MenuCore.MenuProductGroupFetchCallback {
                    override fun onCompletionSuccess(response: SubMenu?) = onUiThread { listener.onCompletionSuccess(response) }
                    override fun onCompletionSuccess(salesItem: SalesItem?, menuItemId: Int) = onUiThread { listener.onCompletionSuccess(salesItem, menuItemId) }
                    override fun onCompletionFailure(failureMessage: String?) = onUiThread { listener.onCompletionFailure(failureMessage) }
                }
            })
        }
    }

    /**
     * Named because getSiteMenu and getSiteMenuWithCampaign both use it; it holds the caller's
     * listener and posts each outcome to it.
     */
    private class MenuFetchCallbackWrapper(private val listener: MenuCore.MenuFetchCallback) : MenuCore.MenuFetchCallback {
        override fun onCompletionSuccess(response: Menu?) = onUiThread { listener.onCompletionSuccess(response) }
        override fun onCompletionFailure(failureMessage: String?) = onUiThread { listener.onCompletionFailure(failureMessage) }
    }

    /**
     * Overrides onCompletionSuccess and onCompletionFailure, so MenuItemFetchCallback's defaults
     * never run in the wrapper itself; the caller's listener may implement either the onCompletion
     * or the onMenuItem forms.
     */
    private class MenuItemFetchCallbackWrapper(private val listener: MenuCore.MenuItemFetchCallback) : MenuCore.MenuItemFetchCallback {
        override fun onCompletionSuccess(response: MenuItem?) = onUiThread { listener.onCompletionSuccess(response) }
        override fun onCompletionFailure(failureMessage: String?) = onUiThread { listener.onCompletionFailure(failureMessage) }
    }

    private class SalesItemFetchCallbackWrapper(private val listener: MenuCore.SalesItemFetchCallback) : MenuCore.SalesItemFetchCallback {
        override fun onCompletionSuccess(response: SalesItem?) = onUiThread { listener.onCompletionSuccess(response) }
        override fun onCompletionFailure(failureMessage: String?) = onUiThread { listener.onCompletionFailure(failureMessage) }
    }

    private companion object {
        /**
         * Each call builds a new anonymous UIThreadManager whose task runs block, then calls
         * execute on it; no manager is reused between callbacks.
         */
        fun onUiThread(block: () -> Unit) {
            object : UIThreadManager() {
                override fun task(): Runnable = Runnable { block() }
            }.execute()
        }
    }
}

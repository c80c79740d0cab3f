/*
 * Declares the menu API around a location. Most lookups take an EvretroLocation and answer through
 * a callback. getMenuItem and getSalesItem also have forms that search a Menu the caller already
 * holds and return the result directly. Campaign and device calls answer through a
 * CoreBaseResponseListener of the matching type. The nested callback interfaces name a listener
 * per result type, and AsyncMenuManager wraps them so the answers of the methods it overrides are
 * posted through UIThreadManager.
 */
package com.evretro.mobile.core.menu.menu;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.network.model.menu.ComboDefaultItemData;
import com.evretro.mobile.presentation.model.Campaign;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.model.menu.SubMenu;
import com.evretro.mobile.presentation.widget.home.HomeCampaignType;

import java.util.List;
import java.util.Locale;

/**
 * A location's menu, its items and the campaigns shown with it.
 */
public interface MenuCore {

    void sendDeviceInformation(String devicePrintId, boolean accessLocation, CoreBaseResponseListener<String> listener);

    void getHomeCampaigns(HomeCampaignType type, CoreBaseResponseListener<List<Campaign>> listener);

    void getBreakfastLoyaltyCampaigns(CoreBaseResponseListener<List<Campaign>> listener);

    void getLoyaltyCampaigns(CoreBaseResponseListener<List<Campaign>> listener);

    void getSiteMenu(EvretroLocation location, MenuFetchCallback callback);

    void getSiteMenuWithCampaign(EvretroLocation location, MenuFetchCallback menuFetchCallback);

    void getMenuItem(EvretroLocation location, int menuItemId, MenuItemFetchCallback callback);

    /**
     * Searches the given Menu with no location or callback; the answer is the return value.
     */
    MenuItem getMenuItem(Menu menu, int menuItemId);

    void getMenuItems(EvretroLocation location, int[] menuItemIds, MenuItemsFetchCallback callback);

    void getSalesItems(EvretroLocation location, int[] salesItemIds, SalesItemsFetchCallback callback);

    void getSalesItem(EvretroLocation location, int salesItemId, int menuItemId, SalesItemFetchCallback callback);

    SalesItem getSalesItem(Menu menu, int salesItemId, int menuItemId);

    void getSalesItemWithProductId(EvretroLocation location, String productId, SalesItemFetchCallback callback);

    void getSalesGroupsWithIds(EvretroLocation location, List<Long> salesGroupIds, SalesGroupsFetchCallback callback);

    String getCachedSalesItemCategoryNameWithSalesItemProductId(String productId);

    void getComboSourceMenuItem(EvretroLocation location, int comboMenuItemId, MenuItemFetchCallback callback);

    void getProductGroupByGroupId(EvretroLocation location, String productGroupId, MenuProductGroupFetchCallback callback);

    void getDefaultItemForComboUpsell(EvretroLocation location, long salesGroupId, String comboSize, CoreBaseResponseListener<ComboDefaultItemData> listener);

    void getMenuCampaign(Locale locale, CoreBaseResponseListener<Campaign> listener);

    interface MenuFetchCallback extends CoreBaseResponseListener<Menu> {
    }

    /**
     * The item may be taken in either pair of callbacks; each form forwards to the other.
     */
    interface MenuItemFetchCallback extends CoreBaseResponseListener<MenuItem> {

        /**
         * A listener that overrides only onMenuItemSuccess is still reached when a caller, such as
         * AsyncMenuManager's wrapper, invokes onCompletionSuccess.
         */
        @Override
        default void onCompletionSuccess(MenuItem response) {
            onMenuItemSuccess(response);
        }

        @Override
        default void onCompletionFailure(String failureMessage) {
            onMenuItemFail(failureMessage);
        }

        /**
         * The two success defaults call each other, so an implementation must override at least
         * one of onCompletionSuccess and onMenuItemSuccess.
         */
        default void onMenuItemSuccess(MenuItem menuItem) {
            onCompletionSuccess(menuItem);
        }

        /**
         * Unlike the success pair, this does not return to the onCompletionFailure override above;
         * it ends in CoreBaseResponseListener's own default. A listener that overrides neither
         * failure method therefore still gets that default behaviour.
         */
        default void onMenuItemFail(String failureMessage) {
            CoreBaseResponseListener.super.onCompletionFailure(failureMessage);
        }
    }

    interface MenuItemsFetchCallback extends CoreBaseResponseListener<List<MenuItem>> {
    }

    interface SalesItemFetchCallback extends CoreBaseResponseListener<SalesItem> {
    }

    /**
     * The wildcard lets an implementation answer with a list of any SalesItem subtype; a receiver
     * can read SalesItem values from it, but the compiler rejects adding to it.
     */
    interface SalesItemsFetchCallback extends CoreBaseResponseListener<List<? extends SalesItem>> {
    }

    interface SalesGroupsFetchCallback extends CoreBaseResponseListener<List<SalesGroup>> {
    }

    /**
     * A product group is answered with its sub-menu, or with one sales item and the menu item
     * that holds it.
     */
    interface MenuProductGroupFetchCallback extends CoreBaseResponseListener<SubMenu> {

        /**
         * A second success form with no matching failure form; failures of either kind use the
         * inherited onCompletionFailure.
         */
        void onCompletionSuccess(SalesItem salesItem, int menuItemId);
    }
}

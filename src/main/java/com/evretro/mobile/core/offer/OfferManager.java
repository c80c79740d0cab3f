/*
 * Keeps one shared record of an offer redemption in progress, reached through mInstance or
 * Companion.getMInstance(). A caller saves the service reply first, then calls
 * parseOfferItemsToMenuItems. That method fetches the current location's site menu, clears the
 * derived lists and map, refills them from the reply's first item sets through addMenuItems, and
 * then tells the callback. The reward and qualifying bag items are set by callers and parsing
 * never touches them. resetOffer empties every field at once, and the getters return the live
 * collections, so anyone holding them sees each clear and refill.
 */
package com.evretro.mobile.core.offer;

import android.text.TextUtils;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.model.responses.OfferMenuItem;
import com.evretro.mobile.model.responses.RedemptionItems;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OfferType;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import org.apache.commons.lang3.SerializationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the offer being redeemed while the customer picks its items: the service's reply for the
 * offer, the reward and qualifying items taken from the location's menu, and the items the
 * customer has chosen for each.
 */
public class OfferManager implements OfferCore {

    /**
     * The single instance: the constructor is private, so every caller shares this one state.
     */
    public static final OfferManager mInstance = new OfferManager();

    /** Java access in the form OfferManager.Companion.getMInstance(). */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public OfferManager getMInstance() {
            return mInstance;
        }
    }

    /**
     * Null until saveRewardOfferResponse and again after resetOffer; parseOfferItemsToMenuItems
     * fails at once while it is null.
     */
    private RewardOfferResponse mRewardOfferResponse;
    private BagItem mRewardItem;
    private BagItem mQualifyingItem;
    /**
     * Final and changed only in place by clear and add, so a list taken from its getter stays tied
     * to the manager.
     */
    private final List<MenuItem> mOfferRewardItems = new ArrayList<>();
    private final List<MenuItem> mOfferQualifyingItems = new ArrayList<>();
    /** The offer's sales items of each menu item, by menu item id. */
    private final Map<Integer, List<SalesItem>> mOfferMenuSalesItems = new HashMap<>();

    private OfferManager() {
    }

    public RewardOfferResponse getRewardOfferResponse() {
        return mRewardOfferResponse;
    }

    public void saveRewardOfferResponse(RewardOfferResponse rewardOfferResponse) {
        mRewardOfferResponse = rewardOfferResponse;
    }

    public BagItem getRewardItem() {
        return mRewardItem;
    }

    public void saveRewardItem(BagItem rewardItem) {
        mRewardItem = rewardItem;
    }

    public BagItem getQualifyingItem() {
        return mQualifyingItem;
    }

    public void saveQualifyingItem(BagItem qualifyingItem) {
        mQualifyingItem = qualifyingItem;
    }

    public List<MenuItem> getOfferRewardItems() {
        return mOfferRewardItems;
    }

    public List<MenuItem> getOfferQualifyingItems() {
        return mOfferQualifyingItems;
    }

    /**
     * Keys are menu item ids from both the reward and the qualifying sets, so a menu item id found
     * in both can have its sales items appended to the same list twice.
     */
    public Map<Integer, List<SalesItem>> getOfferMenuSalesItems() {
        return mOfferMenuSalesItems;
    }

    public void resetOffer() {
        mRewardOfferResponse = null;
        mRewardItem = null;
        mQualifyingItem = null;
        mOfferRewardItems.clear();
        mOfferQualifyingItems.clear();
        mOfferMenuSalesItems.clear();
    }

    /**
     * An offer whose redemption type is missing or not one of the known offer types is redeemed
     * at the till rather than through the offer's items.
     */
    public boolean isAlohaOffer(Offer offer) {
        // A null offer gives a null type and so returns true; a type that getOfferTypeFromStr
        // recognises returns false.
        String redemptionType = offer != null ? offer.getmRedemptionType() : null;
        return TextUtils.isEmpty(redemptionType) || OfferType.getOfferTypeFromStr(redemptionType) == null;
    }

    /**
     * Looks up the first item set of the saved reply's reward and qualifying items on the current
     * location's menu. Items the menu lacks are left out.
     */
    @Override
    public void parseOfferItemsToMenuItems(final OfferParseCallback callback) {
        EvretroLocation location = CoreConfig.customerCoreInstance().loadCurrentLocation();
        // Fails before any fetch, with the general error string, when no reply is saved or no
        // location is loaded; with a null callback the failure goes unreported.
        if (mRewardOfferResponse == null || location == null) {
            if (callback != null) {
                callback.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message));
            }
            return;
        }

        final MenuCore menuCore = CoreConfig.menuCoreInstance();
        // The lists and map are written only inside this callback, so they keep their old contents
        // until the menu arrives and stay unchanged on failure.
        menuCore.getSiteMenu(location, new MenuCore.MenuFetchCallback() {
            @Override
            public void onCompletionSuccess(Menu menu) {
                if (menu == null) {
                    if (callback != null) {
                        callback.onCompletionFailure(EvretroApplication.getInstance().getString(R.string.general_extreme_error_message));
                    }
                    return;
                }
                // Clearing here, after the null-menu check, stops repeat parses from piling up
                // items while a failed fetch leaves earlier results in place.
                mOfferRewardItems.clear();
                mOfferQualifyingItems.clear();
                mOfferMenuSalesItems.clear();
                // The reply is read again here; if resetOffer ran while the menu was loading it is
                // null, the lists stay empty and success is still reported.
                RedemptionItems redemptionItems = mRewardOfferResponse != null ? mRewardOfferResponse.getRedemptionItems() : null;
                if (redemptionItems != null) {
                    if (redemptionItems.getRewardItems() != null) {
                        addMenuItems(menuCore, menu, firstSet(redemptionItems.getRewardItems().getItemSets()), mOfferRewardItems);
                    }
                    if (redemptionItems.getQualifyingItems() != null) {
                        addMenuItems(menuCore, menu, firstSet(redemptionItems.getQualifyingItems().getItemSets()), mOfferQualifyingItems);
                    }
                }
                if (callback != null) {
                    // True is sent even when no item was found on the menu or the reply had no
                    // redemption items.
                    callback.onCompletionSuccess(true);
                }
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                if (callback != null) {
                    callback.onCompletionFailure(failureMessage);
                }
            }
        });
    }

    private static List<OfferMenuItem> firstSet(List<? extends List<OfferMenuItem>> itemSets) {
        // Only the first set counts; null or no sets give null, which addMenuItems takes as
        // nothing to add.
        return itemSets == null || itemSets.isEmpty() ? null : itemSets.get(0);
    }

    private void addMenuItems(MenuCore menuCore, Menu menu, List<OfferMenuItem> offerItems, List<MenuItem> target) {
        if (offerItems == null) {
            return;
        }
        for (OfferMenuItem offerItem : offerItems) {
            MenuItem menuItem = menuCore.getMenuItem(menu, offerItem.getMenuItemId());
            // A missing menu item is skipped before its map entry is made, so the map gains only
            // ids that also land in a list.
            if (menuItem == null) {
                continue;
            }
            List<SalesItem> salesItems = mOfferMenuSalesItems.get(offerItem.getMenuItemId());
            if (salesItems == null) {
                salesItems = new ArrayList<>();
                mOfferMenuSalesItems.put(offerItem.getMenuItemId(), salesItems);
            }
            if (offerItem.getSalesItemIds() != null) {
                for (Integer salesItemId : offerItem.getSalesItemIds()) {
                    SalesItem salesItem = menuCore.getSalesItem(menu, salesItemId, offerItem.getMenuItemId());
                    // Sales item ids the menu item lacks are dropped, so the list can be shorter
                    // than getSalesItemIds().
                    if (salesItem != null) {
                        salesItems.add(salesItem);
                    }
                }
                // As MenuParserUtil parses offer items: when the menu's default is not one of the offer's
                // sales items, the offer's first one is the default, on a copy that leaves the menu as it is.
                if (!salesItems.isEmpty() && (menuItem.getDefaultSalesItem() == null
                        || !offerItem.getSalesItemIds().contains(menuItem.getDefaultSalesItem().getSalesItemId()))) {
                    // SerializationUtils.clone makes a deep copy through Java serialization, so
                    // the menu's own item keeps its default. Example: offer ids [11, 12] with menu
                    // default 10 make 11 the copy's default, while a menu default of 12 means no
                    // copy is made.
                    menuItem = SerializationUtils.clone(menuItem);
                    menuItem.setDefaultSalesItem(salesItems.get(0));
                }
            }
            // When no copy was made this is the menu's own object, so changing it changes the menu
            // too.
            target.add(menuItem);
        }
    }
}

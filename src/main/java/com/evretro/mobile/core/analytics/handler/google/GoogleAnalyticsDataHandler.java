/*
 * Turns the app's analytics calls into event objects and user properties and hands them to a
 * Firebase connector, which is the only place any method sends data. Most track methods wrap their
 * arguments in a model event and pass it to logEvent. The commerce methods first flatten shopping
 * bags and bag items into product rows through buildGoogleAnalyticsProductData, tagging each row
 * with a menu brand, variant, per-unit price, currency and category. The list name given to
 * storeLastList is shared state that the add-to-cart and detail-view overloads without a list name
 * read back. start must run before any product row is built, because it fills the menu and bag
 * cores that the builders read for categories and coupons.
 */
package com.evretro.mobile.core.analytics.handler.google;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsConstants;
import com.evretro.mobile.core.analytics.AnalyticsDataHandler;
import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore;
import com.evretro.mobile.core.analytics.handler.google.connector.FirebaseSDKConnector;
import com.evretro.mobile.core.analytics.handler.google.connector.GoogleAnalyticsSDKConnector;
import com.evretro.mobile.core.analytics.handler.google.model.AuthUnAuthHomeScreenButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.BirthdayMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.CheckoutYourOffersMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ClickItemOrderButtonEvent;
import com.evretro.mobile.core.analytics.handler.google.model.DeleteAccountMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.DigitalOfferRedemptionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.DrawerTabButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceAddToCartEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceAddToCartEventData;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceBeginCheckoutEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceBeginCheckoutEventData;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceCheckoutProgressEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceCheckoutProgressEventData;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceProductDetailViewEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceProductDetailViewEventData;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePromotionClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePromotionClickEventData;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePromotionImpressionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePromotionImpressionEventData;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePurchaseEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePurchaseEventData;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceSetCheckoutOptionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceSetCheckoutOptionEventData;
import com.evretro.mobile.core.analytics.handler.google.model.FavoriteIconClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.FulFillmentChangeFlowEvent;
import com.evretro.mobile.core.analytics.handler.google.model.FullFillmentFlowEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GenericButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GenericClickEventWithPageType;
import com.evretro.mobile.core.analytics.handler.google.model.GeoLocationCheckinForceTouchOpenEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GeoLocationCheckinStandardOpenEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsProductData;
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsPromotionData;
import com.evretro.mobile.core.analytics.handler.google.model.HomeScreenButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.IngredientsButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.LoginMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.MakeItComboButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ManualApplyOfferRedemptionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ManualOfferRedemptionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.NewRestaurantSelectionEvents;
import com.evretro.mobile.core.analytics.handler.google.model.NutritionAndAllergensItemClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.OfferBannerCategoriesScreenClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.OfferErrorModalClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.OrderSomeFoodMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.OutboundCampaignEvent;
import com.evretro.mobile.core.analytics.handler.google.model.QuantityStepperAddButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.QuantityStepperRemoveButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.SalesforcePushNotificationOpenEvent;
import com.evretro.mobile.core.analytics.handler.google.model.SignUpEvent;
import com.evretro.mobile.core.analytics.handler.google.model.StartOrderEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ViewAllButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ViewPromotionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ViewPromotionEventData;
import com.evretro.mobile.core.analytics.handler.google.property.FirebaseSigninStatus;
import com.evretro.mobile.core.analytics.handler.google.property.FirebaseUserProperty;
import com.evretro.mobile.core.analytics.model.AnalyticsCampaign;
import com.evretro.mobile.core.analytics.model.AnalyticsEvent;
import com.evretro.mobile.core.analytics.model.AnalyticsLocation;
import com.evretro.mobile.core.analytics.model.AnalyticsOffer;
import com.evretro.mobile.core.analytics.model.AnalyticsReward;
import com.evretro.mobile.core.analytics.model.AnalyticsRewardStoreItem;
import com.evretro.mobile.core.analytics.model.ComboOrMealComponentSPPEvent;
import com.evretro.mobile.core.analytics.model.DigitalApplyOfferRedemptionEvent;
import com.evretro.mobile.core.analytics.model.DigitalApplyRewardRedemptionEvent;
import com.evretro.mobile.core.analytics.model.DigitalAttemptOfferRedemptionEvent;
import com.evretro.mobile.core.analytics.model.DigitalAttemptRewardRedemptionEvent;
import com.evretro.mobile.core.analytics.model.DigitalLevelUpEarnEvent;
import com.evretro.mobile.core.analytics.model.DigitalRewardRedemptionEvent;
import com.evretro.mobile.core.analytics.model.EnterCVVEvent;
import com.evretro.mobile.core.analytics.model.ErrorModelEvent;
import com.evretro.mobile.core.analytics.model.ManualLevelUpEarnEvent;
import com.evretro.mobile.core.analytics.model.ManualRewardRedemptionEvent;
import com.evretro.mobile.core.analytics.model.MissingOfferItemModalEvent;
import com.evretro.mobile.core.analytics.model.ModalBuilderEvent;
import com.evretro.mobile.core.analytics.model.OrderCheckInEvent;
import com.evretro.mobile.core.analytics.model.RemoveOfferFromCardRedemptionEvent;
import com.evretro.mobile.core.analytics.model.RemoveOfferRedemptionEvent;
import com.evretro.mobile.core.analytics.model.RemoveRewardFromCardRedemptionEvent;
import com.evretro.mobile.core.analytics.model.RemoveRewardRedemptionEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.NotificationUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.responses.OfferMenuItem;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import java9.util.Lists;

/**
 * This class implements all of call that will be logged with
 * Google Analytics.
 */
public class GoogleAnalyticsDataHandler implements AnalyticsDataHandler, AnalyticsFulfillmentCore {
    /**
     * Variant for a row built from a bag item with no sub-items; COMBO is the variant for every
     * component row of an item that has sub-items.
     */
    public static final String A_LA_CARTE = "A la carte";
    public static final String COMBO = "Combo";
    public static final String PROMOTIONS_PARAMETER_KEY = "promotions";
    public static final String ITEMS_PARAMETER_KEY = "items";
    /**
     * Holds the list name recorded by storeLastList and starts as null, so the overloads without a
     * list name send null until a name is stored. The atomic wrapper lets one thread store the
     * name while another reads it, with no extra locking.
     */
    private final AtomicReference<String> mLastListName = new AtomicReference<>();

    /**
     * Brand values picked from the order's menu type by both product builders; any menu type other
     * than breakfast or pre-order lunch gets STANDARD_MENU.
     */
    public static final String STANDARD_MENU = "Standard Menu";
    public static final String PRE_ORDER_LUNCH_MENU = "Pre-Order Lunch Menu";
    public static final String BREAKFAST_MENU = "Breakfast Menu";
    /**
     * Currency used when the bag is null, has no location, or its location has no currency.
     */
    public static final String DEFAULT_TO_USD = "USD";
    /**
     * Sent for a missing bag item name and for any checkout option the mapping does not know.
     */
    public static final String DATA_NOT_SET = "(not set)";
    /**
     * Replaced by a newly built tracker on every user property refresh, and read only for its
     * client id.
     */
    Tracker tracker = null;
    /**
     * Every event, screen view and user property in this class goes through this connector.
     */
    private GoogleAnalyticsSDKConnector mAnalyticsSDK;
    /**
     * The menu core is used only to look up a category when a bag item has none. The bag core
     * supplies the reward whose title becomes each product's coupon. Both fields are protected,
     * and start fills them only while they are still null, so a value assigned earlier is kept.
     */
    protected MenuCore mMenuCore;
    protected ShoppingBagCore mShoppingBagCore;

    public GoogleAnalyticsDataHandler() {
        // The connector is fixed here, but it is not started until start receives a non-null
        // application.
        mAnalyticsSDK = new FirebaseSDKConnector();
    }

    @Override
    public void start(Application application) {
        // The cores are filled even when application is null, so product building still works when
        // the connector was never started.
        if (mMenuCore == null) {
            mMenuCore = CoreConfig.menuCoreInstance();
        }
        if (mShoppingBagCore == null) {
            mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        }
        if (application != null) {
            mAnalyticsSDK.start(application);
        }
    }

    /**
     * Generic events and screen names are accepted through the interface, but this handler sends
     * nothing for them.
     */
    @Override
    public void trackEvent(AnalyticsEvent analyticsEvent) {
    }

    @Override
    public void trackScreen(String viewName) {
    }

    @Override
    public void trackLoginEvent(User user) {
        // Login and profile updates share one path, which rewrites every user property from the
        // given user.
        updateUserProperties(user);
    }

    @Override
    public void trackLogoutEvent() {
        // Passing null writes the guest sign-in status. If the customer core remembers a vendor
        // id, that id is still used as the user id.
        updateUserProperties(null);
    }

    @Override
    public void trackLoginMethod(String method) {
        mAnalyticsSDK.logEvent(new LoginMethodEvent(method));
    }

    @Override
    public void trackSignUpEvent(int registrationSource, String loyaltyStatusString, Context context) {
        mAnalyticsSDK.logEvent(new SignUpEvent(registrationSource));
    }

    @Override
    public void trackDeleteAccountEvent(String vendorId) {
        mAnalyticsSDK.logEvent(new DeleteAccountMethodEvent(vendorId));
    }

    @Override
    public void trackUserInformationUpdated(User user) {
        updateUserProperties(user);
    }

    @Override
    public void storeLastList(String listName) {
        // The most recent stored name wins and is read by every later call that has no list name.
        mLastListName.set(listName);
    }

    @Override
    public void trackAddToCart(List<BagItem> subItems) {
        // Uses the list name last stored by storeLastList; it is null if none has been stored.
        trackAddToCart(getLastList(), subItems);
    }

    @Override
    public void trackAddToCart(String listName, List<BagItem> subItems) {
        // A null list sends nothing. An empty list still logs an add-to-cart event, with no
        // products.
        if (subItems == null) {
            return;
        }

        // Currency is passed as null, so unlike the bag-based events these rows get no location
        // currency.
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = buildGoogleAnalyticsProductData(subItems, null);
        EnhancedEcommerceAddToCartEventData enhancedEcommerceAddToCartEventData = new EnhancedEcommerceAddToCartEventData(googleAnalyticsProductDataArrayList);
        enhancedEcommerceAddToCartEventData.setListName(listName);
        mAnalyticsSDK.logEvent(new EnhancedEcommerceAddToCartEvent(enhancedEcommerceAddToCartEventData));
    }

    @Override
    public void trackProductDetailView(BagItem bagItem) {
        // Same last-list lookup as the add-to-cart overload.
        trackProductDetailView(getLastList(), bagItem);
    }

    @Override
    public void trackProductDetailView(String listName, BagItem bagItem) {
        // A null item sends nothing.
        if (bagItem == null) {
            return;
        }

        // The single item is wrapped in a one-element list so it goes through the same flattening
        // as a bag. A combo item therefore gives one row per component.
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = buildGoogleAnalyticsProductData(Lists.of(bagItem), null);
        EnhancedEcommerceProductDetailViewEventData enhancedEcommerceAddToCardEventData = new EnhancedEcommerceProductDetailViewEventData(googleAnalyticsProductDataArrayList);
        enhancedEcommerceAddToCardEventData.setListName(listName);
        mAnalyticsSDK.logEvent(new EnhancedEcommerceProductDetailViewEvent(enhancedEcommerceAddToCardEventData));
    }

    @Override
    public void trackViewPromotion(ArrayList<OfferMenuItem> offerMenuItemArrayList, Offer offer) {
        // The offer item list must not be null, because the builder iterates it with no null
        // check.
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = buildGoogleAnalyticsViewPromotionData(offerMenuItemArrayList);
        ViewPromotionEventData viewPromotionEventData = new ViewPromotionEventData(googleAnalyticsProductDataArrayList);
        // Without an offer the event is still sent, with no promotion id or name.
        if (offer != null) {
            viewPromotionEventData.setPromotionID(offer.getOfferId());
            viewPromotionEventData.setPromotionName(offer.getOfferTitle());
        }
        mAnalyticsSDK.logEvent(new ViewPromotionEvent(viewPromotionEventData));
    }

    @Override
    public void trackCampaignImpression(List<AnalyticsCampaign> analyticsCampaigns) {
        // Nothing is logged for a null or empty list. Each campaign becomes one promotion row, and
        // all rows go into a single impression event.
        if (analyticsCampaigns == null || analyticsCampaigns.isEmpty()) {
            return;
        }
        List<GoogleAnalyticsPromotionData> googleAnalyticsPromotionData = new ArrayList<>();
        for (AnalyticsCampaign campaign : analyticsCampaigns) {
            googleAnalyticsPromotionData.add(new GoogleAnalyticsPromotionData(campaign));
        }

        EnhancedEcommercePromotionImpressionEventData eventData = new EnhancedEcommercePromotionImpressionEventData(googleAnalyticsPromotionData);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionImpressionEvent(eventData));
    }

    @Override
    public void trackCampaignClick(List<AnalyticsCampaign> analyticsCampaigns) {
        // Same conversion as the campaign impression, but the rows go into a click event.
        if (analyticsCampaigns == null || analyticsCampaigns.isEmpty()) {
            return;
        }

        List<GoogleAnalyticsPromotionData> googleAnalyticsContentData = new ArrayList<>();
        for (AnalyticsCampaign campaign : analyticsCampaigns) {
            googleAnalyticsContentData.add(new GoogleAnalyticsPromotionData(campaign));
        }

        EnhancedEcommercePromotionClickEventData enhancedEcommercePromotionClickEventData = new EnhancedEcommercePromotionClickEventData(googleAnalyticsContentData);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionClickEvent(enhancedEcommercePromotionClickEventData));
    }

    @Override
    public void trackOfferImpression(List<AnalyticsOffer> analyticsOffers) {
        // Null or empty input sends nothing; each offer becomes one promotion row of a single
        // impression event.
        if (analyticsOffers == null || analyticsOffers.isEmpty()) {
            return;
        }

        List<GoogleAnalyticsPromotionData> googleAnalyticsPromotionData = new ArrayList<>();
        for (AnalyticsOffer offer : analyticsOffers) {
            googleAnalyticsPromotionData.add(new GoogleAnalyticsPromotionData(offer));
        }

        EnhancedEcommercePromotionImpressionEventData eventData = new EnhancedEcommercePromotionImpressionEventData(googleAnalyticsPromotionData);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionImpressionEvent(eventData));
    }

    @Override
    public void trackRewardStoreImpression(List<AnalyticsRewardStoreItem> analyticsRewardStoreItems) {
        // Reward store items get the same promotion-row treatment as offers and campaigns.
        if (analyticsRewardStoreItems == null || analyticsRewardStoreItems.isEmpty()) {
            return;
        }

        List<GoogleAnalyticsPromotionData> googleAnalyticsContentData = new ArrayList<>();
        for (AnalyticsRewardStoreItem item : analyticsRewardStoreItems) {
            googleAnalyticsContentData.add(new GoogleAnalyticsPromotionData(item));
        }

        EnhancedEcommercePromotionImpressionEventData eventData = new EnhancedEcommercePromotionImpressionEventData(googleAnalyticsContentData);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionImpressionEvent(eventData));
    }

    @Override
    public void trackRewardClick(List<AnalyticsReward> analyticsRewards) {
        // Each reward becomes a promotion row inside one click event; an empty list sends nothing.
        if (analyticsRewards == null || analyticsRewards.isEmpty()) {
            return;
        }

        List<GoogleAnalyticsPromotionData> googleAnalyticsPromotionDataList = new ArrayList<>();
        for (AnalyticsReward reward : analyticsRewards) {
            googleAnalyticsPromotionDataList.add(new GoogleAnalyticsPromotionData(reward));
        }

        EnhancedEcommercePromotionClickEventData data = new EnhancedEcommercePromotionClickEventData(googleAnalyticsPromotionDataList);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionClickEvent(data));
    }

    @Override
    public void trackRewardStoreClick(List<AnalyticsRewardStoreItem> analyticsRewardStoreItems) {
        // Click counterpart of the reward store impression, with the same empty-list rule.
        if (analyticsRewardStoreItems == null || analyticsRewardStoreItems.isEmpty()) {
            return;
        }

        List<GoogleAnalyticsPromotionData> googleAnalyticsContentDataList = new ArrayList<>();
        for (AnalyticsRewardStoreItem item : analyticsRewardStoreItems) {
            googleAnalyticsContentDataList.add(new GoogleAnalyticsPromotionData(item));
        }

        EnhancedEcommercePromotionClickEventData data = new EnhancedEcommercePromotionClickEventData(googleAnalyticsContentDataList);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionClickEvent(data));
    }

    @Override
    public void trackOrderHereImpression(List<AnalyticsLocation> analyticsLocations, String eventLabel) {
        // Each location becomes a promotion row in an impression event. The label argument is not
        // placed on the event.
        if (analyticsLocations == null || analyticsLocations.isEmpty()) {
            return;
        }

        List<GoogleAnalyticsPromotionData> googleAnalyticsPromotionDataList = new ArrayList<>();
        for (AnalyticsLocation location : analyticsLocations) {
            googleAnalyticsPromotionDataList.add(new GoogleAnalyticsPromotionData(location));
        }

        EnhancedEcommercePromotionImpressionEventData data = new EnhancedEcommercePromotionImpressionEventData(googleAnalyticsPromotionDataList);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionImpressionEvent(data));
    }

    @Override
    public void trackOfferClick(List<AnalyticsOffer> analyticsOffers) {
        // Offers use the same promotion-row conversion for clicks as for impressions.
        if (analyticsOffers == null || analyticsOffers.isEmpty()) {
            return;
        }

        List<GoogleAnalyticsPromotionData> googleAnalyticsContentDataList = new ArrayList<>();
        for (AnalyticsOffer item : analyticsOffers) {
            googleAnalyticsContentDataList.add(new GoogleAnalyticsPromotionData(item));
        }

        EnhancedEcommercePromotionClickEventData data = new EnhancedEcommercePromotionClickEventData(googleAnalyticsContentDataList);
        mAnalyticsSDK.logEvent(new EnhancedEcommercePromotionClickEvent(data));
    }

    @Override
    public void trackPurchaseEvent(ShoppingBag bag) {

        // Only a non-null bag with a positive order id produces a purchase event; an id of zero or
        // less sends nothing.
        if (bag == null) return;

        if (bag.getOrderId() <= 0) return;

        // Product rows use the bag's currency, and the same currency is set on the event itself.
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = buildGoogleAnalyticsProductData(bag);
        // The numeric order id is sent as its decimal string; for example, 48213 becomes "48213".
        String orderId = Long.toString(bag.getOrderId());

        EnhancedEcommercePurchaseEventData enhancedEcommercePurchaseEventData = new EnhancedEcommercePurchaseEventData(googleAnalyticsProductDataArrayList, orderId);
        enhancedEcommercePurchaseEventData.setCurrencyCode(getCurrencyCode(bag));

        // The bag's offer title becomes the order-level coupon only when both the offer and its
        // title exist. Product-level coupons come from the bag core's reward instead.
        if (bag.getOffer() != null && bag.getOffer().getOfferTitle() != null) {
            enhancedEcommercePurchaseEventData.setOrderCoupon(bag.getOffer().getOfferTitle());
        }

        enhancedEcommercePurchaseEventData.setTax(bag.getTax());
        enhancedEcommercePurchaseEventData.setTotal(bag.getTotal());

        // Affiliation is set to the location id only when both the location and its id are
        // present.
        if (bag.getLocation() != null && bag.getLocation().getId() != null) {
            enhancedEcommercePurchaseEventData.setAffiliation(bag.getLocation().getId());
        }
        // The delivery fee is reported in the shipping field.
        enhancedEcommercePurchaseEventData.setShipping(bag.getDeliveryFee());
        // Order mode ids 0 to 4 map to fixed fulfillment labels, and any other id leaves the
        // method unset. Mode 3, the delivery label, also records the bag's address type in lower
        // case, so that mode needs a non-null address type.
        switch (bag.getOrderMode().getId()) {
            case 0:
                enhancedEcommercePurchaseEventData.setFulfillment_method("Drive Thru");
                break;
            case 1:
                enhancedEcommercePurchaseEventData.setFulfillment_method("Dine In");
                break;
            case 2:
                enhancedEcommercePurchaseEventData.setFulfillment_method("Carry Out");
                break;
            case 3:
                enhancedEcommercePurchaseEventData.setFulfillment_method("In App Delivery | DoorDash");
                enhancedEcommercePurchaseEventData.setAddress_type(bag.getAddressType().toLowerCase());
                break;
            case 4:
                enhancedEcommercePurchaseEventData.setFulfillment_method("Curbside");
                break;
        }

        mAnalyticsSDK.logEvent(new EnhancedEcommercePurchaseEvent(enhancedEcommercePurchaseEventData));
    }

    // Build google Analytics Product data for ShoppingBag.
    private ArrayList<GoogleAnalyticsProductData> buildGoogleAnalyticsProductData(ShoppingBag bag) {
        // A null bag returns an empty list without reading the menu type.
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = new ArrayList<>();
        if (bag == null) {
            return googleAnalyticsProductDataArrayList;
        }
        // The currency is worked out once and applied to every row. For example, a location with
        // currency CAD tags all rows CAD, and a missing location gives USD.
        return buildGoogleAnalyticsProductData(bag.getItems(), getCurrencyCode(bag));
    }

    //build google Analytics Product data for List.
    private ArrayList<GoogleAnalyticsProductData> buildGoogleAnalyticsProductData(List<BagItem> subItems, String currencycode) {
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = new ArrayList<>();
        String brandName = "";
        // The menu type is read from the bag core returned by CoreConfig on each call, not from
        // mShoppingBagCore. The resulting brand is the same for every row built in one call.
        Menu.MenuType menuType = CoreConfig.shoppingBagCoreInstance().getOrderMenuType();

        if (menuType == Menu.MenuType.BREAKFAST_MENU) {
            brandName = BREAKFAST_MENU;
        } else if (menuType == Menu.MenuType.PRE_ORDER_LUNCH_MENU) {
            brandName = PRE_ORDER_LUNCH_MENU;
        } else {
            brandName = STANDARD_MENU;
        }

        // A null list returns an empty list, but only after the brand has been worked out.
        if (subItems == null) {
            return googleAnalyticsProductDataArrayList;
        }

        for (BagItem bagItem : subItems) {
            if (bagItem == null) {
                continue;
            }
            int quantity = bagItem.getQuantity();

            // Items with zero or negative quantity are skipped, which keeps the divisor of the
            // per-unit price below positive.
            if (quantity <= 0) {
                continue;
            }
            // An item with no sub-items becomes one à la carte row. getBagItems must return a
            // non-null list, since isEmpty is called on it directly.
            if (bagItem.getBagItems().isEmpty()) {
                // Ids are sent as the decimal string of the sales item id.
                String id = Integer.toString(bagItem.getSalesItemId());
                String name = bagItem.getSalesItemName() != null ? bagItem.getSalesItemName() : DATA_NOT_SET;
                GoogleAnalyticsProductData googleAnalyticsProductData = new GoogleAnalyticsProductData(id, name);
                googleAnalyticsProductData.setQuantity(quantity);
                googleAnalyticsProductData.setBrand(brandName);
                googleAnalyticsProductData.setVariant(A_LA_CARTE);
                // mShoppingBagCore must already have been set by start, because it is read here
                // with no null check. The reward title becomes the coupon on every à la carte row.
                if (mShoppingBagCore.getReward() != null) {
                    googleAnalyticsProductData.setCoupon(mShoppingBagCore.getReward().getOfferTitle());
                }
                googleAnalyticsProductData.setCurrency(currencycode);
                // The row price is a per-unit price: total price divided by quantity. For example,
                // quantity 2 with a total of 7.98 gives 3.99.
                googleAnalyticsProductData.setPrice((double) Float.valueOf(bagItem.getTotalPrice() / quantity));
                // The category comes from the item itself or from the menu cache by product id. A
                // null or empty result leaves the category unset.
                String category = retrieveBagItemCategory(bagItem);
                if (category != null && !category.isEmpty()) {
                    googleAnalyticsProductData.setCategory(category);
                }
                googleAnalyticsProductDataArrayList.add(googleAnalyticsProductData);
            } else {
                // Each component of an item with sub-items becomes its own row and carries the
                // parent's quantity. Only the first non-null component gets the parent's per-unit
                // price and the reward coupon; later ones are priced 0.0, so price times quantity
                // over all rows equals the parent's total. For example, quantity 2, total 12.00
                // and three components give rows priced 6.00, 0.0 and 0.0, each with quantity 2.
                int comboCounter = 0;
                for (BagItem subBagItem : bagItem.getBagItems()) {
                    // A null component is skipped without advancing comboCounter, so the next real
                    // component still takes the price.
                    if (subBagItem == null) {
                        continue;
                    }
                    String id = Integer.toString(subBagItem.getSalesItemId());
                    String name = subBagItem.getSalesItemName() != null ? subBagItem.getSalesItemName() : DATA_NOT_SET;
                    GoogleAnalyticsProductData googleAnalyticsProductData = new GoogleAnalyticsProductData(id, name);
                    googleAnalyticsProductData.setQuantity(quantity);
                    googleAnalyticsProductData.setBrand(brandName);
                    googleAnalyticsProductData.setVariant(COMBO);
                    googleAnalyticsProductData.setCurrency(currencycode);
                    if (comboCounter == 0) {
                        googleAnalyticsProductData.setPrice((double) Float.valueOf(bagItem.getTotalPrice() / quantity));
                        if (mShoppingBagCore.getReward() != null) {
                            googleAnalyticsProductData.setCoupon(mShoppingBagCore.getReward().getOfferTitle());
                        }
                    } else {
                        googleAnalyticsProductData.setPrice(0.0);
                    }
                    // Category is looked up for each component, not inherited from the parent
                    // item.
                    String category = retrieveBagItemCategory(subBagItem);
                    if (category != null && !category.isEmpty()) {
                        googleAnalyticsProductData.setCategory(category);
                    }
                    googleAnalyticsProductDataArrayList.add(googleAnalyticsProductData);
                    comboCounter++;
                }
            }
        }
        return googleAnalyticsProductDataArrayList;
    }

    //build google Analytics view promotion data for offer menu items.
    private ArrayList<GoogleAnalyticsProductData> buildGoogleAnalyticsViewPromotionData(ArrayList<OfferMenuItem> offerMenuItemArrayList) {
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = new ArrayList<>();
        String brandName = "";
        // Brand is chosen with the same menu-type rule as for bag rows.
        Menu.MenuType menuType = CoreConfig.shoppingBagCoreInstance().getOrderMenuType();

        if (menuType == Menu.MenuType.BREAKFAST_MENU) {
            brandName = BREAKFAST_MENU;
        } else if (menuType == Menu.MenuType.PRE_ORDER_LUNCH_MENU) {
            brandName = PRE_ORDER_LUNCH_MENU;
        } else {
            brandName = STANDARD_MENU;
        }

        // Null entries are skipped, but the list itself is iterated directly and so must be
        // non-null.
        for (OfferMenuItem offerMenuItem : offerMenuItemArrayList) {
            if (offerMenuItem == null) {
                continue;
            } else {
                String id = Integer.toString(offerMenuItem.getMenuItemId());
                // Unlike bag rows, the display name is used as given, with no (not set) fallback.
                // No quantity, currency, variant or coupon is set.
                String name = offerMenuItem.getDisplayName();
                GoogleAnalyticsProductData googleAnalyticsProductData = new GoogleAnalyticsProductData(id, name);
                googleAnalyticsProductData.setBrand(brandName);
                // The price is the offer item's listed price and is not divided by any quantity.
                googleAnalyticsProductData.setPrice((double) offerMenuItem.getPrice());
                googleAnalyticsProductDataArrayList.add(googleAnalyticsProductData);
            }
        }
        return googleAnalyticsProductDataArrayList;
    }

    @Override
    public void trackBeginCheckoutEvent(ShoppingBag shoppingBag, String analyticsLocation) {
        // A null bag still logs a begin-checkout event, with an empty product list and a null
        // payment type.
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = buildGoogleAnalyticsProductData(shoppingBag);
        PaymentType paymentType = null;
        if (shoppingBag != null) {
            paymentType = shoppingBag.getPaymentType();
        }

        EnhancedEcommerceBeginCheckoutEventData enhancedEcommerceBeginCheckoutEventData = new EnhancedEcommerceBeginCheckoutEventData(googleAnalyticsProductDataArrayList, paymentType);

        if (analyticsLocation != null) {
            // The location argument goes through the payment-option mapping, so any value outside
            // that mapping is sent as (not set).
            enhancedEcommerceBeginCheckoutEventData.setCheckoutOption(getCheckoutOptionText(analyticsLocation));
        }
        mAnalyticsSDK.logEvent(new EnhancedEcommerceBeginCheckoutEvent(enhancedEcommerceBeginCheckoutEventData));
    }

    @Override
    public void trackCheckoutProgressEvent(ShoppingBag shoppingBag, int checkoutStep, String checkoutOption) {
        // checkoutStep is passed through unchanged.
        ArrayList<GoogleAnalyticsProductData> googleAnalyticsProductDataArrayList = buildGoogleAnalyticsProductData(shoppingBag);

        EnhancedEcommerceCheckoutProgressEventData enhancedEcommerceCheckoutProgressEventData = new EnhancedEcommerceCheckoutProgressEventData(googleAnalyticsProductDataArrayList, checkoutStep);

        // A null option leaves the checkout option unset; any other value is mapped to its display
        // label.
        if (checkoutOption != null) {
            enhancedEcommerceCheckoutProgressEventData.setCheckoutOption(getCheckoutOptionText(checkoutOption));
        }
        mAnalyticsSDK.logEvent(new EnhancedEcommerceCheckoutProgressEvent(enhancedEcommerceCheckoutProgressEventData));
    }

    /**
     * @param checkoutStep  Enhanced Ecommerce allows users to track progress readings of checkout processes.
     * @param checkoutOption Enhanced Ecommerce allows users to track the option of checkout step.
     * @param shoppingBag   ShoppingBag of the current checkout
     */
    @Override
    public void trackSetCheckoutOptionEvent(int checkoutStep, String checkoutOption, ShoppingBag shoppingBag) {
        // Here a null option is still mapped and sent as (not set), unlike the progress event,
        // which leaves it out. The bag goes to the event data as given.
        EnhancedEcommerceSetCheckoutOptionEventData enhancedEcommerceSetCheckoutOptionEventData = new EnhancedEcommerceSetCheckoutOptionEventData(checkoutStep, getCheckoutOptionText(checkoutOption),shoppingBag);
        mAnalyticsSDK.logEvent(new EnhancedEcommerceSetCheckoutOptionEvent(enhancedEcommerceSetCheckoutOptionEventData));
    }

    @Override
    public void trackDigitalOfferRedemptionEvent(String offetTitle) {
        // The title goes straight into the event, with no null or empty check here; the other
        // redemption methods below follow the same pattern.
        mAnalyticsSDK.logEvent(new DigitalOfferRedemptionEvent(offetTitle));
    }

    @Override
    public void trackManualOfferRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new ManualOfferRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackDigitalApplyOfferRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new DigitalApplyOfferRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackDigitalApplyRewardRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new DigitalApplyRewardRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackDigitalAttemptOfferRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new DigitalAttemptOfferRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackDigitalAttemptRewardRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new DigitalAttemptRewardRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackManualApplyOfferRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new ManualApplyOfferRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackSalesforcePushNotificationOpenEvent(String alertMessage, HashMap<String, String> sfmc_payload) {
        // The alert text and payload map are handed to the event exactly as received.
        mAnalyticsSDK.logEvent(new SalesforcePushNotificationOpenEvent(alertMessage, sfmc_payload));
    }

    @Override
    public void trackFullfillmentFlowEvent(String orderMode) {
        // Order mode arrives as a string here, unlike the numeric id that the purchase event
        // switches on.
        mAnalyticsSDK.logEvent(new FullFillmentFlowEvent(orderMode));
    }

    @Override
    public void trackFulfillmentChangeFlow(String orderMode) {
        // The change-of-fulfillment flow uses its own event type, separate from the initial
        // fulfillment flow.
        mAnalyticsSDK.logEvent(new FulFillmentChangeFlowEvent(orderMode));
    }

    @Override
    public void trackStartOrderEvent(String orderType) {
        mAnalyticsSDK.logEvent(new StartOrderEvent(orderType));
    }

    @Override
    public void trackOutboundCampaign(String campaignSource, String campaignMedium) {
        // Source and medium pass through in that order.
        mAnalyticsSDK.logEvent(new OutboundCampaignEvent(campaignSource, campaignMedium));
    }

    @Override
    public void trackGeoLocationCheckinLocalNotificationOpenEvent(String notificationMessage) {
        // Standard opens and force-touch opens of the same notification go to two separate event
        // types.
        mAnalyticsSDK.logEvent(new GeoLocationCheckinStandardOpenEvent(notificationMessage));
    }

    @Override
    public void trackStartOrderItemButtonClickEvent(String pageType, String pageUrl) {
        // Page type and URL pass straight through; the click methods below share this shape.
        mAnalyticsSDK.logEvent(new ClickItemOrderButtonEvent(pageType,pageUrl));
    }

    @Override
    public void trackNutritionAndAllergensItemClickEvent(String pageType, String pageUrl) {
        mAnalyticsSDK.logEvent(new NutritionAndAllergensItemClickEvent(pageType,pageUrl));
    }

    @Override
    public void trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(String notificationMessage) {
        mAnalyticsSDK.logEvent(new GeoLocationCheckinForceTouchOpenEvent(notificationMessage));
    }

    @Override
    public void trackDigitalRewardRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new DigitalRewardRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackManualRewardRedemptionEvent(String rewardTitle) {
        mAnalyticsSDK.logEvent(new ManualRewardRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackRemoveRewardRedemptionEvent(String rewardTitle) {
        // Reward and offer removals each have their own event type, as do removals made from the
        // card.
        mAnalyticsSDK.logEvent(new RemoveRewardRedemptionEvent(rewardTitle));
    }

    @Override
    public void trackRemoveOfferRedemptionEvent(String rewardEventLabel) {
        mAnalyticsSDK.logEvent(new RemoveOfferRedemptionEvent(rewardEventLabel));
    }

    @Override
    public void trackRemoveRewardFromCardRedemptionEvent(String eventLabel) {
        mAnalyticsSDK.logEvent(new RemoveRewardFromCardRedemptionEvent(eventLabel));
    }

    @Override
    public void trackRemoveOfferFromCardRedemptionEvent(String eventLabel) {
        mAnalyticsSDK.logEvent(new RemoveOfferFromCardRedemptionEvent(eventLabel));
    }

    @Override
    public void trackTypeOfOrderEvent(String eventLabel) {
        // The method name says type of order, but the label is placed in an OrderCheckInEvent.
        mAnalyticsSDK.logEvent(new OrderCheckInEvent(eventLabel));
    }

    @Override
    public void trackDigitalLevelUpEarnEvent() {
        // Digital and manual earn events carry no data of their own.
        mAnalyticsSDK.logEvent(new DigitalLevelUpEarnEvent());
    }

    @Override
    public void trackManualLevelUpEarnEvent() {
        mAnalyticsSDK.logEvent(new ManualLevelUpEarnEvent());
    }

    @Override
    public void trackErrorModelEvent(String eventLabel, String pageTitle, boolean appIsErrorFatal, String appDescription, String appErrorType,String pageUrl) {
        // All six error fields pass to the event unchanged and in the same order.
        mAnalyticsSDK.logEvent(new ErrorModelEvent(eventLabel, pageTitle, appIsErrorFatal, appDescription, appErrorType,pageUrl));
    }

    @Override
    public void trackModalBuilderEvent(String eventLabel, String pageTitle) {
        mAnalyticsSDK.logEvent(new ModalBuilderEvent(eventLabel, pageTitle));
    }

    @Override
    public void trackComboOrMealComponentSPPEvent(String eventLabel, String pageTitle) {
        mAnalyticsSDK.logEvent(new ComboOrMealComponentSPPEvent(eventLabel, pageTitle));
    }

    @Override
    public void trackQuantityStepperAddButtonClickEvent(String pageType,String pageUrl){
        mAnalyticsSDK.logEvent(new QuantityStepperAddButtonClickEvent(pageType,pageUrl));
    }

    @Override
    public void trackQuantityStepperRemoveButtonClickEvent(String pageType,String pageUrl){
        mAnalyticsSDK.logEvent(new QuantityStepperRemoveButtonClickEvent(pageType,pageUrl));
    }

    @Override
    public void trackMakeItComboButtonClickEvent(String pageType,String pageUrl){
        mAnalyticsSDK.logEvent(new MakeItComboButtonClickEvent(pageType,pageUrl));
    }

    @Override
    public void trackIngredientsButtonClickEvent(String pageType,String pageUrl){
        mAnalyticsSDK.logEvent(new IngredientsButtonClickEvent(pageType,pageUrl));
    }

    @Override
    public void trackViewAllButtonClickEvent(String pageType,String pageUrl,String pageNumber){
        // The page number is passed along as a string, together with type and URL.
        mAnalyticsSDK.logEvent(new ViewAllButtonClickEvent(pageType,pageUrl,pageNumber));
    }

    @Override
    public void trackHomeScreenButtonClickEvent(String pageType,String pageUrl){
        mAnalyticsSDK.logEvent(new HomeScreenButtonClickEvent(pageType,pageUrl));
    }

    @Override
    public void trackAuthUnAuthHomeScreenButtonClickEvent(String pageType,String pageUrl,String signin){
        // The sign-in value is passed as a string alongside the page fields.
        mAnalyticsSDK.logEvent(new AuthUnAuthHomeScreenButtonClickEvent(pageType,pageUrl,signin));
    }

    @Override
    public void trackDrawerTabButtonClickEvent(String pageType){
        mAnalyticsSDK.logEvent(new DrawerTabButtonClickEvent(pageType));
    }

    @Override
    public void trackOfferBannerCategoriesScreenClickEvent(String pageType,String pageUrl,String hashTag){
        // The hash tag passes through with the page type and URL.
        mAnalyticsSDK.logEvent(new OfferBannerCategoriesScreenClickEvent(pageType,pageUrl,hashTag));
    }

    @Override
    public void trackOfferErrorModalClickEvent(String pageType){
        mAnalyticsSDK.logEvent(new OfferErrorModalClickEvent(pageType));
    }

    @Override
    public void trackMissingOfferModalEvent(String eventLabel, String pageType) {
        mAnalyticsSDK.logEvent(new MissingOfferItemModalEvent(eventLabel, pageType));
    }

    @Override
    public void trackButtonClickEvent(String pageType, String pageUrl, String campaignName){
        mAnalyticsSDK.logEvent(new GenericButtonClickEvent(pageType, pageUrl, campaignName));
    }

    @Override
    public void trackGenericClickEventWithPageTypeClick(String eventLabel, String pageTitle, String pageType,String pageUrl){
        // Label, title, type and URL are all forwarded with no checks.
        mAnalyticsSDK.logEvent(new GenericClickEventWithPageType(eventLabel, pageTitle, pageType,pageUrl));
    }

    @Override
    public void trackNewRestaurantSelectionEvents(String eventLabel, String pageType, String pageUrl, String search_term,  EvretroLocation location, int index) {
        // The search term, location and list index pass through with the page details, with no
        // validation here.
        mAnalyticsSDK.logEvent(new NewRestaurantSelectionEvents(eventLabel, pageType, pageUrl, search_term,location, index));
    }

    @Override
    public void trackEnterCVVEvent() {
        mAnalyticsSDK.logEvent(new EnterCVVEvent());
    }

    @Override
    public void trackFavoriteIconClickEvents(String pageType, String pageUrl, String campaignId,  String location) {
        // The campaign id and location string are forwarded as given.
        mAnalyticsSDK.logEvent(new FavoriteIconClickEvent(pageType, pageUrl, campaignId, location));
    }

    @Override
    public void trackScreenView(String scName,String scClass,String virtualPageTitle, String pageType){

        // This bundle goes to the connector's screen-view path, not logEvent. Two of its keys are
        // literals; the page title, page type and language keys are read from string resources, so
        // their names follow those resources.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", scName);
        bundle.putString("screen_class", scClass);
        bundle.putString(EvretroApplication.getInstance().getString(R.string.track_virtual_page_title), virtualPageTitle);
        bundle.putString(EvretroApplication.getInstance().getString(R.string.track_page_type), pageType);
        // The language is the default language code from LocaleUtil, read when the method is
        // called.
        bundle.putString(EvretroApplication.getInstance().getString(R.string.track_screen_language), LocaleUtil.getDefaultLanguageCode());

        mAnalyticsSDK.trackScreenView(bundle);
    }

    @Override
    public void trackOrderSomeFood() {
        mAnalyticsSDK.logEvent(new OrderSomeFoodMethodEvent());
    }

    @Override
    public void trackBirthdayScreenButtonInteraction(AnalyticsConstants.BirthdayButtonType buttonType) {
        // The button type enum is handed to the event unchanged.
        mAnalyticsSDK.logEvent(new BirthdayMethodEvent(buttonType));
    }

    @Override
    public void trackCheckoutYourOffers() {
        mAnalyticsSDK.logEvent(new CheckoutYourOffersMethodEvent());
    }

    public void updateUserProperty(String propertyValue, FirebaseUserProperty key) {
        // Sets a single property directly, outside the full refresh done on login, logout and
        // profile updates.
        mAnalyticsSDK.setUserProperty(propertyValue, key);
    }

    private void updateUserProperties(User user) {

        // Writes every user property again on each call; where two sources fill the same property,
        // the later write decides the value.
        try {
            // A new tracker is built on every call. If building it throws, the message is logged
            // and tracker keeps its previous value, which is null on the first call.
            tracker = GoogleAnalytics.getInstance(EvretroApplication.getInstance()).newTracker("UA-XXXXXXXXX-X");
        }catch (Exception e){
            EvretroLog.Log(e.getMessage());
        }

        CustomerCore customerCore = CoreConfig.customerCoreInstance();
        // The tracker's &cid field is read here and later stored as the client id property.
        String androidClientId = tracker.get("&cid");
        String localSFMCContactKey = EvretroApplication.getInstance().getSalesForceContactId();

        // A signed-in user with a vendor id sets the vendor property, the connector's user id and
        // the signed-in status.
        if (user != null && user.getVendorId() != null) {
            mAnalyticsSDK.setUserProperty(user.getVendorId(), FirebaseUserProperty.VENDOR_ID);
            mAnalyticsSDK.setUserId(user.getVendorId());
            mAnalyticsSDK.setUserProperty(FirebaseSigninStatus.SIGNED_IN.getProperty(), FirebaseUserProperty.SIGN_IN_STATUS);
        } else {
            // Otherwise the status is guest, but a vendor id remembered by the customer core still
            // sets the vendor property and user id, so a logged-out session keeps the earlier id.
            // A null or empty stored id is ignored.
            String vendorId = customerCore.retrieveLastVendorId();
            if (vendorId != null && !vendorId.isEmpty()) {
                mAnalyticsSDK.setUserProperty(vendorId, FirebaseUserProperty.VENDOR_ID);
                mAnalyticsSDK.setUserId(vendorId);
            }
            mAnalyticsSDK.setUserProperty(FirebaseSigninStatus.GUEST.getProperty(), FirebaseUserProperty.SIGN_IN_STATUS);
        }

        // Country is written only when the user and their country are both known.
        if (user != null && user.getCountry() != null) {
            mAnalyticsSDK.setUserProperty(user.getCountry(), FirebaseUserProperty.COUNTRY_CODE);
        }

        // An IllegalStateException from the marketing SDK is caught and ignored, so the remaining
        // properties are still written.
        try {
            if (MarketingCloudSdk.getInstance() != null && MarketingCloudSdk.getInstance().getRegistrationManager().getContactKey() != null) {
                mAnalyticsSDK.setUserProperty(MarketingCloudSdk.getInstance().getRegistrationManager().getContactKey(), FirebaseUserProperty.SFMC_CONTACT_KEY);
            }
        } catch (IllegalStateException ex) {
        }

        // The client id is written only when it is non-empty.
        if (androidClientId != null && !androidClientId.isEmpty()) {
            mAnalyticsSDK.setUserProperty(androidClientId, FirebaseUserProperty.GOOGLE_CLIENT_ID);
        }

        // This write comes after the SDK contact key, so a non-empty stored key replaces the SDK
        // value for the same property.
        if (localSFMCContactKey != null && !localSFMCContactKey.isEmpty()) {
            mAnalyticsSDK.setUserProperty(localSFMCContactKey, FirebaseUserProperty.SFMC_CONTACT_KEY);
        }

        // The current location id is used unless it is null or belongs to the default national
        // location; in that case the last stored location id is used if it is non-empty.
        // loadCurrentLocation is called for each check, so it must not return null.
        if (customerCore.loadCurrentLocation().getId() != null && !customerCore.loadCurrentLocation().isDefaultNational()) {
            mAnalyticsSDK.setUserProperty(customerCore.loadCurrentLocation().getId(), FirebaseUserProperty.RESTAURANT_NUMBER);
        } else {
            String lastLocation = customerCore.retrieveLastLocationId();

            if (lastLocation != null && !lastLocation.isEmpty()) {
                mAnalyticsSDK.setUserProperty(lastLocation, FirebaseUserProperty.RESTAURANT_NUMBER);
            }
        }

        // Enabled notifications write push. Otherwise a single space is written, which replaces
        // any earlier value.
        if (NotificationUtil.areNotificationsEnabled()) {
            mAnalyticsSDK.setUserProperty("push", FirebaseUserProperty.BOOTSTRAP_DATA);
        } else {
            mAnalyticsSDK.setUserProperty(" ", FirebaseUserProperty.BOOTSTRAP_DATA);
        }
    }

    /**
     * Returns the item's own category when it is non-empty. Otherwise it asks the menu cache by
     * product id. With no product id or no menu core, it returns the null or empty category
     * unchanged.
     */
    private String retrieveBagItemCategory(BagItem bagItem) {
        if (bagItem == null) {
            return null;
        }

        String category = bagItem.getSalesItemCategory();

        if (category != null && !category.isEmpty()) {
            return category;
        }

        String productId = bagItem.getProductId();
        if (productId == null) {
            return category;
        }

        if (mMenuCore != null) {
            // The cache is keyed by product id, not by the sales item id used for the row id.
            return mMenuCore.getCachedSalesItemCategoryNameWithSalesItemProductId(productId);
        } else {
            return category;
        }
    }

    /**
     * Rounds to two decimal places: multiply by 100, round to a long with halves going up, then
     * divide back. For example, 3.14159 gives round(314.159) = 314, which becomes 3.14. The
     * argument must not be null, because it is unboxed.
     */
    public static Double roundValue(Double valueToRound) {
        Double scale = Math.pow(10, 2);
        return Math.round(valueToRound * scale) / scale;
    }
    /**
     * Maps payment method names to display labels. Saved and newly added cards share one label,
     * and so do the two digital account values. For example, AddToDigitalAccount gives Digital
     * Account, while null or an unknown value such as Cash gives (not set).
     */
    public String getCheckoutOptionText(String text){
        String value = "(not set)";
        if (text == null) {
            value = DATA_NOT_SET;
        } else {
            switch (text) {
                case "OneTimeCreditCard":
                    value = "Unsaved Credit Card";
                    break;
                case "SavedCard":
                case "AddCreditCard":
                    value = "Saved Credit Card";
                    break;
                case "DigitalAccount":
                case "AddToDigitalAccount":
                    value = "Digital Account";
                    break;
                case "GooglePay":
                    value = "Google Pay";
                    break;
                default:
                    value = DATA_NOT_SET;
                    break;
            }
        }
        return value;
    }

    /**
     * Visible within the package; returns null until storeLastList has been called.
     */
    String getLastList() {
        return mLastListName.get();
    }

    /**
     * For example, a bag at a location whose currency is CAD gives CAD; a null bag, location or
     * currency gives USD.
     */
    private String getCurrencyCode(ShoppingBag bag) {
        if (bag != null && bag.getLocation() != null && bag.getLocation().getCurrency() != null) {
            return bag.getLocation().getCurrency();
        } else {
            return DEFAULT_TO_USD;
        }
    }
}

/*
 * Each AnalyticsCore method declared below gets an empty default body. The one default with a body
 * is the bag form of trackSetCheckoutOptionEvent, which drops the bag and forwards to a
 * two-argument overload declared here without @Override. Overloads that add a page or screen name,
 * such as trackAddToCart and trackProductDetailView, have separate empty defaults, so overriding
 * one form leaves calls to the other silent. An abstract method added to AnalyticsCore without a
 * default here must be written in every handler.
 */
package com.evretro.mobile.core.analytics;

import android.app.Application;
import android.content.Context;

import com.evretro.mobile.core.analytics.model.AnalyticsCampaign;
import com.evretro.mobile.core.analytics.model.AnalyticsEvent;
import com.evretro.mobile.core.analytics.model.AnalyticsLocation;
import com.evretro.mobile.core.analytics.model.AnalyticsOffer;
import com.evretro.mobile.core.analytics.model.AnalyticsReward;
import com.evretro.mobile.core.analytics.model.AnalyticsRewardStoreItem;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.responses.OfferMenuItem;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One analytics back end behind AnalyticsManager, which passes each AnalyticsCore call on to every
 * handler. A back end reports only the kinds of events it has a counterpart for, so every tracking
 * call here defaults to sending nothing and each handler overrides the ones it sends; start, which
 * sets the back end up, is the one method each handler must write.
 */
public interface AnalyticsDataHandler extends AnalyticsCore {

    /**
     * The empty defaults accept any arguments, null included, and do nothing with them.
     */
    @Override
    default void trackScreen(String screenName) {
    }

    @Override
    default void trackEvent(AnalyticsEvent event) {
    }

    @Override
    default void trackLoginEvent(User user) {
    }

    @Override
    default void trackLoginMethod(String loginMethod) {
    }

    /**
     * A handler that reports errors must match this six-parameter signature exactly. A different
     * parameter list declares a new method that calls through AnalyticsCore never reach.
     */
    @Override
    default void trackErrorModelEvent(String screenName, String eventAction, boolean isFatal, String errorCode, String errorDescription, String saId) {
    }

    @Override
    default void trackOfferBannerCategoriesScreenClickEvent(String healthMenu, String clickEvent, String ctaName) {
    }

    /**
     * The parameter is HashMap rather than Map, so an override must also declare HashMap to keep
     * the same signature.
     */
    @Override
    default void trackSalesforcePushNotificationOpenEvent(String eventAction, HashMap<String, String> values) {
    }

    @Override
    default void trackGeoLocationCheckinLocalNotificationOpenEvent(String salesforcePushNotificationCampaignId) {
    }

    @Override
    default void trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(String salesforcePushNotificationCampaignId) {
    }

    @Override
    default void trackHomeScreenButtonClickEvent(String navigationSource, String userContext) {
    }

    @Override
    default void trackDrawerTabButtonClickEvent(String drawerPage) {
    }

    @Override
    default void trackViewPromotion(ArrayList<OfferMenuItem> offerMenuItems, Offer offer) {
    }

    @Override
    default void trackSignUpEvent(int eventNumber, @AnalyticsContext String authContext, Context context) {
    }

    @Override
    default void trackBeginCheckoutEvent(ShoppingBag shoppingBag, @AnalyticsContext final String authContext) {
    }

    /**
     * The two trackAddToCart forms are independent and neither forwards to the other. A handler
     * that reports both the page-less and the page-named calls overrides both.
     */
    @Override
    default void trackAddToCart(List<BagItem> bagItems) {
    }

    @Override
    default void trackAddToCart(String pageName, List<BagItem> bagItems) {
    }

    /**
     * Handlers that do not use the bag implement the two-argument form below instead.
     */
    @Override
    default void trackSetCheckoutOptionEvent(int checkoutStep, String checkoutEvent, ShoppingBag shoppingBag) {
        // This drops the bag and passes the call on: trackSetCheckoutOptionEvent(2, option, bag)
        // reaches trackSetCheckoutOptionEvent(2, option). A handler that overrides this
        // three-argument form bypasses the two-argument one unless it calls it itself.
        trackSetCheckoutOptionEvent(checkoutStep, checkoutEvent);
    }

    /**
     * The second parameter is named checkoutOption here but checkoutEvent in the bag form. The
     * String forwarded is the same value.
     */
    default void trackSetCheckoutOptionEvent(int checkoutStep, String checkoutOption) {
    }

    @Override
    default void trackEnterCVVEvent() {
    }

    @Override
    default void trackPurchaseEvent(ShoppingBag shoppingBag) {
    }

    @Override
    default void trackOrderSomeFood() {
    }

    @Override
    default void trackUserInformationUpdated(User user) {
    }

    @Override
    default void trackMakeItComboButtonClickEvent(String productName, String elementName) {
    }

    @Override
    default void trackQuantityStepperAddButtonClickEvent(String productName, String elementName) {
    }

    @Override
    default void trackQuantityStepperRemoveButtonClickEvent(String productName, String elementName) {
    }

    @Override
    default void trackBirthdayScreenButtonInteraction(final AnalyticsConstants.BirthdayButtonType buttonType) {
    }

    @Override
    default void trackLogoutEvent() {
    }

    @Override
    default void trackDeleteAccountEvent(final String authType) {
    }

    @Override
    default void trackAuthUnAuthHomeScreenButtonClickEvent(final String buttonName, final String widgetName, final String graphicText) {
    }

    @Override
    default void trackButtonClickEvent(String ctaText, String page, String ctaName) {
    }

    @Override
    default void trackViewAllButtonClickEvent(String ctaText, String page, String ctaName) {
    }

    @Override
    default void trackComboOrMealComponentSPPEvent(String ctaName, String itemName) {
    }

    @Override
    default void trackModalBuilderEvent(String page, String selectedItem) {
    }

    @Override
    default void trackStartOrderEvent(String contentTitle) {
    }

    @Override
    default void trackIngredientsButtonClickEvent(String menuItemName, String menuItemCategory) {
    }

    @Override
    default void trackNutritionAndAllergensItemClickEvent(String menuCategory, String menuItem) {
    }

    @Override
    default void trackStartOrderItemButtonClickEvent(String ctaName, String componentType) {
    }

    @Override
    default void trackManualLevelUpEarnEvent() {
    }

    @Override
    default void trackDigitalLevelUpEarnEvent() {
    }

    @Override
    default void trackMissingOfferModalEvent(String offerTitle, String ctaName) {
    }

    @Override
    default void trackRemoveOfferFromCardRedemptionEvent(String offerTitle) {
    }

    @Override
    default void trackRemoveRewardFromCardRedemptionEvent(String rewardName) {
    }

    /**
     * The list-taking calls, from offer impressions through campaign clicks, hand over whole
     * lists. Their defaults ignore them whether empty, null or full.
     */
    @Override
    default void trackOfferImpression(List<AnalyticsOffer> offers) {
    }

    @Override
    default void trackOfferClick(List<AnalyticsOffer> offers) {
    }

    @Override
    default void trackRewardClick(List<AnalyticsReward> rewards) {
    }

    @Override
    default void trackRewardStoreClick(List<AnalyticsRewardStoreItem> rewards) {
    }

    @Override
    default void trackRewardStoreImpression(List<AnalyticsRewardStoreItem> rewards) {
    }

    @Override
    default void trackCampaignImpression(List<AnalyticsCampaign> campaign) {
    }

    @Override
    default void trackCampaignClick(List<AnalyticsCampaign> campaign) {
    }

    @Override
    default void trackFavoriteIconClickEvents(String location, String type, String filterType, String filterValue) {
    }

    @Override
    default void trackGenericClickEventWithPageTypeClick(String screenName, String eventName, String pageType, String clickType) {
    }

    @Override
    default void trackScreenView(String currentScreenName, String pageType, String menuItemName, String subCategory) {
    }

    @Override
    default void trackOutboundCampaign(String urlLink, String utmMedium) {
    }

    @Override
    default void trackOrderHereImpression(List<AnalyticsLocation> locations, String locationProduct) {
    }

    @Override
    default void trackTypeOfOrderEvent(String orderType) {
    }

    @Override
    default void trackOfferErrorModalClickEvent(String screenName) {
    }

    /**
     * This call hands over only a list name, and the default keeps nothing. A handler that needs
     * the name later must override this and hold the name itself.
     */
    @Override
    default void storeLastList(String listName) {
    }

    /**
     * This call carries an EvretroLocation and an int named vortex along with four strings, and
     * the default reads none of them.
     */
    @Override
    default void trackNewRestaurantSelectionEvents(String eventType, String eventName, String tab, String locationProduct, EvretroLocation location, int vortex) {
    }

    @Override
    default void trackCheckoutYourOffers() {
    }

    /**
     * This call gets the bag with a step number and title. It is separate from
     * trackSetCheckoutOptionEvent, and neither defaults to the other.
     */
    @Override
    default void trackCheckoutProgressEvent(ShoppingBag bag, int stepNumber, String stepTitle) {
    }

    /**
     * Offer redemption has six forms here: digital attempt, digital, digital apply, remove, manual
     * and manual apply. Each has its own empty default, so a handler overrides each form it
     * reports.
     */
    @Override
    default void trackDigitalAttemptOfferRedemptionEvent(String offerId) {
    }

    @Override
    default void trackDigitalOfferRedemptionEvent(final String offerId) {
    }

    @Override
    default void trackDigitalApplyOfferRedemptionEvent(String offerId) {
    }

    @Override
    default void trackRemoveOfferRedemptionEvent(String offerId) {
    }

    @Override
    default void trackManualOfferRedemptionEvent(String offerId) {
    }

    @Override
    default void trackManualApplyOfferRedemptionEvent(String offerId) {
    }

    /**
     * The reward redemption forms mirror the offer ones, except that no manual apply form is
     * declared here for rewards.
     */
    @Override
    default void trackDigitalRewardRedemptionEvent(final String rewardId) {
    }

    @Override
    default void trackDigitalAttemptRewardRedemptionEvent(String rewardId) {
    }

    @Override
    default void trackDigitalApplyRewardRedemptionEvent(String rewardId) {
    }

    @Override
    default void trackRemoveRewardRedemptionEvent(String rewardId) {
    }

    @Override
    default void trackManualRewardRedemptionEvent(final String rewardId) {
    }

    @Override
    default void trackProductDetailView(BagItem item) {
    }

    /**
     * The screen-named form of trackProductDetailView is a separate default from the one above,
     * like the two trackAddToCart forms.
     */
    @Override
    default void trackProductDetailView(String screenName, BagItem item) {
    }
}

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
 * Declares the analytics contract the app calls into: one start method that takes the Application,
 * and many track methods, each taking the data for one kind of screen, tap, checkout step, offer
 * or reward. Callers depend only on this interface, so any implementation can stand behind it.
 * Most methods take plain strings, and others take model objects such as ShoppingBag, BagItem,
 * User and lists of analytics models. Turning those into reported values is left to the
 * implementation.
 */
public interface AnalyticsCore {
    /**
     * Takes the Application rather than an Activity, so the implementation gets a context that
     * outlives any single screen.
     */
    void start(Application pApplication);
    void trackScreen(String screenName);
    void trackEvent(AnalyticsEvent event);
    void trackLoginEvent(User user);
    void trackLoginMethod(String loginMethod);
    /**
     * Error details arrive as separate strings plus a fatal flag, so callers need no error model
     * type to report a failure.
     */
    void trackErrorModelEvent(String screenName, String eventAction, boolean isFatal,
                              String errorCode, String errorDescription, String saId);
    void trackOfferBannerCategoriesScreenClickEvent(String healthMenu, String clickEvent, String ctaName);
    /**
     * The values parameter is typed as HashMap rather than Map, so callers must pass that concrete
     * class.
     */
    void trackSalesforcePushNotificationOpenEvent(String eventAction, HashMap<String, String> values);
    void trackGeoLocationCheckinLocalNotificationOpenEvent(String salesforcePushNotificationCampaignId);
    void trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(String salesforcePushNotificationCampaignId);
    void trackHomeScreenButtonClickEvent(String navigationSource, String userContext);
    void trackDrawerTabButtonClickEvent(String drawerPage);
    void trackViewPromotion(ArrayList<OfferMenuItem> offerMenuItems, Offer offer);
    /**
     * The authContext string carries the AnalyticsContext annotation, as does the one on
     * trackBeginCheckoutEvent just below.
     */
    void trackSignUpEvent(int eventNumber, @AnalyticsContext String authContext, Context context);
    void trackBeginCheckoutEvent(ShoppingBag shoppingBag, @AnalyticsContext final String authContext);
    /**
     * This overload takes no page name. The one below also takes a page name, and otherwise both
     * take the same list of bag items.
     */
    void trackAddToCart(List<BagItem> bagItems);
    void trackAddToCart(String pageName, List<BagItem> bagItems);
    /**
     * The checkout step is passed as an int, together with a separate event label and the whole
     * bag.
     */
    void trackSetCheckoutOptionEvent(int checkoutStep, String checkoutEvent, ShoppingBag shoppingBag);
    void trackEnterCVVEvent();
    void trackPurchaseEvent(ShoppingBag shoppingBag);
    void trackOrderSomeFood();
    void trackUserInformationUpdated(User user);
    void trackMakeItComboButtonClickEvent(String productName, String elementName);
    void trackQuantityStepperAddButtonClickEvent(String productName, String elementName);
    void trackQuantityStepperRemoveButtonClickEvent(String productName, String elementName);
    void trackBirthdayScreenButtonInteraction(final AnalyticsConstants.BirthdayButtonType buttonType);
    void trackLogoutEvent();
    void trackDeleteAccountEvent(final String authType);
    void trackAuthUnAuthHomeScreenButtonClickEvent(final String buttonName, final String widgetName, final String graphicText);
    void trackButtonClickEvent(String ctaText, String page, String ctaName);
    void trackViewAllButtonClickEvent(String ctaText, String page, String ctaName);
    void trackComboOrMealComponentSPPEvent(String ctaName, String itemName);
    void trackModalBuilderEvent(String page, String selectedItem);
    void trackStartOrderEvent(String contentTitle);
    void trackIngredientsButtonClickEvent(String menuItemName, String menuItemCategory);
    void trackNutritionAndAllergensItemClickEvent(String menuCategory, String menuItem);
    void trackStartOrderItemButtonClickEvent(String ctaName, String componentType);
    void trackManualLevelUpEarnEvent();
    void trackDigitalLevelUpEarnEvent();
    void trackMissingOfferModalEvent(String offerTitle, String ctaName);
    void trackRemoveOfferFromCardRedemptionEvent(String offerTitle);
    void trackRemoveRewardFromCardRedemptionEvent(String rewardName);
    /**
     * Offer, reward, reward-store and campaign impressions and clicks each take a list, so one
     * call can report several items at once. An empty list is still a valid argument by type.
     */
    void trackOfferImpression(List<AnalyticsOffer> offers);
    void trackOfferClick(List<AnalyticsOffer> offers);
    void trackRewardClick(List<AnalyticsReward> rewards);
    void trackRewardStoreClick(List<AnalyticsRewardStoreItem> rewards);
    void trackRewardStoreImpression(List<AnalyticsRewardStoreItem> rewards);
    void trackCampaignImpression(List<AnalyticsCampaign> campaign);
    void trackCampaignClick(List<AnalyticsCampaign> campaign);
    void trackFavoriteIconClickEvents(String location, String type, String filterType, String filterValue);
    void trackGenericClickEventWithPageTypeClick(String screenName, String eventName, String pageType, String clickType);
    void trackScreenView(String currentScreenName, String pageType, String menuItemName, String subCategory);
    void trackOutboundCampaign(String urlLink, String utmMedium);
    void trackOrderHereImpression(List<AnalyticsLocation> locations, String locationProduct);
    void trackTypeOfOrderEvent(String orderType);
    void trackOfferErrorModalClickEvent(String screenName);
    void storeLastList(String listName);
    /**
     * Combines strings, a EvretroLocation and an int named vortex in one call. Any meaning of
     * vortex is left to the implementation.
     */
    void trackNewRestaurantSelectionEvents(String eventType, String eventName, String tab, String locationProduct, EvretroLocation location, int vortex);
    void trackCheckoutYourOffers();
    void trackCheckoutProgressEvent(ShoppingBag bag, int stepNumber, String stepTitle);
    /**
     * Offer and reward redemption are split into one method per stage, such as attempt, apply,
     * redeem and remove, and per digital or manual path. Each method takes only the id string, so
     * the stage is carried by the method chosen rather than by a parameter.
     */
    void trackDigitalAttemptOfferRedemptionEvent(String offerId);
    void trackDigitalOfferRedemptionEvent(final String offerId);
    void trackDigitalApplyOfferRedemptionEvent(String offerId);
    void trackRemoveOfferRedemptionEvent(String offerId);
    void trackManualOfferRedemptionEvent(String offerId);
    void trackManualApplyOfferRedemptionEvent(String offerId);
    void trackDigitalRewardRedemptionEvent(final String rewardId);
    void trackDigitalAttemptRewardRedemptionEvent(String rewardId);
    void trackDigitalApplyRewardRedemptionEvent(String rewardId);
    void trackRemoveRewardRedemptionEvent(String rewardId);
    void trackManualRewardRedemptionEvent(final String rewardId);
    /**
     * This overload takes no screen name. The one below takes the same BagItem plus a screen name.
     */
    void trackProductDetailView(BagItem item);
    void trackProductDetailView(String screenName, BagItem item);
}

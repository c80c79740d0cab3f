/*
 * Fans each analytics call out to a set of handler objects, so callers talk to one object instead
 * of several tracking back ends. There are two handler arrays. General data handlers receive
 * nearly every event, while fulfillment handlers receive only the two fulfillment-flow events.
 * Each array falls back to its built-in defaults when no non-empty custom array is set. start must
 * first run with a non-null Application to start every handler once; until then the tracking
 * methods return without doing anything, and afterwards each event goes unchanged to the handlers
 * in array order.
 */
package com.evretro.mobile.core.analytics;

import android.app.Application;
import android.content.Context;

import com.evretro.mobile.core.analytics.handler.branchio.BranchIoDataHandler;
import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler;
import com.evretro.mobile.core.analytics.handler.reprise.RepriseIoDataHandler;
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

public class AnalyticsManager implements AnalyticsCore, AnalyticsFulfillmentCore {

    /**
     * Instance field, not static, so every manager builds its own three handler objects when it is
     * constructed. The order of this array is the order in which every event reaches the handlers.
     */
    private final AnalyticsDataHandler[] DEFAULT_ANALYTICS_DATA_HANDLERS =
            {new BranchIoDataHandler(), new GoogleAnalyticsDataHandler(), new RepriseIoDataHandler()};

    /**
     * Holds a separate handler instance from the one of the same class in the data array. start()
     * starts both instances, and only the two fulfillment-flow methods send events to this one.
     */
    private final AnalyticsFulfillmentCore[] DEFAULT_ANALYTICS_FULFILLMENT_HANDLERS =
            {new GoogleAnalyticsDataHandler()};

    /**
     * Set by setCustomDataHandlers or by the two-argument start. While it is null or empty the
     * defaults are used, so setting it back to null restores them.
     */
    private AnalyticsDataHandler[] mCustomDataHandlers = null;

    /**
     * Follows the same fallback rule as the data handlers: null or an empty array means the
     * default fulfillment array is used.
     */
    private AnalyticsFulfillmentCore[] mCustomFulfillmentHandlers = null;

    /**
     * Set only after every handler in both arrays has been started, and checked by the tracking
     * methods to drop events that arrive earlier. Nothing resets it, so once start completes its
     * loops never run again for this manager.
     */
    private boolean mIsStarted = false;

    /**
     * Replaces the handler set without starting anything. If start() has already completed, the
     * new handlers receive events without their own start having been called, because start()
     * returns early once the flag is set.
     */
    public void setCustomDataHandlers(AnalyticsDataHandler[] analyticsDataHandlers) {
        mCustomDataHandlers = analyticsDataHandlers;
    }

    /**
     * The array is chosen again on every call, so a replacement takes effect on the next event.
     * For example, a custom array of length 2 sends events to those 2 handlers only, while a
     * custom array of length 0 sends them to the 3 defaults.
     */
    AnalyticsDataHandler[] getCurrentDataHandlers() {
        return (mCustomDataHandlers == null || mCustomDataHandlers.length <= 0)
                ? DEFAULT_ANALYTICS_DATA_HANDLERS : mCustomDataHandlers;
    }

    /**
     * Returns the custom fulfillment array only when it is non-null and has at least one element;
     * otherwise it returns the defaults.
     */
    AnalyticsFulfillmentCore[] getCurrentFulfillmentHandlers() {
        return (mCustomFulfillmentHandlers == null || mCustomFulfillmentHandlers.length <= 0)
                ? DEFAULT_ANALYTICS_FULFILLMENT_HANDLERS : mCustomFulfillmentHandlers;
    }

    /**
     * The handlers are stored before delegating, so they are kept even when the application is
     * null or the manager is already started; in those cases they are not started. Passing null or
     * an empty array leaves the defaults in effect.
     */
    public void start(Application application, AnalyticsDataHandler[] dataHandlers) {
        mCustomDataHandlers = dataHandlers;
        start(application);
    }

    /**
     * A null application or an earlier completed call makes this return at once. Data handlers are
     * started before fulfillment handlers. The flag is set last, so if a handler's start throws,
     * the flag stays false and events keep being dropped. A later call then starts every handler
     * again from the first one, including those already started.
     */
    @Override
    public void start(Application application) {
        if (application == null || mIsStarted) {
            return;
        }
        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.start(application);
        }
        for (AnalyticsFulfillmentCore dataHandler : getCurrentFulfillmentHandlers()) {
            dataHandler.start(application);
        }
        mIsStarted = true;
    }

    /**
     * Sets the pattern the tracking methods below follow: return silently before start, otherwise
     * call the same method on each current data handler in order. An exception from one handler
     * propagates to the caller, and the handlers after it in the array never receive the event.
     * The event object is passed through as given, null included.
     */
    @Override
    public void trackEvent(AnalyticsEvent event) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackEvent(event);
            }
    }

    /**
     * Form without a list name; each handler's matching one-argument method is called, so the two
     * forms stay distinct all the way down.
     */
    @Override
    public void trackAddToCart(List<BagItem> bagItems) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackAddToCart(bagItems);
            }

    }

    /**
     * Does the same as the single-argument form but also forwards listName; neither argument is
     * checked here.
     */
    @Override
    public void trackAddToCart(String listName, List<BagItem> bagItems) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackAddToCart(listName, bagItems);
            }

    }

    /**
     * Only forwards the name. Any remembering of the list happens inside each handler, because
     * this class keeps no copy of it.
     */
    @Override
    public void storeLastList(String listName) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.storeLastList(listName);
            }
    }

    @Override
    public void trackProductDetailView(BagItem bagItem) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackProductDetailView(bagItem);
            }
    }

    /**
     * Two-argument form; listName is forwarded unchanged, and null is allowed.
     */
    @Override
    public void trackProductDetailView(String listName, BagItem bagItem) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackProductDetailView(listName, bagItem);
            }
    }

    /**
     * The list is passed by reference, so every handler sees the same ArrayList. A change one
     * handler makes to it is visible to the handlers called after it.
     */
    @Override
    public void trackViewPromotion(ArrayList<OfferMenuItem> offerMenuItemArrayList, Offer offer) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackViewPromotion(offerMenuItemArrayList, offer);
            }
    }

    /**
     * The same ShoppingBag reference goes to each handler in turn, one after another on the
     * calling thread.
     */
    @Override
    public void trackPurchaseEvent(ShoppingBag bag) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackPurchaseEvent(bag);
            }
    }

    @Override
    public void trackBeginCheckoutEvent(ShoppingBag bag, String checkoutOption) {

        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackBeginCheckoutEvent(bag, checkoutOption);
            }
    }

    /**
     * The step number is forwarded without a range check. With the 3 default handlers, a call with
     * step 2 results in three calls, each with step 2 and the same option string.
     */
    @Override
    public void trackCheckoutProgressEvent(ShoppingBag bag, int checkoutStep, String checkoutOption) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackCheckoutProgressEvent(bag, checkoutStep, checkoutOption);
            }
    }

    /**
     * Takes the same values as trackCheckoutProgressEvent but in a different order, with the bag
     * last. They are forwarded in that same order.
     */
    @Override
    public void trackSetCheckoutOptionEvent(int checkoutStep, String checkoutOption,
                                            ShoppingBag shoppingBag) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackSetCheckoutOptionEvent(checkoutStep, checkoutOption, shoppingBag);
            }
    }

    /**
     * The redemption methods from here through trackRemoveOfferFromCardRedemptionEvent each take
     * only a title string and differ only in which handler method they call. No title is checked,
     * so null and empty strings reach the handlers.
     */
    @Override
    public void trackDigitalOfferRedemptionEvent(String offerTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDigitalOfferRedemptionEvent(offerTitle);
            }
    }

    @Override
    public void trackManualOfferRedemptionEvent(String offerTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackManualOfferRedemptionEvent(offerTitle);
            }
    }

    @Override
    public void trackDigitalApplyOfferRedemptionEvent(String offerTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDigitalApplyOfferRedemptionEvent(offerTitle);
            }
    }

    @Override
    public void trackDigitalApplyRewardRedemptionEvent(String rewardTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDigitalApplyRewardRedemptionEvent(rewardTitle);
            }
    }

    @Override
    public void trackDigitalAttemptOfferRedemptionEvent(String offerTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDigitalAttemptOfferRedemptionEvent(offerTitle);
            }
    }

    @Override
    public void trackDigitalAttemptRewardRedemptionEvent(String rewardTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDigitalAttemptRewardRedemptionEvent(rewardTitle);
            }
    }

    @Override
    public void trackManualApplyOfferRedemptionEvent(String offerTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackManualApplyOfferRedemptionEvent(offerTitle);
            }
    }

    @Override
    public void trackDigitalRewardRedemptionEvent(String rewardTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDigitalRewardRedemptionEvent(rewardTitle);
            }
    }

    @Override
    public void trackManualRewardRedemptionEvent(String rewardTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackManualRewardRedemptionEvent(rewardTitle);
            }
    }

    @Override
    public void trackRemoveRewardRedemptionEvent(String rewardTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackRemoveRewardRedemptionEvent(rewardTitle);
            }
    }

    @Override
    public void trackRemoveOfferRedemptionEvent(String offerTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackRemoveOfferRedemptionEvent(offerTitle);
            }
    }

    @Override
    public void trackRemoveRewardFromCardRedemptionEvent(String rewardTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackRemoveRewardFromCardRedemptionEvent(rewardTitle);
            }
    }

    @Override
    public void trackRemoveOfferFromCardRedemptionEvent(String offerTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackRemoveOfferFromCardRedemptionEvent(offerTitle);
            }
    }

    /**
     * orderMode is forwarded as a plain string; no set of allowed values is enforced here.
     */
    @Override
    public void trackTypeOfOrderEvent(String orderMode) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackTypeOfOrderEvent(orderMode);
            }
    }

    @Override
    public void trackLoginEvent(User user) {
        if (!mIsStarted) {
            return;
        }
        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackLoginEvent(user);
        }
    }

    /**
     * Takes no arguments; after start it makes exactly one call per current data handler.
     */
    @Override
    public void trackDigitalLevelUpEarnEvent() {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDigitalLevelUpEarnEvent();
            }

    }

    @Override
    public void trackManualLevelUpEarnEvent() {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackManualLevelUpEarnEvent();
            }
    }

    /**
     * After the started check there is a second guard: if pageURL or pageTitle is null, no handler
     * is called. The other four arguments may be null and are forwarded unchanged, and an empty
     * string passes the guard.
     */
    @Override
    public void trackErrorModelEvent(String pageURL, String pageTitle, boolean isErrorFatal, String appDescription,
                                     String appErrorType, String pageType) {
        if (!mIsStarted) {
            return;
        }

        if (pageURL == null || pageTitle == null) {
            return;
        }

        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackErrorModelEvent(
                    pageURL, pageTitle, isErrorFatal, appDescription, appErrorType, pageType);
        }
    }

    /**
     * The map is passed by reference to every handler, like the list arguments elsewhere;
     * messageId is not checked.
     */
    @Override
    public void trackSalesforcePushNotificationOpenEvent(String messageId, HashMap<String, String> sfmc_payload) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackSalesforcePushNotificationOpenEvent(messageId, sfmc_payload);
            }
    }

    @Override
    public void trackGeoLocationCheckinLocalNotificationOpenEvent(String message) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackGeoLocationCheckinLocalNotificationOpenEvent(message);
            }
    }

    @Override
    public void trackStartOrderItemButtonClickEvent(String title, String buttonTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackStartOrderItemButtonClickEvent(title, buttonTitle);
            }
    }

    @Override
    public void trackNutritionAndAllergensItemClickEvent(String title, String pageUrl) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackNutritionAndAllergensItemClickEvent(title, pageUrl);
            }
    }

    @Override
    public void trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(String message) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(message);
            }
    }

    /**
     * One string per call; unlike trackScreenView, there is no class or page type to go with it.
     */
    @Override
    public void trackScreen(String viewName) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackScreen(viewName);
            }
    }

    @Override
    public void trackLogoutEvent() {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackLogoutEvent();
            }
    }

    @Override
    public void trackLoginMethod(String loginMethod) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackLoginMethod(loginMethod);
            }
    }

    @Override
    public void trackDeleteAccountEvent(String accountType) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDeleteAccountEvent(accountType);
            }
    }

    /**
     * The Context is handed straight to each handler, and this class keeps no reference to it.
     * signupMethod is forwarded as an int without checks.
     */
    @Override
    public void trackSignUpEvent(int signupMethod, String country, Context baseContext) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackSignUpEvent(signupMethod, country, baseContext);
            }
    }

    @Override
    public void trackUserInformationUpdated(User user) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackUserInformationUpdated(user);
            }
    }

    /**
     * In this method and the list methods below, each handler is called once with the whole list,
     * not once per element. An empty or null list is still forwarded.
     */
    @Override
    public void trackCampaignClick(List<AnalyticsCampaign> campaigns) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackCampaignClick(campaigns);
            }
    }


    @Override
    public void trackCampaignImpression(List<AnalyticsCampaign> analyticsCampaigns) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackCampaignImpression(analyticsCampaigns);
            }
    }

    /**
     * eventLabel travels with the location list unchanged to every handler.
     */
    @Override
    public void trackOrderHereImpression(List<AnalyticsLocation> analyticsLocations, String eventLabel) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackOrderHereImpression(analyticsLocations, eventLabel);
            }
    }

    @Override
    public void trackOfferImpression(List<AnalyticsOffer> offers) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackOfferImpression(offers);
            }
    }

    @Override
    public void trackOfferClick(List<AnalyticsOffer> offers) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackOfferClick(offers);
            }
    }

    @Override
    public void trackRewardClick(List<AnalyticsReward> rewards) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackRewardClick(rewards);
            }
    }

    @Override
    public void trackRewardStoreImpression(List<AnalyticsRewardStoreItem> analyticsRewardStoreItems) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackRewardStoreImpression(analyticsRewardStoreItems);
            }
    }

    @Override
    public void trackRewardStoreClick(List<AnalyticsRewardStoreItem> rewards) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackRewardStoreClick(rewards);
            }
    }

    /**
     * Sends the event through getCurrentFulfillmentHandlers instead of the data handlers. With the
     * defaults, only the single fulfillment instance receives it and the three data handlers never
     * see it.
     */
    @Override
    public void trackFullfillmentFlowEvent(String fullfillmentTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsFulfillmentCore fulfillmentCore : getCurrentFulfillmentHandlers()) {
                fulfillmentCore.trackFullfillmentFlowEvent(fullfillmentTitle);
            }
    }

    /**
     * Uses the same routing as trackFullfillmentFlowEvent, so only the fulfillment handlers
     * receive it.
     */
    @Override
    public void trackFulfillmentChangeFlow(String fullfillmentTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsFulfillmentCore fulfillmentCore : getCurrentFulfillmentHandlers()) {
                fulfillmentCore.trackFulfillmentChangeFlow(fullfillmentTitle);
            }
    }

    @Override
    public void trackStartOrderEvent(String orderType) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackStartOrderEvent(orderType);
            }

    }

    /**
     * Both strings are forwarded as given; the URL is not parsed or checked here.
     */
    @Override
    public void trackOutboundCampaign(String outboundURL, String campaignAction) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackOutboundCampaign(outboundURL, campaignAction);
            }
    }

    /**
     * Like trackErrorModelEvent, drops the event when pageURL or pageTitle is null, checking this
     * after the started check.
     */
    @Override
    public void trackModalBuilderEvent(String pageURL, String pageTitle) {
        if (!mIsStarted) {
            return;
        }

        if (pageURL == null || pageTitle == null) {
            return;
        }

        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackModalBuilderEvent(pageURL, pageTitle);
        }
    }

    /**
     * Applies the same null guard on pageURL and pageTitle as trackModalBuilderEvent.
     */
    @Override
    public void trackComboOrMealComponentSPPEvent(String pageURL, String pageTitle) {
        if (!mIsStarted) {
            return;
        }

        if (pageURL == null || pageTitle == null) {
            return;
        }

        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackComboOrMealComponentSPPEvent(pageURL, pageTitle);
        }
    }

    @Override
    public void trackQuantityStepperAddButtonClickEvent(String title, String pageUrl) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackQuantityStepperAddButtonClickEvent(title, pageUrl);
            }
    }

    @Override
    public void trackQuantityStepperRemoveButtonClickEvent(String title, String pageUrl) {
        if (!mIsStarted) {
            return;
        }
        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackQuantityStepperRemoveButtonClickEvent(title, pageUrl);
            }
    }

    @Override
    public void trackIngredientsButtonClickEvent(String pageTitle, String pageUrl) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackIngredientsButtonClickEvent(pageTitle, pageUrl);
            }
    }

    @Override
    public void trackViewAllButtonClickEvent(String pageTitle, String pageUrl, String eventLabel) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackViewAllButtonClickEvent(pageTitle, pageUrl, eventLabel);
            }
    }

    /**
     * The guard here checks title and pageUrl. Nearby click methods, such as the quantity stepper
     * ones, forward null values without checking.
     */
    @Override
    public void trackMakeItComboButtonClickEvent(String title, String pageUrl) {
        if (!mIsStarted) {
            return;
        }

        if (title == null || pageUrl == null) {
            return;
        }

        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackMakeItComboButtonClickEvent(title, pageUrl);
        }
    }


    @Override
    public void trackHomeScreenButtonClickEvent(String pageUrl, String eventLabel) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackHomeScreenButtonClickEvent(pageUrl, eventLabel);
            }

    }

    /**
     * Arguments go to the handler in the order title, eventLabel, pageUrl; some similar methods
     * take a page URL before the label, so the order must be matched by name.
     */
    @Override
    public void trackAuthUnAuthHomeScreenButtonClickEvent(String title, String eventLabel,
                                                          String pageUrl) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackAuthUnAuthHomeScreenButtonClickEvent(title, eventLabel, pageUrl);
            }
    }

    @Override
    public void trackDrawerTabButtonClickEvent(String eventLabel) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackDrawerTabButtonClickEvent(eventLabel);
            }

    }

    @Override
    public void trackOfferErrorModalClickEvent(String eventLabel) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackOfferErrorModalClickEvent(eventLabel);
            }
    }

    @Override
    public void trackMissingOfferModalEvent(String pageUrl, String pageTitle) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackMissingOfferModalEvent(pageUrl, pageTitle);
            }
    }

    @Override
    public void trackOfferBannerCategoriesScreenClickEvent(String pageTitle, String eventLabel, String pageUrl) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackOfferBannerCategoriesScreenClickEvent(pageTitle, eventLabel, pageUrl);
            }
    }

    @Override
    public void trackButtonClickEvent(String pageTitle, String eventLabel,
                                      String pageUrl) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackButtonClickEvent(pageTitle, eventLabel, pageUrl);
            }
    }

    /**
     * pageType sits third, between eventLabel and pageUrl, and all four strings are forwarded in
     * that order.
     */
    @Override
    public void trackGenericClickEventWithPageTypeClick(String pageTitle, String eventLabel, String
            pageType, String pageUrl) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackGenericClickEventWithPageTypeClick(pageTitle, eventLabel, pageType,
                        pageUrl);
            }
    }

    /**
     * All six arguments are forwarded in their declared order. position is an int passed as given,
     * not checked against any list size, and the location object may be null.
     */
    @Override
    public void trackNewRestaurantSelectionEvents(String pageTitle,
                                                  String eventLabel,
                                                  String pageUrl,
                                                  String restaurantId,
                                                  EvretroLocation evretroLocation, int position) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackNewRestaurantSelectionEvents(pageTitle, eventLabel, pageUrl, restaurantId,
                        evretroLocation, position);
            }
    }

    @Override
    public void trackEnterCVVEvent() {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackEnterCVVEvent();
            }

    }

    /**
     * restaurantId is forwarded as a string together with the page fields, with no lookup done
     * here.
     */
    @Override
    public void trackFavoriteIconClickEvents(String pageTitle,
                                             String eventLabel,
                                             String pageUrl,
                                             String restaurantId) {
        if (!mIsStarted) {
            return;
        }
            for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
                dataHandler.trackFavoriteIconClickEvents(pageTitle, eventLabel, pageUrl,
                        restaurantId);
            }
    }

    @Override
    public void trackScreenView(String screenName, String screenClass,
                                String virtualPageTitle, String pageType) {
        if (!mIsStarted) {
            return;
        }
        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackScreenView(screenName, screenClass, virtualPageTitle, pageType);
        }
    }

    @Override
    public void trackOrderSomeFood() {
        if (!mIsStarted) {
            return;
        }
        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackOrderSomeFood();
        }
    }

    /**
     * The enum value is forwarded as is, null included.
     */
    @Override
    public void trackBirthdayScreenButtonInteraction(AnalyticsConstants.BirthdayButtonType birthdayButtonType) {
        if (!mIsStarted) {
            return;
        }
        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackBirthdayScreenButtonInteraction(birthdayButtonType);
        }
    }

    /**
     * Takes no arguments; after start it makes one call per current data handler.
     */
    @Override
    public void trackCheckoutYourOffers() {
        if (!mIsStarted) {
            return;
        }
        for (AnalyticsDataHandler dataHandler : getCurrentDataHandlers()) {
            dataHandler.trackCheckoutYourOffers();
        }
    }

}

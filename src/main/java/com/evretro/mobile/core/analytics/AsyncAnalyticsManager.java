/*
 * Sends analytics tracking through a shared executor instead of doing it in the calling code. A
 * lazily created singleton overrides each tracking method of AnalyticsManager. Each override wraps
 * a call to the superclass implementation in a Runnable or lambda and submits it to CoreExecutor.
 * The parent's methods do all the tracking; these overrides only decide where and when it runs.
 * The only state kept here is the singleton reference and the executor fetched once in the
 * constructor. Arguments are captured by reference, so mutable ones are read when the task runs
 * rather than at the call.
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
import com.evretro.mobile.core.concurrent.CoreExecutor;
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
 * Asynchronous version of the {@link AnalyticsManager}.
 */

public class AsyncAnalyticsManager extends AnalyticsManager implements AnalyticsFulfillmentCore {

    // The Executor that will generate threads out of the specified runnables
    private final CoreExecutor THREAD_EXECUTOR;

    // Volatile so the double-checked locking in getInstance() is safe
    private volatile static AsyncAnalyticsManager sAsyncAnalyticsManager;

    /**
     * @return the instance of the {@link AsyncAnalyticsManager}
     */
    public static AsyncAnalyticsManager getInstance() {
        // check instance twice so that the lock is not acquired
        // on every single call once the instance exists
        if (sAsyncAnalyticsManager == null) {
            // Use lock on AsyncAnalyticsManager class when checking for instance, prevents
            // creating more than one instance by concurrent calls
            synchronized (AsyncAnalyticsManager.class) {
                // Second check inside the lock: a thread that waited on the monitor while another
                // thread created the instance sees the new instance here and does not build a
                // second one.
                if (sAsyncAnalyticsManager == null) {
                    // The field is volatile, so threads that read it outside the lock see a fully
                    // constructed object with THREAD_EXECUTOR already set, never a partly
                    // initialised one.
                    sAsyncAnalyticsManager = new AsyncAnalyticsManager();
                }
            }
        }
        // Every caller gets the same instance; the constructor is private, so this method is the
        // only way to obtain one.
        return sAsyncAnalyticsManager;
    }

    /**
     * Constructs a manager that executes on another thread than the main Thread.
     * It implements all the methods that the {@link AnalyticsManager} implements, re-using its methods,
     * and executes them through the executor.
     */
    private AsyncAnalyticsManager() {
        // The executor reference is taken once and kept final, so every task this singleton
        // submits goes to the same CoreExecutor instance for its whole life.
        THREAD_EXECUTOR = CoreExecutor.getInstance();
    }

    /**
     * @see AnalyticsManager#start(Application)
     */
    @Override
    public void start(final Application application) {
        // start is queued like any other call. Nothing in this class makes later track calls wait
        // for super.start to finish, so any ordering between setup and the first events comes from
        // how CoreExecutor runs its tasks.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The qualified AsyncAnalyticsManager.super form is required inside the anonymous
                // class to reach the AnalyticsManager implementation. Calling start on this
                // instance instead would hit this override again, which would only submit another
                // task and never do the work.
                AsyncAnalyticsManager.super.start(application);
            }
        });
    }

    /**
     * @see AnalyticsManager#trackEvent(AnalyticsEvent)
     */
    @Override
    public void trackEvent(final AnalyticsEvent event) {
        // The event object is captured by reference; if the caller changes it after trackEvent
        // returns, the task reports the changed state when it runs.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackEvent(event);
            }
        });
    }

    /**
     * @see AnalyticsManager#trackScreen(String)
     */
    @Override
    public void trackScreen(final String viewName) {
        // The method returns as soon as the task is submitted, so a failure inside
        // super.trackScreen is not thrown back to this caller unless the executor runs the task on
        // the calling thread.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackScreen(viewName);
            }
        });
    }

    /**
     * @see AnalyticsManager#trackLogoutEvent()
     */
    @Override
    public void trackLogoutEvent() {
        // No arguments are captured, so any state that super.trackLogoutEvent reads from elsewhere
        // is read when the task runs, not when this method was called.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackLogoutEvent();
            }
        });
    }

    /**
     * @see AnalyticsManager#trackLoginMethod(String)
     */
    @Override
    public void trackLoginMethod(final String loginMethod){
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackLoginMethod(loginMethod);
            }
        });
    }

    @Override
    public void trackDeleteAccountEvent(final String accountType) {

        // This is the same forwarding as the anonymous-class overrides, written as a lambda; the
        // lambda body can still use the qualified super call to reach the parent implementation.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackDeleteAccountEvent(accountType));

    }

    /**
     * @see AnalyticsManager#trackSignUpEvent(int, String, Context)
     */
    @Override
    public void trackSignUpEvent(final int signupMethod, String country, Context baseContext) {
        // country and baseContext are not declared final, but they are never reassigned, and that
        // is what lets the anonymous Runnable capture them.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The captured Context stays reachable until this task has run; signupMethod is an
                // int, so it is copied at call time and cannot change afterwards.
                AsyncAnalyticsManager.super.trackSignUpEvent(signupMethod, country, baseContext);
            }
        });
    }

    @Override
    public void trackLoginEvent(final User user) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackLoginEvent(user));
    }    
    
    /**
     * @see AnalyticsManager#trackUserInformationUpdated(User)
     */
    @Override
    public void trackUserInformationUpdated(final User user) {
        // super.trackUserInformationUpdated reads the User only when the task runs, so edits made
        // to the same object between submission and execution are what gets reported.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackUserInformationUpdated(user);
            }
        });
    }

    /**
     * The ShoppingBag is captured by reference; if the bag is altered after this call returns,
     * super.trackPurchaseEvent sees the altered contents.
     */
    @Override
    public void trackPurchaseEvent(final ShoppingBag bag) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackPurchaseEvent(bag);
            }
        });
    }

    /**
     * This and the other redemption overrides take only a title String, which is immutable, so
     * what they report is fixed at call time even though the work is deferred.
     */
    @Override
    public void trackDigitalOfferRedemptionEvent(final String offerTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackDigitalOfferRedemptionEvent(offerTitle);
            }
        });
    }

    @Override
    public void trackManualOfferRedemptionEvent(final String offerTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackManualOfferRedemptionEvent(offerTitle);
            }
        });
    }

    @Override
    public void trackManualApplyOfferRedemptionEvent(final String offerTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackManualApplyOfferRedemptionEvent(offerTitle);
            }
        });
    }

    @Override
    public void trackManualRewardRedemptionEvent(final String rewardTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackManualRewardRedemptionEvent(rewardTitle);
            }
        });
    }

    @Override
    public void trackRemoveRewardRedemptionEvent(final String rewardTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackRemoveRewardRedemptionEvent(rewardTitle);
            }
        });
    }

    @Override
    public void trackRemoveOfferRedemptionEvent(final String offerTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackRemoveOfferRedemptionEvent(offerTitle);
            }
        });
    }

    @Override
    public void trackRemoveRewardFromCardRedemptionEvent(final String rewardTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackRemoveRewardFromCardRedemptionEvent(rewardTitle);
            }
        });
    }

    @Override
    public void trackRemoveOfferFromCardRedemptionEvent(final String offerTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackRemoveOfferFromCardRedemptionEvent(offerTitle);
            }
        });
    }

    @Override
    public void trackTypeOfOrderEvent(final String orderMode) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackTypeOfOrderEvent(orderMode);
            }
        });
    }

    /**
     * No-argument events such as this one carry nothing from the caller; the task exists only to
     * move the parent call onto the executor.
     */
    @Override
    public void trackDigitalLevelUpEarnEvent() {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackDigitalLevelUpEarnEvent();
            }
        });
    }

    @Override
    public void trackManualLevelUpEarnEvent() {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackManualLevelUpEarnEvent();
            }
        });
    }

    @Override
    public void trackDigitalRewardRedemptionEvent(final String rewardTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackDigitalRewardRedemptionEvent(rewardTitle);
            }
        });
    }

    @Override
    public void trackDigitalApplyOfferRedemptionEvent(final String offerTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackDigitalApplyOfferRedemptionEvent(offerTitle);
            }
        });
    }

    @Override
    public void trackDigitalApplyRewardRedemptionEvent(final String rewardTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackDigitalApplyRewardRedemptionEvent(rewardTitle);
            }
        });
    }

    @Override
    public void trackDigitalAttemptOfferRedemptionEvent(final String offerTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackDigitalAttemptOfferRedemptionEvent(offerTitle);
            }
        });
    }

    @Override
    public void trackDigitalAttemptRewardRedemptionEvent(final String rewardTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackDigitalAttemptRewardRedemptionEvent(rewardTitle);
            }
        });
    }

    /**
     * The payload HashMap is passed on as the same object, not copied here. Entries the caller
     * adds or removes before the task runs change what the parent implementation receives.
     */
    @Override
    public void trackSalesforcePushNotificationOpenEvent(final String messageId, final HashMap<String, String> sfmc_payload) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackSalesforcePushNotificationOpenEvent(messageId, sfmc_payload);
            }
        });
    }

    /**
     * Both the bag and the checkout option are handed over untouched; this layer adds no checks,
     * so null arguments go to the parent method as they are.
     */
    @Override
    public void trackBeginCheckoutEvent(final ShoppingBag bag, final String checkoutOption) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackBeginCheckoutEvent(bag, checkoutOption);
            }
        });
    }

    @Override
    public void trackCheckoutProgressEvent(final ShoppingBag bag, final int checkoutStep, final String checkoutOption) {
        // checkoutStep is an int and is copied at the call. A caller that passes step 2 and then
        // moves on to step 3 still has 2 reported for this task, while the bag is read in its
        // state at run time.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackCheckoutProgressEvent(bag, checkoutStep, checkoutOption));
    }

    @Override
    public void trackSetCheckoutOptionEvent(final int checkoutStep, final String checkoutOption, ShoppingBag shoppingBag) {
        // The argument order here is step, option, bag, unlike trackCheckoutProgressEvent, and the
        // arguments are passed to the parent in that same order.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackSetCheckoutOptionEvent(checkoutStep, checkoutOption, shoppingBag));
    }

    @Override
    public void trackAddToCart(final String listName, final List<BagItem> bagItems) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // This calls the two-argument parent overload. The list itself is shared, so items
                // added to bagItems before the task runs are included in what is tracked.
                AsyncAnalyticsManager.super.trackAddToCart(listName, bagItems);
            }
        });
    }

    @Override
    public void trackAddToCart(final List<BagItem> bagItems) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Overload resolution picks the parent's one-argument trackAddToCart here, not the
                // listName variant, so each override forwards to its exact counterpart.
                AsyncAnalyticsManager.super.trackAddToCart(bagItems);
            }
        });
    }

    @Override
    public void trackProductDetailView(final String listName, final BagItem bagItem) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // As with trackAddToCart, the listName and no-listName overloads of
                // trackProductDetailView each forward to their own parent overload.
                AsyncAnalyticsManager.super.trackProductDetailView(listName, bagItem);
            }
        });
    }

    @Override
    public void trackViewPromotion(final ArrayList<OfferMenuItem> offerMenuItemArrayList, final Offer offer) {
        // The ArrayList and the Offer are both captured by reference, so the deferred parent call
        // sees any later changes to either object.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackViewPromotion(offerMenuItemArrayList, offer));
    }

    @Override
    public void trackProductDetailView(final BagItem bagItem) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackProductDetailView(bagItem);
            }
        });
    }

    @Override
    public void trackCampaignImpression(final List<AnalyticsCampaign> campaigns) {
        // The campaign list is not copied before submission; clearing or reusing it on the calling
        // side before the task runs changes or empties the reported impressions.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackCampaignImpression(campaigns);
            }
        });
    }

    @Override
    public void trackOrderHereImpression(final List<AnalyticsLocation> locations, String eventLabel) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // locations and eventLabel are effectively final, which is all the anonymous class
                // needs to capture them; the list is still shared with the caller.
                AsyncAnalyticsManager.super.trackOrderHereImpression(locations, eventLabel);
            }
        });
    }

    @Override
    public void trackCampaignClick(final List<AnalyticsCampaign> campaigns) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackCampaignClick(campaigns);
            }
        });
    }

    @Override
    public void trackOfferImpression(final List<AnalyticsOffer> offers) {
        // Offer, reward and reward-store lists follow the same rule as campaigns: the same list
        // object reaches the parent, so its contents are whatever they are at run time.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackOfferImpression(offers);
            }
        });
    }

    @Override
    public void trackOfferClick(final List<AnalyticsOffer> offers) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackOfferClick(offers);
            }
        });
    }

    @Override
    public void trackRewardClick(final List<AnalyticsReward> rewards) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackRewardClick(rewards);
            }
        });
    }

    @Override
    public void trackRewardStoreImpression(List<AnalyticsRewardStoreItem> analyticsRewardStoreItems) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackRewardStoreImpression(analyticsRewardStoreItems);
            }
        });
    }

    @Override
    public void trackFullfillmentFlowEvent(String fullfillmentTitle) {
        // Both fulfillment overrides forward the title String unchanged, and since a String is
        // immutable, the reported value is fixed at the call.
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackFullfillmentFlowEvent(fullfillmentTitle);
            }
        });
    }

    @Override
    public void trackFulfillmentChangeFlow(String fullfillmentTitle) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackFulfillmentChangeFlow(fullfillmentTitle);
            }
        });
    }

    @Override
    public void trackStartOrderEvent(String orderType) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAnalyticsManager.super.trackStartOrderEvent(orderType);
            }
        });
    }

    @Override
    public void trackOutboundCampaign(String outboundURL, String campaignAction) {
        THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // outboundURL and campaignAction reach the parent exactly as given; no formatting
                // or encoding happens in this layer.
                AsyncAnalyticsManager.super.trackOutboundCampaign(outboundURL, campaignAction);
            }
        });
    }

    @Override
    public void trackGeoLocationCheckinLocalNotificationOpenEvent(String message) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackGeoLocationCheckinLocalNotificationOpenEvent(message));
    }

    @Override
    public void trackStartOrderItemButtonClickEvent(String title, String buttonTitle) {
        THREAD_EXECUTOR.execute(() ->  AsyncAnalyticsManager.super.trackStartOrderItemButtonClickEvent(title, buttonTitle));
    }

    @Override
    public void trackNutritionAndAllergensItemClickEvent(String title, String pageUrl) {
        THREAD_EXECUTOR.execute(() ->  AsyncAnalyticsManager.super.trackNutritionAndAllergensItemClickEvent(title, pageUrl));
    }

    @Override
    public void trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(String message) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(message));
    }

    @Override
    public void trackErrorModelEvent(String pageURL, String pageTitle, boolean isErrorFatal, String appDescription, String appErrorType, String pageType) {
        // isErrorFatal is a boolean copied at call time and the five String arguments are
        // immutable, so this event's content is fully fixed when the method is called, even though
        // it is reported later.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackErrorModelEvent(pageURL, pageTitle, isErrorFatal, appDescription, appErrorType, pageType));
    }

    @Override
    public void trackModalBuilderEvent(String pageURL, String pageTitle) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackModalBuilderEvent(pageURL, pageTitle));
    }

    @Override
    public void trackComboOrMealComponentSPPEvent(String pageURL, String pageTitle) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackComboOrMealComponentSPPEvent(pageURL, pageTitle));
    }

    @Override
    public void trackQuantityStepperAddButtonClickEvent(String title, String pageUrl) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackQuantityStepperAddButtonClickEvent(title, pageUrl));
    }

    @Override
    public void trackQuantityStepperRemoveButtonClickEvent(String title, String pageUrl) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackQuantityStepperRemoveButtonClickEvent(title, pageUrl));
    }

    @Override
    public void trackIngredientsButtonClickEvent(String pageTitle, String pageUrl) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackIngredientsButtonClickEvent(pageTitle, pageUrl));
    }

    /**
     * The parameter order here is pageTitle, pageUrl, eventLabel, while the next two overrides
     * take eventLabel before pageUrl, so callers must match each signature, because all the
     * arguments are Strings and a swap still compiles.
     */
    @Override
    public void trackViewAllButtonClickEvent(String pageTitle, String pageUrl, String eventLabel) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackViewAllButtonClickEvent(pageTitle, pageUrl, eventLabel));
    }

    @Override
    public void trackAuthUnAuthHomeScreenButtonClickEvent(String pageTitle, String eventLabel, String pageUrl) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackAuthUnAuthHomeScreenButtonClickEvent(pageTitle, eventLabel, pageUrl));
    }

    @Override
    public void trackHomeScreenButtonClickEvent(String pageUrl, String eventLabel) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackHomeScreenButtonClickEvent(pageUrl, eventLabel));
    }

    @Override
    public void trackDrawerTabButtonClickEvent(String eventLabel) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackDrawerTabButtonClickEvent(eventLabel));
    }

    @Override
    public void trackButtonClickEvent(String pageTitle, String eventLabel, String pageUrl) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackButtonClickEvent(pageTitle, eventLabel, pageUrl));
    }

    @Override
    public void trackGenericClickEventWithPageTypeClick(String pageTitle, String eventLabel, String pageType, String pageUrl) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackGenericClickEventWithPageTypeClick(pageTitle, eventLabel, pageType, pageUrl));
    }

    @Override
    public void trackMissingOfferModalEvent(String pageUrl, String pageTitle) {
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackMissingOfferModalEvent(pageUrl, pageTitle));
    }

    @Override
    public void trackNewRestaurantSelectionEvents(String pageTitle, String eventLabel, String pageUrl, String restaurantId, EvretroLocation evretroLocation, int position) {
        // position is an int copied when the method is called, so passing position 4 reports 4
        // even if the caller's list changes before the task runs; the location object, by
        // contrast, is read at run time.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackNewRestaurantSelectionEvents(pageTitle, eventLabel, pageUrl, restaurantId, evretroLocation, position));
    }

    @Override
    public void trackEnterCVVEvent() {
        // The lambda captures no arguments; only the fact that the event happened is deferred to
        // the executor.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackEnterCVVEvent());
    }

    @Override
    public void trackFavoriteIconClickEvents(String pageTitle, String eventLabel, String pageUrl, String restaurantId) {
        // restaurantId is a String and cannot change after capture. Each call submits its own
        // task, so several quick taps on favorite icons give one task per tap, each carrying its
        // own id.
        THREAD_EXECUTOR.execute(() -> AsyncAnalyticsManager.super.trackFavoriteIconClickEvents(pageTitle, eventLabel, pageUrl, restaurantId));
    }

}

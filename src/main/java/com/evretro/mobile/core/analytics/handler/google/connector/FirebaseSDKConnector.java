/*
 * Sends the app's analytics event models to Firebase Analytics under fixed event names. start
 * stores the FirebaseAnalytics instance, and until it has been called with a non-null Application
 * every logEvent, setUserProperty and setUserId call does nothing. logEvent(GoogleAnalyticsEvent)
 * converts the model's event data into a Bundle and adds a contact key and a restaurant number. It
 * then picks one or more Firebase event names by testing the model's runtime type and passes the
 * Bundle to logEvent(String, Bundle), the one method that calls the SDK for events.
 * FirebaseEventKey and FirebaseParamKey hold the event and parameter names that this class and
 * other code share.
 */
package com.evretro.mobile.core.analytics.handler.google.connector;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.handler.google.model.AuthUnAuthHomeScreenButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.BirthdayMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.CheckoutYourOffersMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ClickItemOrderButtonEvent;
import com.evretro.mobile.core.analytics.handler.google.model.DeleteAccountMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.DigitalOfferRedemptionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.DrawerTabButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceAddToCartEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceBeginCheckoutEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceCheckoutProgressEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceProductDetailViewEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePromotionClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePromotionImpressionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommercePurchaseEvent;
import com.evretro.mobile.core.analytics.handler.google.model.EnhancedEcommerceSetCheckoutOptionEvent;
import com.evretro.mobile.core.analytics.handler.google.model.FavoriteIconClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.FullfillmentMethodEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GenericButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GenericClickEventWithPageType;
import com.evretro.mobile.core.analytics.handler.google.model.GeoLocationCheckinForceTouchOpenEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GeoLocationCheckinStandardOpenEvent;
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent;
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
import com.evretro.mobile.core.analytics.handler.google.model.ViewAllButtonClickEvent;
import com.evretro.mobile.core.analytics.handler.google.model.ViewPromotionEvent;
import com.evretro.mobile.core.analytics.handler.google.property.FirebaseUserProperty;
import com.evretro.mobile.core.analytics.handler.google.property.GoogleAnalyticsUserProperty;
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
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.HashMap;

/**
 * Facilitator for interaction between app and FirebaseAnalytics
 *
 */
public class FirebaseSDKConnector implements GoogleAnalyticsSDKConnector {

    public static final String PUSH_VALUE = "push";

    /**
     * Event names passed to FirebaseAnalytics.logEvent, plus two parameter keys, site_num and
     * sfmc_contact_key, that logEvent writes into bundles. Changing a value here changes the name
     * Firebase receives for that event or parameter.
     */
    public static class FirebaseEventKey {

        /**
         * Package-private, unlike the other keys, and used for both geolocation check-in open
         * events, so those two kinds arrive under one name.
         */
        static final String LOCAL_NOTIFICATION = "local_notification";

        /**
         * Event name used for OrderCheckInEvent.
         */
        public static final String CHECK_IN_EVENT_CATEGORY = "check_in";

        /**
         * This and ENHANCED_ECOMMERCE_PROMOTION_IMPRESSION both hold view_item, so product detail
         * views and promotion impressions reach Firebase under the same name and only their bundle
         * contents tell them apart.
         */
        public static final String ENHANCED_ECOMMERCE_PRODUCT_DETAIL_VIEW = "view_item";
        public static final String ENHANCED_ECOMMERCE_ADD_TO_CART = "add_to_cart";
        public static final String ENHANCED_ECOMMERCE_BEGIN_CHECKOUT = "begin_checkout";
        public static final String ENHANCED_ECOMMERCE_CHECKOUT_PROGRESS = "checkout_progress";
        public static final String ENHANCED_ECOMMERCE_SET_CHECKOUT_OPTION = "add_payment_info";
        public static final String ENHANCED_ECOMMERCE_VIEW_PROMOTION = "view_promotion";
        /**
         * A promotion click is logged under this name and then again under select_promotion with
         * the same bundle, so every click produces two events.
         */
        public static final String ENHANCED_ECOMMERCE_PROMOTION_CLICK = "select_content";
        public static final String ENHANCED_ECOMMERCE_PROMOTION_IMPRESSION = "view_item";
        public static final String ENHANCED_ECOMMERCE_SELECT_PROMOTION = "select_promotion";
        /**
         * Logged right after PURCHASE with the identical bundle for each
         * EnhancedEcommercePurchaseEvent.
         */
        public static final String ENHANCED_ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN_METHOD = "login";
        public static final String DELETE_ACCOUNT = "account_deletion";
        public static final String FULFILLMENT_METHOD = "fulfillment_method";
        public static final String OUTBOUND_CAMPAIGN_METHOD = "outbound_campaign";
        public static final String PUSH_NOTIFICATION = "push_notification";
        public static final String PURCHASE = "purchase";
        public static final String ACCOUNT_CREATION = "account_creation";
        public static final String SHIPPING_TIER = "shipping_tier";
        public static final String DELIVERY_ADDRESS_TYPE = "address_type";
        /**
         * Many redemption model types (digital, manual, apply, attempt and remove variants)
         * collapse onto these two names, so anything that tells them apart has to be inside their
         * bundles.
         */
        public static final String REWARD_REDEMPTION = "reward_redemption";
        public static final String OFFER_REDEMPTION = "offer_redemption";
        /**
         * A parameter key, not an event name: logEvent stores the current or last location id
         * under it, and the restaurant selection and favorite icon events replace that with their
         * own restaurant id.
         */
        public static final String RESTAURANT_NUMBER = "site_num";
        /**
         * Shared by DigitalLevelUpEarnEvent and ManualLevelUpEarnEvent, which are matched in one
         * combined check.
         */
        public static final String LEVEL_UP_EARN = "levelup_earn";
        /**
         * A parameter key holding the contact id read from the application instance; it is written
         * only when that id is non-null and non-empty.
         */
        public static final String SFMC_CONTACT_KEY = "sfmc_contact_key";

        /**
         * Target name for most click events in logEvent; those branches add virtual_page_url and
         * virtual_page_title, and most also add event_label, before logging.
         */
        public static final String SCREEN_INTERACTION_EVENT = "screen_interaction";
        /**
         * Sent for combo or meal component, modal builder, missing offer item modal and CVV entry
         * events, with no keys added beyond the common contact key and site number.
         */
        public static final String VIRTUAL_PAGE_VIEW = "virtual_page_view";

        /**
         * Event name used for ErrorModelEvent.
         */
        public static final String ERROR_MODAL = "error_modal";
    }

    /**
     * Parameter key names for checkout data, kept apart from the event names; logEvent never
     * writes either key itself.
     */
    public static class FirebaseParamKey {

        public static final String CHECKOUT_STEP = "checkout_step";
        public static final String CHECKOUT_OPTION = "checkout_option";
    }

    /**
     * Instance of the FirebaseAnalytics Object
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stores the FirebaseAnalytics singleton obtained for the application context. A null
     * application leaves the field null, so every later logging call is dropped; calling start
     * again only reassigns the same singleton.
     */
    @Override
    public void start(Application application) {

        if (application != null) {
            mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(application.getApplicationContext());
        }
    }

    /**
     * Logs the caller's bundle under the literal name screen_view and skips the contact key and
     * site number that logEvent(GoogleAnalyticsEvent) adds, so the caller must supply every screen
     * parameter itself.
     */
    @Override
    public void trackScreenView(Bundle bundle) {
        logEvent("screen_view", bundle);
    }

    /**
     * Drops the event without a trace when the model, its event data or the converted bundle is
     * null. Otherwise the steps run in a fixed order: build the bundle, add the contact key, add
     * the site number, then dispatch on type. The dispatch is an if-else chain, so a model
     * matching an earlier check is logged only there. For example, a model that is both an
     * EnhancedEcommercePromotionImpressionEvent and a ViewPromotionEvent goes out only as
     * view_item. A type that matches no check is not logged at all.
     */
    @Override
    public void logEvent(GoogleAnalyticsEvent googleAnalyticsEvent) {

        //  Check if Event Model and EventData object is not null
        //  and Google Analytics format is available
        if (googleAnalyticsEvent != null && googleAnalyticsEvent.getEventData() != null
                && googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat() != null) {

            // The customer core supplies both the current location and the last stored location id
            // used for site_num below.
            final CustomerCore customerCore = CoreConfig.customerCoreInstance();
            // Contact id from the application instance. Events logged while it is null or empty
            // simply lack the sfmc_contact_key entry and are still sent.
            String sfContactId = EvretroApplication.getInstance().getSalesForceContactId();

            //Bundle properties of Google Analytics Event
            Bundle bundle = googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat();
            if(sfContactId != null && !sfContactId.isEmpty() ) bundle.putString(FirebaseEventKey.SFMC_CONTACT_KEY,sfContactId);
            // The current location wins when it exists and is not the default national one;
            // otherwise the last stored location id is used. Example: with the default national
            // location selected and a non-empty stored id, that stored id is sent. With neither
            // available, site_num is left out of the bundle.
            EvretroLocation evretroLocation = customerCore.loadCurrentLocation();

            if (evretroLocation != null && !evretroLocation.isDefaultNational()) {

                // Writes the chosen location id to the app log through EvretroLog before it is
                // added to the bundle.
                EvretroLog.Log(evretroLocation.getId());
                bundle.putString(FirebaseEventKey.RESTAURANT_NUMBER, evretroLocation.getId());
            } else {

                // Fallback used both when no current location is loaded and when it is the default
                // national one.
                final String locationId = customerCore.retrieveLastLocationId();

                // An empty stored id is treated like null, so site_num is never sent with an empty
                // value from this path.
                if(locationId != null && !locationId.isEmpty()) {
                    bundle.putString(FirebaseEventKey.RESTAURANT_NUMBER, locationId);
                }

            }

            // The purchase is logged twice, first as purchase and then as ecommerce_purchase, and
            // both events carry identical parameters because they share one bundle.
            if (googleAnalyticsEvent instanceof EnhancedEcommercePurchaseEvent) {
                logEvent(FirebaseEventKey.PURCHASE, bundle);
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_PURCHASE, bundle);
            } else if (googleAnalyticsEvent instanceof EnhancedEcommerceAddToCartEvent) {
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_ADD_TO_CART, bundle);
            } else if (googleAnalyticsEvent instanceof EnhancedEcommerceProductDetailViewEvent) {
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_PRODUCT_DETAIL_VIEW, bundle);
            } else if (googleAnalyticsEvent instanceof DigitalOfferRedemptionEvent) {
                // Digital, manual and manual-apply offer redemptions all map to offer_redemption
                // and, unlike the redemption branches that follow, send the enriched bundle.
                logEvent(FirebaseEventKey.OFFER_REDEMPTION, bundle);
            } else if (googleAnalyticsEvent instanceof ManualOfferRedemptionEvent) {
                logEvent(FirebaseEventKey.OFFER_REDEMPTION, bundle);
            }
            else if (googleAnalyticsEvent instanceof ManualApplyOfferRedemptionEvent) {
                logEvent(FirebaseEventKey.OFFER_REDEMPTION, bundle);
            }
            else if (googleAnalyticsEvent instanceof DigitalRewardRedemptionEvent) {
                // From here through the attempt events, the redemption branches pass the result of
                // a new toGoogleAnalyticsDataFormat() call instead of bundle. The contact key and
                // site number added above reach Firebase here only if that call returns the same
                // Bundle object each time.
                logEvent(FirebaseEventKey.REWARD_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());
            } else if (googleAnalyticsEvent instanceof ManualRewardRedemptionEvent) {
                logEvent(FirebaseEventKey.REWARD_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());

            }else if (googleAnalyticsEvent instanceof RemoveRewardRedemptionEvent) {
                logEvent(FirebaseEventKey.REWARD_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());

            } else if (googleAnalyticsEvent instanceof RemoveOfferRedemptionEvent) {
                logEvent(FirebaseEventKey.OFFER_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());

            } else if (googleAnalyticsEvent instanceof RemoveRewardFromCardRedemptionEvent) {
                logEvent(FirebaseEventKey.REWARD_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());

            } else if (googleAnalyticsEvent instanceof RemoveOfferFromCardRedemptionEvent) {
                logEvent(FirebaseEventKey.OFFER_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());

            } else if (googleAnalyticsEvent instanceof DigitalApplyOfferRedemptionEvent) {
                logEvent(FirebaseEventKey.OFFER_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());

            } else if (googleAnalyticsEvent instanceof DigitalApplyRewardRedemptionEvent) {
                logEvent(FirebaseEventKey.REWARD_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());
            } else if (googleAnalyticsEvent instanceof DigitalAttemptOfferRedemptionEvent) {
                logEvent(FirebaseEventKey.OFFER_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());

            } else if (googleAnalyticsEvent instanceof DigitalAttemptRewardRedemptionEvent) {
                logEvent(FirebaseEventKey.REWARD_REDEMPTION, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());
            } else if (googleAnalyticsEvent instanceof SalesforcePushNotificationOpenEvent) {
                // Copies every payload entry into the bundle as a string after the contact key and
                // site number have been set. A payload key equal to site_num, sfmc_contact_key or
                // any other key already in the bundle replaces the earlier value. A null payload
                // still sends push_notification with the enriched bundle.
                SalesforcePushNotificationOpenEvent sfmcEventModel = (SalesforcePushNotificationOpenEvent) googleAnalyticsEvent;
                /*
                * This logic will help in iterating over the sfmc_payload and put the items in Bundle and send along with the events
                * */
                if (sfmcEventModel.getSFMCPayLoad() != null) {
                    HashMap<String, String> eventDataGoogleAnalyticsDataFormat = sfmcEventModel.getSFMCPayLoad();
                    for (String key : eventDataGoogleAnalyticsDataFormat.keySet())
                        bundle.putString(key, eventDataGoogleAnalyticsDataFormat.get(key));
                }
                logEvent(FirebaseEventKey.PUSH_NOTIFICATION, bundle);
            } else if (googleAnalyticsEvent instanceof EnhancedEcommerceBeginCheckoutEvent) {
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_BEGIN_CHECKOUT, bundle);
            } else if (googleAnalyticsEvent instanceof EnhancedEcommerceCheckoutProgressEvent) {
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_CHECKOUT_PROGRESS, bundle);
            } else if (googleAnalyticsEvent instanceof EnhancedEcommerceSetCheckoutOptionEvent) {
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_SET_CHECKOUT_OPTION, bundle);
            } else if (googleAnalyticsEvent instanceof EnhancedEcommercePromotionImpressionEvent) {
                // This check comes before ViewPromotionEvent, so a model matching both is logged
                // as view_item and never as view_promotion.
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_PROMOTION_IMPRESSION, bundle);
            } else if (googleAnalyticsEvent instanceof ViewPromotionEvent) {
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_VIEW_PROMOTION, bundle);
            } else if (googleAnalyticsEvent instanceof EnhancedEcommercePromotionClickEvent) {
                // The same bundle is sent twice, first as select_content and then as
                // select_promotion.
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_PROMOTION_CLICK, bundle);
                logEvent(FirebaseEventKey.ENHANCED_ECOMMERCE_SELECT_PROMOTION, bundle);
            } else if (googleAnalyticsEvent instanceof SignUpEvent) {
                // Sign up, login and account deletion also pass a new conversion result rather
                // than the enriched bundle, like the redemption branches above.
                logEvent(FirebaseEventKey.SIGN_UP, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());
            } else if (googleAnalyticsEvent instanceof LoginMethodEvent) {
                logEvent(FirebaseEventKey.LOGIN_METHOD, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());
            } else if (googleAnalyticsEvent instanceof DeleteAccountMethodEvent) {
                logEvent(FirebaseEventKey.DELETE_ACCOUNT, googleAnalyticsEvent.getEventData().toGoogleAnalyticsDataFormat());
            } else if (googleAnalyticsEvent instanceof FullfillmentMethodEvent) {
                // Fulfillment and outbound campaign events send the enriched bundle unchanged
                // under their own names.
                logEvent(FirebaseEventKey.FULFILLMENT_METHOD, bundle);
            } else if (googleAnalyticsEvent instanceof OutboundCampaignEvent) {
                logEvent(FirebaseEventKey.OUTBOUND_CAMPAIGN_METHOD, bundle);
            } else if (googleAnalyticsEvent instanceof GeoLocationCheckinStandardOpenEvent) {
                // The standard and force-touch geolocation open events are checked separately but
                // log the same local_notification name with the enriched bundle.
                logEvent(FirebaseEventKey.LOCAL_NOTIFICATION, bundle);
            } else if (googleAnalyticsEvent instanceof GeoLocationCheckinForceTouchOpenEvent){
                logEvent(FirebaseEventKey.LOCAL_NOTIFICATION, bundle);
            } else if (googleAnalyticsEvent instanceof OrderCheckInEvent){
                logEvent(FirebaseEventKey.CHECK_IN_EVENT_CATEGORY, bundle);
            } else if (googleAnalyticsEvent instanceof DigitalLevelUpEarnEvent || googleAnalyticsEvent instanceof ManualLevelUpEarnEvent){
                logEvent(FirebaseEventKey.LEVEL_UP_EARN, bundle);
            } else if (googleAnalyticsEvent instanceof ErrorModelEvent){
                logEvent(FirebaseEventKey.ERROR_MODAL, bundle);
            }
            else if (googleAnalyticsEvent instanceof ComboOrMealComponentSPPEvent){
                // These three modal and page model types add nothing of their own; they log the
                // enriched bundle as virtual_page_view.
                logEvent(FirebaseEventKey.VIRTUAL_PAGE_VIEW, bundle);
            }
            else if (googleAnalyticsEvent instanceof ModalBuilderEvent){
                logEvent(FirebaseEventKey.VIRTUAL_PAGE_VIEW, bundle);
            }
            else if (googleAnalyticsEvent instanceof MissingOfferItemModalEvent){
                logEvent(FirebaseEventKey.VIRTUAL_PAGE_VIEW, bundle);
            }
            else if (googleAnalyticsEvent instanceof ClickItemOrderButtonEvent){
                // The click branches from here on copy page data from the model into the bundle
                // before logging screen_interaction. This one reads its URL from
                // getVirtualPageKey, while the others use getVirtualPageUrl. A getter returning
                // null stores a null value under that key rather than omitting it.
                ClickItemOrderButtonEvent event= (ClickItemOrderButtonEvent) googleAnalyticsEvent;
                bundle.putString("virtual_page_url",event.getVirtualPageKey());
                bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
            }
            else if (googleAnalyticsEvent instanceof NutritionAndAllergensItemClickEvent){
                NutritionAndAllergensItemClickEvent event= (NutritionAndAllergensItemClickEvent) googleAnalyticsEvent;
                bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
            }
            else if (googleAnalyticsEvent instanceof MakeItComboButtonClickEvent){
                MakeItComboButtonClickEvent event= (MakeItComboButtonClickEvent) googleAnalyticsEvent;
                bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
            }

            else if (googleAnalyticsEvent instanceof QuantityStepperAddButtonClickEvent){
                QuantityStepperAddButtonClickEvent event= (QuantityStepperAddButtonClickEvent) googleAnalyticsEvent;
                bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
            }

            else if (googleAnalyticsEvent instanceof QuantityStepperRemoveButtonClickEvent){
                QuantityStepperRemoveButtonClickEvent event= (QuantityStepperRemoveButtonClickEvent) googleAnalyticsEvent;
                bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
            }
            else if (googleAnalyticsEvent instanceof IngredientsButtonClickEvent){
                IngredientsButtonClickEvent event= (IngredientsButtonClickEvent) googleAnalyticsEvent;
                bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
            }
            else if (googleAnalyticsEvent instanceof ViewAllButtonClickEvent){
                // Unlike the click branches above, this one also copies the model's event label
                // into event_label.
                ViewAllButtonClickEvent event= (ViewAllButtonClickEvent) googleAnalyticsEvent;
                bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                bundle.putString("event_label",event.getVirtualEventLabel());
                logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
            }
            else {
                // The checks below are not exclusive: an event may be logged by more than one of them
                if (googleAnalyticsEvent instanceof AuthUnAuthHomeScreenButtonClickEvent){
                    // This group, unlike the branches above, can log one model several times, once
                    // per matching type.
                    AuthUnAuthHomeScreenButtonClickEvent event= (AuthUnAuthHomeScreenButtonClickEvent) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
                }
                // Every block in this group writes into the same bundle. For a model matching
                // several types, each later block overwrites virtual_page_url, virtual_page_title
                // and event_label and logs screen_interaction again, so the last match's values
                // win in the final event.
                if (googleAnalyticsEvent instanceof GenericButtonClickEvent){
                    GenericButtonClickEvent event= (GenericButtonClickEvent) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
                }
                if (googleAnalyticsEvent instanceof HomeScreenButtonClickEvent){
                    HomeScreenButtonClickEvent event= (HomeScreenButtonClickEvent) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
                }
                // Also adds page_type, which no other branch sets, alongside the usual URL, title
                // and label.
                if (googleAnalyticsEvent instanceof GenericClickEventWithPageType){
                    GenericClickEventWithPageType genericClickEventWithPageType= (GenericClickEventWithPageType) googleAnalyticsEvent;
                    bundle.putString("page_type",genericClickEventWithPageType.getPageType());
                    bundle.putString("virtual_page_title",genericClickEventWithPageType.getVirtualPageTitle());
                    bundle.putString("event_label",genericClickEventWithPageType.getVirtualEventLabel());
                    bundle.putString("virtual_page_url",genericClickEventWithPageType.getVirtualPageUrl());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT, bundle);
                }
                // Returns right after logging, so a DrawerTabButtonClickEvent never reaches the
                // offer banner, offer error, restaurant, favorite, CVV or method checks below,
                // even if it also matches them. The earlier checks in this group have already run.
                if(googleAnalyticsEvent instanceof DrawerTabButtonClickEvent){
                    DrawerTabButtonClickEvent event= (DrawerTabButtonClickEvent) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                    return;
                }
                if(googleAnalyticsEvent instanceof OfferBannerCategoriesScreenClickEvent){
                    OfferBannerCategoriesScreenClickEvent event=(OfferBannerCategoriesScreenClickEvent) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                }
                if(googleAnalyticsEvent instanceof OfferErrorModalClickEvent){
                    OfferErrorModalClickEvent event=(OfferErrorModalClickEvent) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                }

                // Overwrites the site_num set from the customer's location with the model's
                // restaurant id. Example: the current location id is first put under site_num,
                // then replaced by the newly selected restaurant's id before the event is sent.
                if(googleAnalyticsEvent instanceof NewRestaurantSelectionEvents){
                    NewRestaurantSelectionEvents event= (NewRestaurantSelectionEvents) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    bundle.putString(FirebaseEventKey.RESTAURANT_NUMBER,event.getRestaurantId());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                }

                // Like the restaurant selection block, this replaces site_num with the model's own
                // restaurant id, even when it is null.
                if(googleAnalyticsEvent instanceof FavoriteIconClickEvent){
                    FavoriteIconClickEvent event=(FavoriteIconClickEvent) googleAnalyticsEvent;
                    bundle.putString("virtual_page_url",event.getVirtualPageUrl());
                    bundle.putString("virtual_page_title",event.getVirtualPageTitle());
                    bundle.putString("event_label",event.getVirtualEventLabel());
                    bundle.putString(FirebaseEventKey.RESTAURANT_NUMBER,event.getRestaurantId());
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                }

                // The CVV entry model adds no keys and is logged as virtual_page_view. It can
                // still be reached after earlier matches in this group have changed the bundle.
                if(googleAnalyticsEvent instanceof EnterCVVEvent){
                    logEvent(FirebaseEventKey.VIRTUAL_PAGE_VIEW,bundle);
                }

                // These three method events send the bundle exactly as it stands, under
                // screen_interaction.
                if(googleAnalyticsEvent instanceof OrderSomeFoodMethodEvent){
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                }
                if(googleAnalyticsEvent instanceof CheckoutYourOffersMethodEvent){
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                }
                if(googleAnalyticsEvent instanceof BirthdayMethodEvent){
                    logEvent(FirebaseEventKey.SCREEN_INTERACTION_EVENT,bundle);
                }
            }
        }
    }

    /**
     * Sets UserProperty in Firebase Analytics
     *
     * @param value            value for the UserProperty
     * @param userPropertyType Type of the user property to be set
     */
    @Override
    public void setUserProperty(String value, GoogleAnalyticsUserProperty userPropertyType) {

        // Only FirebaseUserProperty instances with a non-null name are forwarded; any other
        // GoogleAnalyticsUserProperty type is ignored. The value, null included, is passed through
        // unchanged to setUserProperty(String, String), which does nothing before start.
        if (userPropertyType != null && userPropertyType.getName() != null && userPropertyType instanceof FirebaseUserProperty) {
            final String propertyName = ((FirebaseUserProperty) userPropertyType).getName();
            this.setUserProperty(propertyName, value);
        }
    }

    /**
     * The only place that calls the SDK for events. Before start, or after start with a null
     * application, events are dropped with no error and are not queued for later.
     */
    public void logEvent(final String eventName, Bundle attributes) {

        if (mFirebaseAnalytics != null) {
            this.mFirebaseAnalytics.logEvent(eventName, attributes);
        }
    }

    /**
     * Public overload taking the raw property name, so callers using it skip the
     * FirebaseUserProperty check in the other overload.
     */
    public void setUserProperty(String name, String value) {

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(name, value);
        }
    }

    /**
     * Forwards the id exactly as given, null included; the call is dropped when start has not set
     * the FirebaseAnalytics instance.
     */
    @Override
    public void setUserId(String userId) {

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(userId);
        }
    }
}

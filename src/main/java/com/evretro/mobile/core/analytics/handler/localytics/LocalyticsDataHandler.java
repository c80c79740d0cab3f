/*
 * Forwards the app's analytics calls to the Localytics SDK. Only generic events, screen views,
 * login and logout, and completed purchases are sent; every other tracking call is a no-op. start
 * must run first: it keeps the Application, lets Localytics auto-integrate, and then init reads
 * login state, location permission and the last known location to set custom dimensions 0 to 2 and
 * the customer id. Login and logout later rewrite dimension 0 and the customer id, and each of
 * these ends in an upload. A purchase becomes a CompletedCheckoutEvent sent through trackEvent,
 * which turns any event into string attributes by a Jackson JSON round-trip.
 */
package com.evretro.mobile.core.analytics.handler.localytics;

import android.app.Application;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.localytics.android.Localytics;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsDataHandler;
import com.evretro.mobile.core.analytics.model.AnalyticsCampaign;
import com.evretro.mobile.core.analytics.model.AnalyticsEvent;
import com.evretro.mobile.core.analytics.model.AnalyticsOffer;
import com.evretro.mobile.core.analytics.model.CompletedCheckoutEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.location.LocationCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.proximity.util.LocationUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class LocalyticsDataHandler implements AnalyticsDataHandler {

    /**
     * Set only by start with a non-null application. While it is null, trackPurchaseEvent leaves
     * out the readable payment type.
     */
    private Application sApplication;

    @Override
    public void start(Application application) {
        // A null application leaves the handler uninitialized: no auto-integration, no dimensions
        // or customer id, and sApplication stays null.
        if(application != null) {
            this.sApplication = application;
            Localytics.autoIntegrate(this.sApplication);
            init();
        }
    }

    @Override
    public void trackEvent(AnalyticsEvent analyticsEvent) {
        // Check to see if the event parses properly, if not just send it without parameters.
        try {
            // Attribute names are the property names that Jackson writes for the event object. Any
            // Exception in that conversion falls through to the name-only call below.
            HashMap<String,String> parameters = objectAsHashMap(analyticsEvent);
            Localytics.tagEvent(analyticsEvent.getEventName(), parameters);
        } catch(Exception e) {
            // Send event with no attributes.
            Localytics.tagEvent(analyticsEvent.getEventName());
        }

    }

    @Override
    public void trackScreen(String screenName) {
        Localytics.tagScreen(screenName);
    }

    @Override
    public void storeLastList(String list) {
        // Not tracked in Localytics
    }

    @Override
    public void trackProductDetailView(BagItem item) {
        // Not tracked in Localytics
    }

    @Override
    public void trackProductDetailView(String s, BagItem item) {
        // Not tracked in Localytics
    }

    @Override
    public void trackAddToCart(String source, List<BagItem> bagItemList) {
        // Not tracked in Localytics
    }

    @Override
    public void trackAddToCart(List<BagItem> bagItemList) {
        // Not tracked in Localytics
    }

    @Override
    public void trackCampaignImpression(List<AnalyticsCampaign> campaignList) {
        // Not tracked in Localytics
    }

    @Override
    public void trackCampaignClick(List<AnalyticsCampaign> campaignList) {
        // Not tracked in Localytics
    }

    @Override
    public void trackOfferImpression(List<AnalyticsOffer> offerList) {
        // Not tracked in Localytics
    }

    @Override
    public void trackOfferClick(List<AnalyticsOffer> offerList) {
        // Not tracked in Localytics
    }

    @Override
    public void trackDigitalOfferRedemptionEvent(String offerTitle) {
        // Not tracked in Localytics
    }

    @Override
    public void trackManualOfferRedemptionEvent(String offerTitle) {
        // Not tracked in Localytics
    }

    @Override
    public void trackLoginEvent(User user) {
        boolean isLoggedIn = true; // Since we're in the Login event, we just set to true.
        onUserLoginStateChange(isLoggedIn, user);
    }

    @Override
    public void trackLogoutEvent() {
        boolean isLoggedIn = false; // Since we're in the Logout event, we just set to false.
        onUserLoginStateChange(isLoggedIn, null);
    }

    /**
     * Shared by login and logout. Dimension 0 must use the same "Yes"/"No" values that init writes
     * to that slot, so the values stay comparable across sessions.
     */
    private void onUserLoginStateChange(boolean isLoggedIn, User user) {
        Localytics.setCustomDimension(0, isLoggedIn ? "Yes" : "No");
        setCustomerInfo(isLoggedIn, user);
    }

    @Override
    public void trackUserInformationUpdated(User user) {
        // Not tracked in Localytics
    }

    @Override
    public void trackBeginCheckoutEvent(ShoppingBag shoppingBag, String couponCode) {
        // Localytics does not track start checkout events
    }

    @Override
    public void trackCheckoutProgressEvent(final ShoppingBag shoppingBag, int step, final String checkoutOption) {
        // Localytics does not track progress checkout events
    }

    @Override
    public void trackSetCheckoutOptionEvent(int step, final String checkoutOption) {
        // Localytics does not track checkout options
    }

    @Override
    public void trackPurchaseEvent(ShoppingBag shoppingBag) {
        CompletedCheckoutEvent completedCheckoutEvent = new CompletedCheckoutEvent();
        // The bag's location and order mode are dereferenced without checks, so a purchased bag
        // must carry both; only the offer and payment type may be null.
        completedCheckoutEvent.setItems(shoppingBag.getTotalItemCount());
        completedCheckoutEvent.setTotalCost(shoppingBag.getTotal());
        completedCheckoutEvent.setLocation(shoppingBag.getLocation().getId());
        completedCheckoutEvent.setFulfillmentType(shoppingBag.getOrderMode().getName());
        // A bag without an offer records the NO_OFFER constant, so the attribute is never left
        // empty for that case.
        completedCheckoutEvent.setOfferUsed(shoppingBag.getOffer() != null ?
                shoppingBag.getOffer().getOfferTitle() : CompletedCheckoutEvent.NO_OFFER);

        // Payment type is set only when the bag has one and start has supplied the Application
        // needed to render it as readable text; otherwise the event keeps its default.
        if(shoppingBag.getPaymentType() != null && sApplication != null) {
            completedCheckoutEvent.setPaymentType(shoppingBag.getPaymentType().toReadableString(sApplication));
        }

        // Sent through trackEvent so the purchase gets the same JSON-to-attributes conversion and
        // the same name-only fallback.
        trackEvent(completedCheckoutEvent);
    }

    /**
     * Performs set-up of the Localytics handler
     */
    private static void init() {

        // Enabling Logging.
        Localytics.setLoggingEnabled(true);

        // Get CustomerCore
        CustomerCore customerCore = CoreConfig.customerCoreInstance();

        // Setting custom dimensions
        boolean isUserLoggedIn = customerCore.isUserLoggedIn();
        // The defaults describe the case without location permission: location "No" and zone
        // "N/A".
        final String loginState = isUserLoggedIn ? "Yes" : "No";
        String locationEnabled = "No";
        String weddingZone = "N/A";

        // Get Permissions status for Location
        if (ContextCompat.checkSelfPermission(EvretroApplication.getInstance(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            boolean isLocationEnabled = LocationUtil.isLocationEnabled();

            if (isLocationEnabled) {
                locationEnabled = "Yes";
            }
            // With the permission granted, the last best location goes to Localytics even when
            // location services are off; only the "Yes" flag and the city depend on
            // isLocationEnabled.
            LocationCore locationCore = CoreConfig.buildLocationCore();
            Localytics.setLocation(locationCore.loadLastBestLocation());


            if (isLocationEnabled) {
                weddingZone = locationCore.getLastBestCity();
            }
        }

        // Slots are 0 for login state, 1 for location enabled, and 2 for the last best city or
        // "N/A"; onUserLoginStateChange later overwrites only slot 0.
        Localytics.setCustomDimension(0, loginState);
        Localytics.setCustomDimension(1, locationEnabled);
        Localytics.setCustomDimension(2, weddingZone);
        setCustomerInfo(isUserLoggedIn, customerCore.retrieveCurrentUser());
    }

    /**
     * The customer id is the user's vendor id only when logged in with a non-null user; otherwise
     * it is cleared to an empty id. Every call ends in an upload, so init, login and logout each
     * flush to Localytics.
     */
    private static void setCustomerInfo(boolean isUserLoggedIn, User user) {
        if (isUserLoggedIn && user != null) {
            Localytics.setCustomerId(user.getVendorId());
        } else {
            Localytics.setCustomerId("");
        }
        Localytics.upload();
    }

    /**
     * Converts Object using Jackson ObjectMapper into a HashMap<String, String>
     *
     * @param object object to convert
     *
     * @return hash-map of string:string from object
     *
     * @throws IOException If fails throw exception for caller to handle the error
     */
    private static HashMap<String,String> objectAsHashMap(Object object) throws IOException {
        HashMap<String, String> value = null;
        // Jackson writes the object's properties as JSON and then reads them back as a map keyed
        // by property name. A serialization failure surfaces as IOException, which trackEvent
        // catches.
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(object);
        value = new ObjectMapper().readValue(json, HashMap.class);
        return value;
    }
}

package com.evretro.mobile.core.analytics.handler.branchio;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.evretro.mobile.core.analytics.AnalyticsDataHandler;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.contracts.BranchNavigationListner;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import org.json.JSONObject;

import java.util.List;

import io.branch.referral.Branch;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

/**
 * Reports logins, logouts and purchases to Branch, so that deep-link attribution follows the
 * customer, and re-opens the Branch session when a Branch link arrives in a running activity.
 * Other tracking calls have no Branch counterpart.
 */
public class BranchIoDataHandler implements AnalyticsDataHandler {

    /**
     * Link data keys: the path the link leads to, and the data (an offer id) it carries.
     */
    public static final String DEEPLINK_PATH = "$deeplink_path";
    public static final String DEEPLINK_DATA = "$deeplink_data";
    /**
     * First segment of a link's path for each screen a Branch link can open.
     */
    public static final String PATH_REWARDS = "rewards";
    public static final String PATH_OFFERS = "offers";
    public static final String PATH_RECENT = "recent";

    private Application mApplication;

    @Override
    public void start(Application application) {
        mApplication = application;
        Branch.getAutoInstance(application.getApplicationContext());
    }

    @Override
    public void trackLoginEvent(User user) {
        Branch branch = Branch.getInstance();
        if (branch != null && user != null && user.getVendorId() != null) {
            branch.setIdentity(user.getVendorId());
        }
    }

    @Override
    public void trackLogoutEvent() {
        Branch branch = Branch.getInstance();
        if (branch != null) {
            branch.logout();
        }
    }

    /**
     * A placed order (positive order id) is logged as a Branch purchase with its total and tax,
     * in the location's currency (USD when the location has none).
     */
    @Override
    public void trackPurchaseEvent(ShoppingBag bag) {
        if (mApplication == null || bag == null || bag.getOrderId() <= 0) {
            return;
        }
        String currency = bag.getLocation() != null && bag.getLocation().getCurrency() != null
                ? bag.getLocation().getCurrency() : "USD";
        BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                .setTransactionID(Long.toString(bag.getOrderId()))
                .setRevenue(bag.getTotal())
                .setTax(bag.getTax());
        CurrencyType currencyType = CurrencyType.getValue(currency);
        if (currencyType != null) {
            event.setCurrency(currencyType);
        }
        event.logEvent(mApplication);
    }

    /**
     * Re-opens the Branch session for a link that reached an already running activity, then hands
     * the link's target to the navigation listener: rewards, an offer (with its id) or recent
     * orders. The path comes from the link data, or from the link itself when Branch gives none.
     */
    public static void reInitBranchSession(final Uri data, Activity activity, final BranchNavigationListner listener) {
        Branch.sessionBuilder(activity)
                .withData(data)
                .withCallback((JSONObject referringParams, io.branch.referral.BranchError error) -> {
                    if (error != null) {
                        EvretroLog.Log(error.getMessage());
                        return;
                    }
                    navigate(referringParams, data, listener);
                })
                .reInit();
    }

    public static void navigate(JSONObject referringParams, Uri data, BranchNavigationListner listener) {
        String path = referringParams != null ? referringParams.optString(DEEPLINK_PATH, "") : "";
        String offerId = referringParams != null ? referringParams.optString(DEEPLINK_DATA, "") : "";
        if (path.isEmpty() && data != null && data.getPath() != null) {
            path = data.getPath();
        }
        List<String> segments = new Uri.Builder().path(path).build().getPathSegments();
        if (segments.isEmpty()) {
            return;
        }
        switch (segments.get(0)) {
            case PATH_REWARDS:
                listener.handleBranchRewardDeepLink();
                break;
            case PATH_OFFERS:
                if (offerId.isEmpty() && segments.size() > 1) {
                    offerId = segments.get(1);
                }
                listener.handleOfferDeepLink(offerId);
                break;
            case PATH_RECENT:
                listener.handleBranchRecentDeepLink();
                break;
            default:
                break;
        }
    }
}

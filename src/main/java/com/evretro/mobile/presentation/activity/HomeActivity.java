/*
 * Hosts the home screen and sends each incoming intent to a tab fragment, a scan flow, the
 * order-status screen or the reward/offer screen, then acts on results coming back from those
 * screens. onCreate handles the launch intent, and onNewIntent handles later intents with fewer
 * cases; both share handleDeepLinkNavigation. Geofence handling reads the GeofenceManager
 * singleton's state and stored model and sets its show-dialog flag. Static fields carry state
 * across instances: openOrderFragment is consumed in onResume, and SHOW_BRANCH_DRAWER is cleared
 * when the onboarding curtain is added. Each onResume also checks the first-run preference to show
 * a login dialog.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.dynatrace.android.callback.Callback;
import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.component.geofence.GeoFenceModel;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.config.feature.ApplicationLifecycleListener;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.model.ButtonClickedEvent;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.fragment.FirstTimeUserLoginDialogFragment;
import com.evretro.mobile.presentation.fragment.HomeFragment;
import com.evretro.mobile.presentation.fragment.RewardOnBoardingInitHomeFragment;
import com.evretro.mobile.presentation.fragment.ScanHomeFragment;
import com.evretro.mobile.presentation.fragment.ScanRewardOfferFragment;
import com.evretro.mobile.presentation.fragment.account.AccountFragment;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.WrongLocationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-bar and order-button clicks come in through onClick; fragment switching and tab index
 * come from helpers inherited from NavHomeActivity.
 */
public class HomeActivity extends NavHomeActivity implements View.OnClickListener{

    /**
     * Passed to AlertUtil as the identifier of the screen asking for the home alert.
     */
    public static final String ACTIVITY_TAG = HomeActivity.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance and stays false for the life of the process
     * once openRewardOnBoaringScreen clears it.
     */
    public static boolean SHOW_BRANCH_DRAWER = true;
    /**
     * Intent extra key; only its presence is checked, together with the stored promotion
     * preference, before the curtain is scheduled.
     */
    public static String SHOW_CURTAIN = "show_curtain";
    /**
     * Static one-shot flag: when true, onResume replays result code 1902 to open the order screen
     * and then resets it.
     */
    public static Boolean openOrderFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        /*
         * Setup event listeners and such for controls on our layout
         */
        initialiseView();

        // Only on a fresh start, so a restored instance does not repeat geofence handling, the
        // order-status redirect or listener registration.
        if (savedInstanceState == null) {
            //If Previous states of Fence is  Out of Geofence, ie it was in Geofence and removed or not in Geofence
            // (happens when connection problem happens inside/outside fence)
            if (GeofenceManager.getInstance().getGeoFenceState() ==
                    GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE) {
                // handleGeofenceNavigation does nothing unless the intent also carries
                // CallingFromGeoFenceOrderStatus set to true.
                handleGeofenceNavigation(getIntent());
            } else if (GeofenceManager.getInstance().getGeoFenceState() ==
                    GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE) {
                // Inside the fence, direct_check_in picks the analytics event and sets the dialog
                // flag to true; without it the flag is false.
                if (getIntent().getBooleanExtra("direct_check_in", false)) {
                    mAnalyticsCore.trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(this.getString(R.string.correct_location_header));
                    GeofenceManager.getInstance().setShowDialog(true);
                } else {
                    GeofenceManager.getInstance().setShowDialog(false);
                    this.mAnalyticsCore.trackGeoLocationCheckinLocalNotificationOpenEvent(this.getString(R.string.correct_location_header));
                }
            }
            // showOrderStatus finishes this activity when a submitted order exists, so the routing
            // below then runs on a finishing activity.
            if (getIntent().getBooleanExtra("CallingFromGeoFenceOrderStatus", false)) {
                showOrderStatus();
            }
            getSupportFragmentManager()
                    .addOnBackStackChangedListener(getListener());
        }
        // Routing precedence: load_fragment first, then offer_argument, then a plain launch
        // without deep-link extras, otherwise a deep link; an intent with both load_fragment and
        // reward honours only load_fragment.
        if (getIntent().hasExtra("load_fragment")) {
            HomeMenuNavigationItem homeMenuNavigationItem = (HomeMenuNavigationItem) getIntent().getSerializableExtra("load_fragment");
            if (homeMenuNavigationItem != null) {
                // All launch extras go to the target fragment here, unlike the onNewIntent path,
                // which passes none.
                changeFragment(homeMenuNavigationItem, getIntent().getExtras());
            }
        } else if (getIntent().hasExtra("offer_argument")) {
            Offer offer = (Offer) getIntent()
                    .getParcelableExtra("offer_argument");
            if (offer != null) {
                addScanFragment(offer);
            }
        } else if (!getIntent().hasExtra("reward") && !getIntent().hasExtra("offer")
                && !getIntent().hasExtra("drawer_tab_recent")) {
            changeFragment(HomeMenuNavigationItem.Home);
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The curtain needs the SHOW_CURTAIN extra and this preference stored as false; when
            // the key is absent the default true blocks it.
            boolean showPromotion = defaultSharedPreferences.getBoolean("TermsAndConditionLoyaltyDialogFragment", true);
            if (getIntent().hasExtra(SHOW_CURTAIN) && !showPromotion) {
                // Posted 150 ms later instead of run inline, so the HomeFragment check in
                // openRewardOnBoaringScreen runs after this onCreate pass completes.
                new Handler().postDelayed(this::openRewardOnBoaringScreen, 150);
            }
        } else {
            handleDeepLinkNavigation(getIntent());
        }
        // Runs on every create, including restored instances.
        sendHomeScreenEvent();
    }

    private void showOrderStatus() {
        // Copied into a new list and only index 0 is used; an empty list leaves the user on this
        // screen.
        List<Order> submittedOrderList = new ArrayList<>(CoreConfig.buildOrderCore().getSubmittedOrders());
        if (!submittedOrderList.isEmpty()) {
            showOrderStatus(submittedOrderList.get(0));
        }
    }

    private void showOrderStatus(Order serviceOrder) {
        if (serviceOrder != null) {
            // The fulfillment service starts before the status screen opens, and finish() takes
            // this instance out of the back stack.
            Intent serviceIntent = new Intent(this,
                    OrderFulfillmentManagerService.class);
            startService(serviceIntent);
            Intent intent = new Intent(this, OrderStatusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("serviceOrder", serviceOrder);
            startActivity(intent);
            finish();
        }
    }

//Invoked while app open through checks
    public void openRewardOnBoaringScreen() {
        // No-op unless the region is US with Loyalty2020 and the current fragment is HomeFragment;
        // the drawer flag is cleared before the curtain fragment is added.
        if (LocaleUtil.isUSRegion() && LocaleUtil.isLoyalty2020()) {
            //Check it is HOME Fragment
            if (getCurrentFragment() instanceof HomeFragment) {
                SHOW_BRANCH_DRAWER = false;
                addFragment(R.id.home_container_layout, RewardOnBoardingInitHomeFragment.Companion.getInstance(), R.anim.curtain_drop_animation, R.anim.curtain_up_animation);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() elsewhere (analytics screen, from_invalid_token)
        // still returns the original launch intent.
        super.onNewIntent(intent);
        // Mirrors the onCreate geofence block, but it is entered only when the order-status extra
        // is true.
        if (intent.getBooleanExtra("CallingFromGeoFenceOrderStatus", false)) {
            if (GeofenceManager.getInstance().getGeoFenceState() ==
                    GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE) {
                handleGeofenceNavigation(intent);
            } else if (GeofenceManager.getInstance().getGeoFenceState() ==
                    GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE) {
                if (intent.getBooleanExtra("direct_check_in", false)) {
                    mAnalyticsCore.trackGeoLocationCheckinLocalNotificationForceTouchOpenEvent(this.getString(R.string.correct_location_header));
                    GeofenceManager.getInstance().setShowDialog(true);
                } else {
                    GeofenceManager.getInstance().setShowDialog(false);
                    this.mAnalyticsCore.trackGeoLocationCheckinLocalNotificationOpenEvent(this.getString(R.string.correct_location_header));
                }
            }
            // Always true at this point because the enclosing branch already checked the same
            // extra.
            if (intent.getBooleanExtra("CallingFromGeoFenceOrderStatus", false)) {
                showOrderStatus();
            }
        } else if (intent.hasExtra("load_fragment")) {
            HomeMenuNavigationItem homeMenuNavigationItem = (HomeMenuNavigationItem) intent.getSerializableExtra("load_fragment");
            if (homeMenuNavigationItem != null) {
                changeFragment(homeMenuNavigationItem);
            }
        } else if (intent.hasExtra("reward") || intent.hasExtra("offer") || intent.hasExtra("drawer_tab_recent")) {
            handleDeepLinkNavigation(intent);
        }
    }

    private void handleDeepLinkNavigation(Intent intent) {
        // Reward and offer links open RewardOfferActivity for request code 1209 and put Home
        // underneath, so closing that screen returns to the app.
        if (intent.hasExtra("reward")) {
            Intent targetIntent = new Intent(this, RewardOfferActivity.class);
            targetIntent.putExtra("IS_CROSS_ARROW_VISIBLE", true);
            startActivityForResult(targetIntent, 1209);
            //add Home fragment in backstack , so in case user click cross button, they still be in App
            changeFragment(HomeMenuNavigationItem.Home);
        } else if (intent.hasExtra("offer")) {
            Intent targetIntent = new Intent(this, RewardOfferActivity.class);
            // The deep-link payload is forwarded unchanged; a null value is simply forwarded as
            // null.
            String link = intent.getStringExtra("$deeplink_data");
            targetIntent.putExtra("IS_CROSS_ARROW_VISIBLE", true);
            targetIntent.putExtra("offer_or_rewards", 2);
            targetIntent.putExtra("$deeplink_data", link);
            startActivityForResult(targetIntent, 1209);
            //add Home fragment in backstack , so in case user click cross button, they still be in App
            changeFragment(HomeMenuNavigationItem.Home);
        } else if (intent.hasExtra("drawer_tab_recent")) {
            // No new activity; Home receives a bundle carrying the marker under its own key.
            Bundle bundle = new Bundle();
            bundle.putString("drawer_tab_recent", "drawer_tab_recent");
            changeFragment(HomeMenuNavigationItem.Home, bundle);
        }
    }

    private void sendHomeScreenEvent() {
        // mark the default selected navigation tab's main activity in analytics
        ButtonClickedEvent event = new ButtonClickedEvent();
        event.setButton("Home Tab Button");
        // TextUtils.isEmpty treats null and empty alike, so the current screen is set only for a
        // real value.
        String screen = getIntent().getStringExtra("AnalyticsCallingEntityExtra");
        if (!TextUtils.isEmpty(screen)) {
            event.setCurrentScreen(screen);
        }
        this.mAnalyticsCore.trackEvent(event);

        // A survey engagement with the APP_LAUNCH event follows every create.
        SurveyManager.engage(this, SurveyManager.APP_LAUNCH);
    }

    /**
     * Here we are setting the visibility of dialog for the following case
     * Either it was inside Geofence and user removed fence
     * Or It was outside Geofence and user Gave fence .
     * For these cases we need to show a dialog on next app launch.
     */
    private void handleGeofenceNavigation(Intent intent) {
//      Intent-key: CallingFromGeoFenceOrderStatus
// is a mark that this activity was open from Geo Fence Flow
// and after the resolution of Order flow we need to open dialog

        if (intent.getBooleanExtra("CallingFromGeoFenceOrderStatus", false)) {
            // The model is stored as a JSON string; an empty string clears the flag without
            // parsing.
            if (!GeofenceManager.getInstance().getGeoFenceModel().isEmpty()) {
                GeoFenceModel geoFenceModel = new Gson().fromJson(GeofenceManager.getInstance().getGeoFenceModel(),
                        GeoFenceModel.class);
                // When every location is closed the wrong-location dialog shows now and the flag
                // is cleared; otherwise the flag is set so the dialog can show later.
                if (geoFenceModel != null && geoFenceModel.isAllLocationClosed()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    WrongLocationDialog wrongLocationDialog = new WrongLocationDialog();
                    wrongLocationDialog.show(fragmentTransaction, WrongLocationDialog.class.getSimpleName());
                    GeofenceManager.getInstance().setShowDialog(false);
                } else {
                    GeofenceManager.getInstance().setShowDialog(true);
                }
            } else {
                GeofenceManager.getInstance().setShowDialog(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first matching branch wins. 10001 with OK opens Rewards or Offers by region, and
        // 10002 opens Scan for any result. 100 opens the order screen only with 7440. Any other
        // result of 1902 opens the order fragment; the onResume replay (0, 1902, null) lands
        // there.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (LocaleUtil.isUSRegion() && LocaleUtil.isLoyalty2020()) {
                changeFragment(HomeMenuNavigationItem.Rewards);
            } else {
                changeFragment(HomeMenuNavigationItem.Offers);
            }
        } else if (requestCode == 10002) {
            changeFragment(HomeMenuNavigationItem.Scan);
        } else if (requestCode == 100) {
            if (resultCode == 7440) {
                Intent intent = new Intent(this, NavOrderActivity.class);
                startActivity(intent);
            }
        } else if (resultCode == 1902) {
            Intent intent = new Intent(this, NavOrderActivity.class);
            intent.putExtra("fragment_name", "order_fragment");
            startActivity(intent);
        } else if (resultCode == RESULT_OK && requestCode == 1201) {
            Intent targetIntent = new Intent(this, RewardOfferActivity.class);
            // Only the value 2 is copied; any other value is dropped.
            if (data!=null && data.hasExtra("offer_or_rewards") && data.getIntExtra("offer_or_rewards",0) == 2){
                targetIntent.putExtra("offer_or_rewards", 2);
            }
            targetIntent.putExtra("IS_CROSS_ARROW_VISIBLE", true);
            startActivity(targetIntent);
        }else if (resultCode == RESULT_OK && requestCode == 1202) {
            changeFragment(HomeMenuNavigationItem.Home);
        }

        // Runs after the dispatch above, so one result can trigger both. For example, OK for
        // request 1202 with offer_argument shows Home and also starts NavOrderActivity.
        if (data != null) { // This if block is for scan flow after successful scan
            if (resultCode == RESULT_OK && data.hasExtra("offer_argument")) {
                Intent intent = new Intent(this, NavOrderActivity.class);
                intent.putExtra("offer_argument",
                        (Offer) data.getParcelableExtra("offer_argument"));
                intent.putExtra("fragment_name", "order_fragment");
                startActivity(intent);
            } else if (resultCode == 1901 && data.hasExtra("offer_argument")) {
                Offer offer = (Offer) data.getParcelableExtra("offer_argument");
                if (offer != null) {
                    addScanFragment(offer);
                }
            }
        }
    }


    /**
     * Each back-stack change that leaves a ScanHomeFragment on top has it reapply its toolbar.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        return () -> {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.home_container_layout);
            if (currentFragment instanceof ScanHomeFragment) {
                ((ScanHomeFragment) currentFragment).setToolbar();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // homeDialog is an inherited field, reset to true on every resume.
        homeDialog = true;
        if (openOrderFragment){
            // data is null here, so the result-handling block for scan extras below is skipped.
            onActivityResult(0,1902,null);
            openOrderFragment = false;
        }
        // Runs on every resume; the tag lookup inside keeps the dialog from being added twice.
        appOpeningFirstTime();
    }

    @Override
    public void onClick(View v) {
        // The enter call is paired with the exit call in finally, so the exit is recorded even if
        // navigation throws.
        Callback.onClick_ENTER(v);
        try {
            // An onboarding curtain on top is dismissed first, then the tapped tab is handled.
            if (getSupportFragmentManager().findFragmentById(R.id.home_container_layout) instanceof RewardOnBoardingInitHomeFragment) {
                manualBackPressed();
            }
            final int id = v.getId();
            switch (id) {
                // Tab indices: Home 0, Rewards 1, Scan 3, Account 4. Only Home and Account set the
                // index here, and Account checks the current fragment instead of the index.
                case R.id.bmvHome:
                    if (getSelectedIndex() != 0) {
                        changeFragment(HomeMenuNavigationItem.Home);
                        setSelectedIndex(0);
                    }
                    break;
                case R.id.bmvRewards:
                    if (getSelectedIndex() != 1) {
                        if (LocaleUtil.isUSRegion() && LocaleUtil.isLoyalty2020()) {
                            changeFragment(HomeMenuNavigationItem.Rewards);
                        } else if (!LocaleUtil.isUSRegion() && ScanRewardOfferFragment.getMIsSuccessfullQRCode()) {
                            changeFragment(HomeMenuNavigationItem.Scan);
                        } else {
                            changeFragment(HomeMenuNavigationItem.Offers);
                        }
                    }
                    break;
                case R.id.bmvScan:
                    if (getSelectedIndex() != 3) {
                        if (LocaleUtil.isUSRegion() && LocaleUtil.isLoyalty2020()) {
                            changeFragment(HomeMenuNavigationItem.Scan);
                        } else {
                            changeFragment(HomeMenuNavigationItem.Find);
                        }
                    }
                    break;
                case R.id.bmvAccount:
                    if (!(getCurrentFragment() instanceof AccountFragment)) {
                        setSelectedIndex(4);
                        changeFragment(HomeMenuNavigationItem.Account);
                    }
                    break;
                case R.id.llOrderHome:
                case R.id.llOrder:
                    // A user launched with from_invalid_token or not logged in gets new-task and
                    // clear-task flags, so the order screen starts a fresh task and removes this
                    // one.
                    boolean fromInvalidUser = getIntent().getBooleanExtra("from_invalid_token", false);
                    Intent intent = new Intent(this, NavOrderActivity.class);
                    if (fromInvalidUser || !mCustomerCore.isUserLoggedIn()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(intent);
                    break;
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }

    public AlertDialog showHomeAlert() {
        // Returns null for a logged-out user, so callers must handle a null dialog.
        if (CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            return AlertUtil.checkFirebaseConfig(this, EvretroSharedPreferences.HomeAlertEnabled, EvretroSharedPreferences.HomeAlertData, null, ACTIVITY_TAG);
        }
        return null;
    }

    //method for checking and opening the first time login dialog
    private void appOpeningFirstTime() {

        // Mode 0 is MODE_PRIVATE; firstrun defaults to true and is never written here.
        SharedPreferences pref = getSharedPreferences(ApplicationLifecycleListener.class.getName(), 0);
        boolean first = pref.getBoolean("firstrun", true);

        if (first && !CoreConfig.customerCoreInstance().isUserLoggedIn()) {

            FirstTimeUserLoginDialogFragment firstTimeUserLoginDialogFragment =
                    FirstTimeUserLoginDialogFragment.Companion.getInstance();

            // The dialog tag matches the preference key read in onCreate; the dialog cannot be
            // cancelled and is added only if none with that tag exists.
            if (getSupportFragmentManager().findFragmentByTag(
                    "TermsAndConditionLoyaltyDialogFragment") == null) {


                firstTimeUserLoginDialogFragment.setCancelable(false);
                firstTimeUserLoginDialogFragment.show(getSupportFragmentManager(),
                        "TermsAndConditionLoyaltyDialogFragment");
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 2 the Google Pay dialog reopens whatever the grant results are, but
        // only when HomeFragment is current.
        if(requestCode == 2){
            if (getCurrentFragment() instanceof HomeFragment) {
                ((HomeFragment) getCurrentFragment()).openGooglePayAvailableDialog();
            }
        }
    }
}

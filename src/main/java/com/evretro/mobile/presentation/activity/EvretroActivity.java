/*
 * Base activity that the app's screens extend. It locks portrait orientation, wires the customer
 * and shopping-bag cores, and keeps a disposable manager whose subscriptions are disposed in
 * onDestroy. On each resume of a logged-in screen it syncs the bag after a return to the
 * foreground and fetches the profile; a successful fetch drives the terms dialog, the reward
 * onboarding and the breakfast/lunch day-part alert through shared preference flags. It also
 * handles toolbar setup, tagged progress dialogs, fragment transactions that track a current
 * fragment, back and up navigation that branches on the concrete subclass, bag-sync callbacks and
 * deep-link intents, plus two static string helpers.
 */
package com.evretro.mobile.presentation.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.dynatrace.android.callback.Callback;
import com.google.common.base.Strings;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.DisposableManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.config.feature.ApplicationLifecycleListener;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.handler.branchio.BranchIoDataHandler;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.contracts.BackgroundBagSyncContract;
import com.evretro.mobile.presentation.contracts.BranchNavigationListner;
import com.evretro.mobile.presentation.fragment.GetYourEvretroFragment;
import com.evretro.mobile.presentation.fragment.HomeFragment;
import com.evretro.mobile.presentation.fragment.OrderTypeFragment;
import com.evretro.mobile.presentation.fragment.RewardOnBoardingInitHomeFragment;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.fragment.StartOrderFragment;
import com.evretro.mobile.presentation.fragment.TermsAndConditionLoyaltyDialogFragment;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.handlers.BackgroundBagSyncEventHandler;
import com.evretro.mobile.presentation.model.DeepLinkType;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.OrderCancelDialogFragment;
import com.evretro.mobile.presentation.widget.TopBagView;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Generic Activity for holding global activitiy members and methods
 */
public class EvretroActivity extends AppCompatActivity implements
        BackgroundBagSyncContract.ViewModelHandler, BranchNavigationListner {

    /**
     * Intent extra keys shared with other screens. CALLING_ENTITY_EXTRA carries the simple class
     * name or analytics screen name of the screen that started the next activity, as set in
     * startOrder and goToHomeScreen.
     */
    public static final String CALLING_FROM_EXTRA = "CallingFromExtra";
    public static final String CALLING_ENTITY_EXTRA = "AnalyticsCallingEntityExtra";
    public static final String CALLING_FROM_GEOFENCE_ORDER_STATUS = "CallingFromGeoFenceOrderStatus";


    private static final int BUILD_EXPIRATION_TIME_IN_DAYS = 30;
    private static final String VALIDITY_CHECK_FLAVOR = "Production";
    private static final String VALIDITY_CHECK_BUILD_TYPE = "debug_internal";

    /**
     * Preference keys for one-time first-run prompts. They are public so other screens can read
     * and write the same entries.
     */
    public static final String FIRST_RUN_PREF = "firstrun";
    public static final String FIRST_RUN_LOCATION_PROMPT_PREF = "firstrunlocationprompt";
    public static final String FIRST_RUN_GOOGLEPAY_PROMPT_PREF = "firstrungooglepayprompt";

    /**
     * Request code and permission list used together when asking for fine and coarse location, so
     * a result callback can match this request by code.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Static flag shared by every activity instance. While it is true, showMissBreakfastFlag
     * returns at once, so the day-part alert never interrupts the offer flow.
     */
    public static Boolean IN_OFFER_FUNNEL = false;
    public static final String[] LOCATION_PERMISSION_REQUEST_TYPES = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Tag used by the progress-dialog overloads that take no tag. Calls that pass no tag therefore
     * share one dialog slot.
     */
    private static final String PROGRESS_TAG = "DefaultProgressDialogTag";

    /**
     * Open progress dialogs keyed by tag, so each tag has at most one dialog. Entries are added in
     * showProgressDialog, removed in dismissProgressDialog, and all are dismissed in onDestroy.
     */
    private Map<String, AlertDialog> mProgressDialogMap = new HashMap<>();
    /**
     * Action view attached to the bag menu item. The reference is kept only so onDestroy can drop
     * it.
     */
    private TopBagView mTopBagViewEvretroActivityRef;
    /**
     * Fragment last set through addFragment, replaceFragment or setCurrentFragment. Back, up and
     * day-part logic branch on its type, and it changes only when one of those methods runs.
     */
    private EvretroFragment mCurrentFragment;
    /**
     * Toolbar and title view found by the two-argument configureToolbar. The update* methods and
     * the getters act on these fields only, and they stay null until that configureToolbar finds
     * the layout.
     */
    private Toolbar evretroToolbar;
    private TextView toolbarTitleText = null;
    /**
     * Owns the Rx subscriptions of this activity. It is created in onCreate and set to null in
     * onDestroy, so addDisposable may only be called between those two callbacks.
     */
    private DisposableManager mDisposableManager;
    public CustomerCore mCustomerCore;
    private ShoppingBagCore mShoppingBagCore;
    /**
     * Static restaurant-selection switches read from preferences on every onResume. orderScreen
     * reads them to choose the start-order fragment, and because they are static the last resumed
     * activity's read applies to all instances.
     */
    public static Boolean isRestaurantSelectionCanadaEnabled = false;
    public static Boolean isRestaurantSelectionUSEnabled = false;
    /**
     * Runs background bag syncs and reports back through the ViewModelHandler callbacks this class
     * implements.
     */
    private BackgroundBagSyncEventHandler mBackgroundBagSyncEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait on every subclass, so layouts only need a portrait version.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The manager must exist before addDisposable is called a few lines below, or that call
        // fails on a null manager.
        mDisposableManager = new DisposableManager();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        // The handler is registered as a disposable, so its work is released together with the
        // other subscriptions in onDestroy.
        mBackgroundBagSyncEventHandler = addDisposable(new BackgroundBagSyncEventHandler(this));
        SurveyManager.initActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers onPrepareOptionsMenu again, so the bag icon's enabled state matches the bag
        // contents after returning from another screen.
        supportInvalidateOptionsMenu();

        // Bag sync and the profile fetch run only for a logged-in user and never on
        // UpdateActivity. bagSync runs first and may consume the shared foreground flag before the
        // profile response reaches checkDayPart.
        if(mCustomerCore.isUserLoggedIn()) {
            if (!(this instanceof UpdateActivity)) {
                bagSync();
                checkLoyaltyFlag();
            }
        }
        // The switches are re-read on every resume, so a change stored elsewhere takes effect the
        // next time any screen comes to the front.
        isRestaurantSelectionCanadaEnabled = EvretroSharedPreferences.RestaurantSelectionCanadaEnabled.getBooleanValueInDefaultContext();
        isRestaurantSelectionUSEnabled = EvretroSharedPreferences.RestaurantSelectionUSEnabled.getBooleanValueInDefaultContext();
        EvretroLog.LogInfo("isRestaurantSelectionCanadaEnabled " + isRestaurantSelectionCanadaEnabled
                +" isRestaurantSelectionUSEnabled "+isRestaurantSelectionUSEnabled);
    }

    /**
     * Called after a successful profile fetch. Splash and logged-out states are skipped. A terms
     * value of explicit false opens the terms dialog in its not-accepted mode; true or null moves
     * on to checkDayPart.
     */
    public void checkTermsAndLoyaltyFlagForDialog(){
        if(!(this instanceof SplashActivity) &&
                mCustomerCore.isUserLoggedIn())
    {
        User user = mCustomerCore.retrieveCurrentUser();
        if (user.getTermsCondition() != null && !user.getTermsCondition()){
            showTermsAndConditionDependingOnFlag(true);
        }else {
            checkDayPart();
        }
    }

}
    /**
     * Decides, from preference flags, whether to open reward onboarding and whether to check for a
     * day-part change. The entry "TermsAndConditionLoyaltyDialogFragment" defaults to true, and
     * while it is true nothing below runs.
     */
    public void checkDayPart(){
         User user = mCustomerCore.retrieveCurrentUser();

        // Outside the US region the terms flag is forced to false, so non-US users always reach
        // the onboarding and day-part checks below.
        if(!LocaleUtil.isUSRegion()){
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("TermsAndConditionLoyaltyDialogFragment",false).apply();
        }
        boolean isTermsAndConditionVisible = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TermsAndConditionLoyaltyDialogFragment", true);

        if(!isTermsAndConditionVisible){
            // Preferences written by ApplicationLifecycleListener. Its "is_move_to_forground" flag
            // marks a return to the foreground and is cleared by whichever reader acts on it
            // first.
            SharedPreferences prefs = getSharedPreferences(ApplicationLifecycleListener.class.getName(), Context.MODE_PRIVATE);
            if(prefs != null) {
                // isRewardOnBoardingVisible defaults to true and is set to false by
                // openRewardOnBoardingScreen, so the onboarding opens only until it has been shown
                // once.
                boolean foundMoveToForeground = prefs.getBoolean("is_move_to_forground", false);
                boolean isRewardOnBoardingVisible = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isRewardOnBoardingVisible", true);
                if (foundMoveToForeground) {
                    // Clearing the flag before acting makes the foreground branch run once per
                    // return to the foreground.
                    prefs.edit().putBoolean("is_move_to_forground", false).apply();
                    // For a user without the loyalty flag, both region branches below store true
                    // in the terms flag, so later calls stop at the visibility check at the top.
                    if(!user.getHasLoyalty2020()) {
                        if(user.getCountry().equals(Locale.US.getCountry())) {
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("TermsAndConditionLoyaltyDialogFragment", !user.getHasLoyalty2020()).apply();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("TermsAndConditionLoyaltyDialogFragment", true).apply();
                        }
                        if (user.getHasLoyalty2020()) {
                            openRewardOnBoardingScreen(true);
                        }
                    }
                    else if(isRewardOnBoardingVisible)
                    {
                        openRewardOnBoardingScreen(false);
                    }
                }else if(user.getHasLoyalty2020() && isRewardOnBoardingVisible){
                    openRewardOnBoardingScreen(false);
                }
                // The day-part alert only matters while an order funnel has started, that is,
                // while the bag is ready to start.
                if(isInFunnel()) {
                    checkDayPartChange();
                }
            } else {showTermsAndConditionDependingOnFlag(false);
            }
        }

    }


    /**
     * Opens the terms dialog at most once. The static visible flag on the dialog class and the
     * fragment-tag lookup both block a second copy. The flag is set before show so a quick second
     * call sees it, and the dialog cannot be cancelled, so the user has to answer it.
     */
    private void showTermsAndConditionDependingOnFlag(Boolean isAcceptedFlagFalse){
        if(getFragmentManager() != null && !TermsAndConditionLoyaltyDialogFragment.Companion.getHasTermsAndConditionDialogVisible()) {
            TermsAndConditionLoyaltyDialogFragment termsAndConditionLoyaltyDialogFragment = TermsAndConditionLoyaltyDialogFragment.Companion.getInstance(isAcceptedFlagFalse);
            if(getSupportFragmentManager().findFragmentByTag("TermsAndConditionLoyaltyDialogFragment") == null) {
                TermsAndConditionLoyaltyDialogFragment.Companion.setHasTermsAndConditionDialogVisible(true);
                termsAndConditionLoyaltyDialogFragment.setCancelable(false);
                termsAndConditionLoyaltyDialogFragment.show(getSupportFragmentManager(), "TermsAndConditionLoyaltyDialogFragment");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dispose subscriptions first so no callback arrives after the manager is set to null.
        mTopBagViewEvretroActivityRef = null;
        mDisposableManager.dispose();
        mDisposableManager = null;
        super.onDestroy();

        // Dismisses any progress dialog still open so the destroyed activity does not keep its
        // windows; the map is then replaced with an empty one.
        for (Map.Entry<String,AlertDialog> entry : mProgressDialogMap.entrySet()) {
            entry.getValue().dismiss();
        }
        mProgressDialogMap = new HashMap<>();
    }

    /**
     * Registers a subscription for disposal in onDestroy and returns it unchanged, so it can wrap
     * an expression, as in onCreate.
     */
    protected <T extends Disposable> T addDisposable(T disposable) {
        mDisposableManager.add(disposable);
        return disposable;
    }


    /**
     * Prepares toolbar title i.e. right next to home icon
     */
    public void configureToolbar() {
        // Shows an empty title with the default up indicator, because the chained overload passes
        // icon 0 rather than null.
        configureToolbar("");
    }

    public void configureToolbar(String title) {
        configureToolbar(title, 0);
    }

    /**
     * homeIcon null hides the home button and removes the title padding. Any other value,
     * including 0, shows it; setHomeAsUpIndicator(0) uses the theme default. The close description
     * is used only for ic_cross_with_bubble; every other value, 0 included, gets the back
     * description.
     */
    public void configureToolbar(String title, Integer homeIcon) {
        boolean clearHome = homeIcon == null;
        // Looks up the shared toolbar layout and caches its toolbar and title in fields. If the
        // layout is missing, the fields keep their previous values from an earlier call, or stay
        // null.
        ConstraintLayout toolbarLayout = (ConstraintLayout) findViewById(R.id.evretro_toolbar_title_layout);
        if (toolbarLayout != null) {
            evretroToolbar = (Toolbar) toolbarLayout.findViewById(R.id.evretro_toolbar_title_toolbar);
            toolbarTitleText = (TextView) toolbarLayout.findViewById(R.id.evretro_toolbar_title_title);
            toolbarTitleText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            evretroToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.onboarding_curtain_reward_title));
            // Marks the title as an accessibility heading so screen readers announce it as the
            // page title.
            PresentationUtil.setToolBarTitleAccessibilityHeading(toolbarTitleText);
        }
        if (evretroToolbar != null) {
            setSupportActionBar(evretroToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The built-in action-bar title is hidden because the custom title TextView shows
                // the text instead.
                actionBar.setDisplayShowTitleEnabled(false);

                if(null != homeIcon) {
                    if (homeIcon == R.drawable.ic_cross_with_bubble) {
                        actionBar.setHomeActionContentDescription(R.string.ada_close_button);
                    } else {
                        actionBar.setHomeActionContentDescription(R.string.ada_back_button);
                    }
                }

                if (clearHome) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowHomeEnabled(false);
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setHomeAsUpIndicator(homeIcon);
                }
            }
            PresentationUtil.setToolBarTitleAccessibilityHeading(toolbarTitleText);
        }
        // A null title leaves the current text untouched, while an empty string clears it.
        if (toolbarTitleText != null && title != null) {
            toolbarTitleText.setText(title);
            // The lower-cased copy is used for the content description only; the visible text
            // keeps its case.
            toolbarTitleText.setContentDescription(title.toLowerCase());
            if (PresentationUtil.isAccessibilityEnabled()) {
                // The focus event is posted 600 ms later so a screen reader moves to the title
                // after the screen has settled.
                Runnable task = () -> toolbarTitleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                toolbarTitleText.postDelayed(task, 600);
            }
            // If home icon is cleared then bring title back to the first position
            if (clearHome) {
                toolbarTitleText.setPadding(0, 0, 0, 0);
            } else {
                // With a home button present the title gets equal start and end padding so it
                // clears the icon; without one the padding is zero so the title starts at the
                // edge.
                int padding = getResources().getDimensionPixelSize(R.dimen.padding_immense);
                toolbarTitleText.setPadding(padding, 0, padding, 0);
            }
        }
    }

    /**
     * Variant that works on local views rather than the fields, so later update* calls do not
     * affect a toolbar set up here. title must not be null once the toolbar is found, because it
     * is compared with equalsIgnoreCase. The title text is always white here.
     */
    public void configureToolbar(String title, int titleColor, int homeIcon, int backgroundColor) {
        Toolbar toolbar = null;
        TextView toolbarTitle = null;
        ConstraintLayout toolbarLayout = (ConstraintLayout) findViewById(R.id.evretro_toolbar_title_layout);
        if (toolbarLayout != null) {
            toolbar = (Toolbar) toolbarLayout.findViewById(R.id.evretro_toolbar_title_toolbar);
            toolbarTitle = (TextView) toolbarLayout.findViewById(R.id.evretro_toolbar_title_title);
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
            // A title equal to the offers title, ignoring case, always gets the offer color,
            // whatever backgroundColor was passed. backgroundColor is a color value, not a
            // resource id.
            if (title.equalsIgnoreCase(getString(R.string.offers_title))) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.offer_text_color));
            } else {
                toolbar.setBackgroundColor(backgroundColor);
            }
        }
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
            toolbarTitle.setContentDescription(title.toLowerCase());
            toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (toolbar != null) {
            toolbar.setPadding(0,0,0, 0);
        }
        // Home visibility and icon come from setHomeImage: 0 hides the home button, any other
        // drawable shows it.
        setHomeImage(homeIcon);
    }

    /**
     * Has no effect until the two-argument configureToolbar has found a title view.
     */
    public void updateToolbarTitle(String title){
        if(toolbarTitleText != null){
            toolbarTitleText.setText(title);
        }
    }

    public void updateToolbarTitleColour(int colour){
        if(toolbarTitleText != null){
            toolbarTitleText.setTextColor(colour);
        }
    }

    /**
     * The null check is on the cached title, while the color goes to the cached toolbar; both are
     * set together in configureToolbar, so a found layout gives both.
     */
    public void updateToolbarBackgroundColour(int colour){
        if(toolbarTitleText != null){
            evretroToolbar.setBackgroundColor(colour);
        }

    }

    public Toolbar getEvretroToolbar(){
        return evretroToolbar;
    }

    public TextView getEvretroToolbarTitle(){
        return toolbarTitleText;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only menus that contain a bag item get the TopBagView. Other menus fall through to the
        // default handling.
        MenuItem bagMenuItem = menu.findItem(R.id.bag);
        if (bagMenuItem != null) {

            mTopBagViewEvretroActivityRef = TopBagView.getInstance();
            bagMenuItem.setActionView(mTopBagViewEvretroActivityRef);

            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem bagMenuItem = menu.findItem(R.id.bag);
        if (bagMenuItem != null) {
            // Tapping the bag is disabled at zero items. Because onResume invalidates the menu,
            // this runs again each time the screen returns.
            int bagItemCount = mShoppingBagCore.size();
            boolean bagSizeGreaterThanZero = bagItemCount > 0;

            // Disable tapping the bag if there is nothing in the bag
            View bagActionView = bagMenuItem.getActionView();
            if (bagActionView != null) {
                bagActionView.setEnabled(bagSizeGreaterThanZero);
            }

            return true;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * 0 hides the home button. Any other drawable is shown as the up indicator, with a close or
     * back description for the known drawables; other drawables keep whatever description was set
     * before.
     */
    public void setHomeImage(@DrawableRes int imageName) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        if (imageName != 0) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(imageName);
            if (imageName == R.drawable.ic_cross_with_bubble) {
                actionBar.setHomeActionContentDescription(R.string.ada_close_button);
            } else if (imageName == R.drawable.ic_back_arrow_wbubble || imageName == R.drawable.ic_toolbar_back_arrow) {
                actionBar.setHomeActionContentDescription(R.string.ada_back_button);
            }
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The enter and exit calls bracket the handler; the finally block makes the exit call run
        // on every return path, including the early returns.
        Callback.onOptionsItemSelected_ENTER(item);
        try {
            if (item.getItemId() == android.R.id.home) {
                // Up on Home or NavOrder behaves like back, except on HomeFragment, where
                // returning false leaves the item unhandled. Control then still reaches super.
                if (this instanceof HomeActivity || this instanceof NavOrderActivity) {
                    if (getCurrentFragment() instanceof HomeFragment) {
                        return false;
                    }
                    onBackPressed();

                } else if (this instanceof MainActivity) {
                    // On MainActivity, up restarts the home screen in a new task, passing the
                    // current fragment's analytics screen name as the calling entity.
                    goToHomeScreen(((MainActivity) this).analyticsScreenNameByFragment(((MainActivity) this).getCurrentFragment()));
                } else {
                    onBackPressed();
                    return true;
                }
            }
            return super.onOptionsItemSelected(item);
        }finally {
            Callback.onOptionsItemSelected_EXIT();
        }
    }

    protected void startOrder() {
        // SINGLE_TOP reuses the order activity if it is already on top, and the calling entity
        // extra records which screen started it.
        Intent intent = new Intent(this, NavOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CALLING_ENTITY_EXTRA, this.getClass().getSimpleName());
        startActivity(intent);
    }

    protected void startOrderMenu() {
        Intent intent = new Intent(this, OrderMenuActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing menu screen forward, removes the activities
        // above it and reuses that instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected void goToHomeScreen(String screenName) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so home becomes the only
        // screen. This activity is finished as well.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(screenName)) {
            homeIntent.putExtra(CALLING_ENTITY_EXTRA, screenName);
        }
        startActivity(homeIntent);
        this.finish();
    }

    public void showProgressDialog(OnCancelListener cancelListener) {
        showProgressDialog(R.string.loading_with_ellipsis, cancelListener);
    }

    public void showProgressDialog(int progressMessageStringResourceId, OnCancelListener onCancelListener) {
        showProgressDialog(PROGRESS_TAG, progressMessageStringResourceId, onCancelListener);
    }

    public void showProgressDialog(String progressTag, OnCancelListener onCancelListener) {
        showProgressDialog(progressTag, R.string.loading_with_ellipsis, onCancelListener);
    }

    /**
     * Shows a progress dialog under a tag unless that tag already has one or the activity is
     * finishing. A second call with the same tag does nothing, so every show needs exactly one
     * dismiss with the same tag. The dialog is cancellable only when a cancel listener is given.
     */
    public void showProgressDialog(String progressTag, int progressMessageStringResourceId,
                                   OnCancelListener onCancelListener) {
        AlertDialog progressDialog = null;

        // Check for a previous dialog
        for (Map.Entry<String,AlertDialog> entry : mProgressDialogMap.entrySet()) {
            if (entry.getKey().equals(progressTag)) {
                progressDialog = entry.getValue();
            }
        }

        // Show the new dialog if we don't already have a dialog
        if (progressDialog == null && !isFinishing()) {

            // Configure
            boolean cancelable = (onCancelListener != null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Inflate view
            View view = View.inflate(this, R.layout.view_evretro_progress_dialog, null);
            TextView progressMessageTextView = (TextView) view.findViewById(R.id.progress_dialog_textview);
            progressMessageTextView.setText(progressMessageStringResourceId);

            // Configure dialog
            builder.setView(view);
            builder.setOnCancelListener(onCancelListener);
            builder.setCancelable(cancelable);

            progressDialog = builder.create();
            progressDialog.show();

            mProgressDialogMap.put(progressTag, progressDialog);
        }
    }

    public void dismissProgressDialog() {
        dismissProgressDialog(PROGRESS_TAG);
    }

    /**
     * Dismisses and forgets the dialog for this tag. An unknown tag is ignored, so an extra
     * dismiss is harmless.
     */
    public void dismissProgressDialog(String progressTag) {
        AlertDialog progressDialog = null;

        // Check for previous dialog
        for (Map.Entry<String,AlertDialog> entry : mProgressDialogMap.entrySet()) {
            if (entry.getKey().equals(progressTag)) {
                progressDialog = entry.getValue();
            }
        }
        // Remove the previous dialog if there is one
        if (progressDialog != null) {
            progressDialog.dismiss();
            mProgressDialogMap.remove(progressTag);
        }
    }

    /**
     * Runs only when isDayPartChanged reports a switch between breakfast and lunch. The first
     * argument of showMissBreakfastFlag reopens ordering at the menu after confirmation, and the
     * second goes back instead.
     */
    private void checkDayPartChange(){
        if(isDayPartChanged()){
            if(this instanceof NavOrderActivity){
                // On the screens that choose an order mode or start an order no alert is shown. On
                // OrderTypeFragment confirming goes back; on any other funnel fragment confirming
                // restarts ordering at the menu.
                boolean isModeFragment = (getCurrentFragment() instanceof GetYourEvretroFragment ||
                        getCurrentFragment() instanceof StartOrderFragment ||
                        getCurrentFragment() instanceof StartOrderCAFragment)
                        ? true : false;
                if(!isModeFragment){
                    if(getCurrentFragment() instanceof OrderTypeFragment) {
                        showMissBreakfastFlag(false, true);
                    } else
                    {
                        showMissBreakfastFlag(true, false);
                    }
                }
            }else if(this instanceof HomeActivity){
                // On home, a non-empty bag leads back into ordering. With an empty bag a plain
                // alert is shown when homeDialog is set.
                if(mShoppingBagCore.size() > 0){
                    showMissBreakfastFlag(true,false);
                }else if(homeDialog){
                    showMissBreakfastFlag(false,false);
                }

            }else {
                if (mShoppingBagCore.size() > 0) {
                    showMissBreakfastFlag(true, false);
                } else {
                    // Elsewhere, with an empty bag, ordering is reopened only while the funnel is
                    // still in progress.
                    showMissBreakfastFlag(isInFunnel(), false);
                }
            }
        }
    }

    /**
     * Gates the empty-bag day-part alert on HomeActivity in checkDayPartChange.
     */
    boolean homeDialog = true;

    /**
     * Fetches the user profile. On success it runs the terms and loyalty checks and updates the
     * locally stored FCM token value; a failure is ignored. The subscription is registered so
     * onDestroy disposes it.
     */
    private void checkLoyaltyFlag(){
        mCustomerCore.getProfile(new CoreBaseDisposableResponseListener<UserProfile>() {
            @Override
            public void onCompletionSuccess(UserProfile response) {

                checkTermsAndLoyaltyFlagForDialog();

                EvretroApplication.getInstance().updateFCMTokenLocalValue();
            }

            @Override
            public void onCompletionFailure(String errorMessage) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    /**
     * Opens reward onboarding and clears the foreground flag so the same return does not trigger
     * it again. On HomeActivity with HomeFragment it opens at once. From another home fragment, or
     * from any other activity, it opens only when isSubmittedOrder is true. Each opening path also
     * marks onboarding as seen.
     */
    private void openRewardOnBoardingScreen(boolean isSubmittedOrder) {
        SharedPreferences prefs = getSharedPreferences(ApplicationLifecycleListener.class.getName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_move_to_forground", false).apply();
        if(this instanceof HomeActivity){
            if(getCurrentFragment() instanceof HomeFragment){
                ((HomeActivity)this).updateBottomUI();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isRewardOnBoardingVisible",false).apply();
                ((HomeActivity)this).openRewardOnBoaringScreen();
            }else{
                if(isSubmittedOrder) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isRewardOnBoardingVisible", false).apply();
                    ((HomeActivity) this).updateBottomUI();
                    // Home is reset to HomeFragment first, clearing the back stack, so onboarding
                    // opens over the dashboard.
                    replaceFragment(R.id.home_container_layout, HomeFragment.newInstance());
                    ((HomeActivity)this).openRewardOnBoaringScreen();
                }
            }
        }
        else{
            if(isSubmittedOrder) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isRewardOnBoardingVisible", false).apply();
                Intent homeIntent = new Intent(this, HomeActivity.class);
                // SHOW_CURTAIN asks the new HomeActivity to show the onboarding curtain once it
                // starts.
                homeIntent.putExtra(HomeActivity.SHOW_CURTAIN, true);
                startActivity(homeIntent);
            }
        }
    }

    /**
     * Shows loyalty onboarding. On HomeActivity it first re-runs onResume, repeating the logged-in
     * bag sync, profile fetch and flag refresh, then either loads HomeFragment with the
     * carton-animation argument or opens the reward screen directly. Other activities start
     * HomeActivity with SHOW_CURTAIN.
     */
    public void openLoyaltyOnBoardingScreen(){

        if(this instanceof HomeActivity){
            onResume();
            if(!(getCurrentFragment() instanceof HomeFragment)){
                HomeFragment dashBoardFrag = HomeFragment.newInstance();
                Bundle bundle = new Bundle() ;
                bundle.putBoolean("extra_show_carton_animation", true);
                dashBoardFrag.setArguments(bundle);
                replaceFragment(R.id.home_container_layout, dashBoardFrag);
            }else{
                ((HomeActivity)this).openRewardOnBoaringScreen();
            }
        }
        else {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.putExtra(HomeActivity.SHOW_CURTAIN, true);
            startActivity(homeIntent);
        }
    }

    /**
     * Alerts that the day part changed. With items in the bag the title says an item is not
     * available and the breakfast message is used; with an empty bag the title is empty and the
     * day-part message is used. It is shown only when there are no submitted orders, it is posted
     * to the UI thread, and confirming always empties the bag.
     */
    private void showMissBreakfastFlag(boolean startFromOrderScreen, boolean isDismiss){
        if(IN_OFFER_FUNNEL){
            return;
        }

        boolean isBagEmpty = CoreConfig.shoppingBagCoreInstance().isEmpty();
        String titleMessage = isBagEmpty ? "" : getString(R.string.item_not_available);
        String message = !isBagEmpty ? getString(R.string.breakfast_flag_error_message) :
                getString(R.string.day_part_change_alert_error_message);
        try {
            if (CoreConfig.buildOrderCore().getSubmittedOrders().size() == 0) {
                runOnUiThread(() -> {
                    AlertUtil.errorDialog(EvretroActivity.this, titleMessage, message,
                            (dialog, which) -> {
                                mShoppingBagCore.emptyBag();
                                // The menu is invalidated after emptying so the bag icon shows
                                // zero items and becomes disabled.
                                invalidateOptionsMenu();
                                if (startFromOrderScreen) {
                                    Intent intent = new Intent(getApplicationContext(), NavOrderActivity.class);
                                    // move_to_menu_fragment tells NavOrderActivity to open
                                    // straight at the menu.
                                    intent.putExtra("move_to_menu_fragment", true);
                                    startActivity(intent);
                                }
                                if(isDismiss){
                                    onBackPressed();
                                }
                            }).show();
                });
            }
        }catch (Exception ex){}

    }

    /**
     * Compares the day part stored last time with the current one and always stores the current
     * one, so a change is reported once. For example, a stored lunch value and a location now
     * serving breakfast return true and set the bag to BREAKFAST_MENU; the next call then returns
     * false. With no stored value it returns false and only saves the current day part.
     */
    private boolean isDayPartChanged(){
        // Uses the application context so every activity reads and writes the same stored day
        // part.
        SharedPreferences dayPartSharedPref = EvretroApplication.getInstance().getSharedPreferences(OrderTypeFragment.BREAKFAST_LUNCH, 0);
        String lastDayPart = dayPartSharedPref.getString(OrderTypeFragment.LAST_DAY_PART, null);
        //Current DayPart get saved
        String currentDayPart = getCurrentDayPart();
        SharedPreferences.Editor editor = dayPartSharedPref.edit();
        editor.putString(OrderTypeFragment.LAST_DAY_PART, currentDayPart);
        editor.apply();

        if(lastDayPart == null){
            return false;
        }else if(!lastDayPart.equalsIgnoreCase(currentDayPart)){
            // On a change, the bag's menu type is set to match the current location, so items are
            // then taken from the right menu.
            if( mCustomerCore.loadCurrentLocation().isServingBreakFastNow()){
                com.evretro.mobile.presentation.model.menu.Menu.MenuType menuTypeSelected = com.evretro.mobile.presentation.model.menu.Menu.MenuType.BREAKFAST_MENU;
                CoreConfig.shoppingBagCoreInstance().setOrderMenuType(menuTypeSelected);
            } else {
                com.evretro.mobile.presentation.model.menu.Menu.MenuType menuTypeSelected = com.evretro.mobile.presentation.model.menu.Menu.MenuType.LUNCH_MENU;
                CoreConfig.shoppingBagCoreInstance().setOrderMenuType(menuTypeSelected);
            }

            return true;
        }

        return false;
    }

    /**
     * The current day part is breakfast while the selected location serves breakfast, and lunch at
     * any other time.
     */
    private String getCurrentDayPart(){
        if( mCustomerCore.loadCurrentLocation().isServingBreakFastNow() ){
            return OrderTypeFragment.ORDER_TYPE_BREAK_FAST;
        } else{
            return OrderTypeFragment.ORDER_TYPE_LUNCH;
        }
    }

    // Helper methods for determining what steps are completed
    protected boolean isInFunnel() {
        // The funnel counts as started when the bag core reports it is ready to start; items are
        // not required.
        return mShoppingBagCore.isReadyToStart();
    }

    protected boolean isInFunnelWithItems() {
        return isInFunnel() && !mShoppingBagCore.isEmpty();
    }

    /**
     * Whether the funnel has a location with an id and an order mode selected.
     */
    protected boolean isLocationOrderModeSelected() {
        EvretroLocation location = mShoppingBagCore.getLocation();
        // A location counts only if it and its id are non-null and the id is non-empty; the order
        // mode must also be set.
        boolean locationNotNullOrEmpty = location != null && location.getId() != null && !location.getId().isEmpty();
        return isInFunnel() && locationNotNullOrEmpty && mShoppingBagCore.getOrderMode() != null;
    }

    /**
     * Asks before leaving the order funnel; deliveryBag swaps in the delivery-location texts.
     * Confirming clears the bag, returns RESULT_FIRST_USER to the caller, removes the stored
     * "orderId" from BagActivity's preferences and finishes.
     */
    protected void showCancelAlert(boolean deliveryBag) {
        int title = R.string.are_you_sure;
        int message = R.string.exiting_order_funnel_message;
        int posString = R.string.alert_cancel_close;
        int negString = R.string.alert_cancel_stay;


        if(deliveryBag){
           title = R.string.delivery_bag_alert_location_title;
           message = R.string.delivery_bag_alert_location_message;
           posString = R.string.delivery_bag_alert_location_ok;
           negString = R.string.delivery_bag_alert_location_cancel;
        }

        new EvretroAlertBuilder(this).setTitle(title).setMessage(message)
                .setPositiveButton(posString, (dialog, which) -> {

                mShoppingBagCore.clear();
                setResult(RESULT_FIRST_USER);
                SharedPreferences settings = getSharedPreferences(BagActivity.class.getName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.remove("orderId");
                editor.apply();
                finish();

            }).setNegativeButton(negString, (dialog, which) -> {
                // Cancel only closes the dialog; the bag and the activity stay as they are.
                dialog.cancel();
            }).show();

    }

    // Fragment stuff
    public void addFragment(int containerViewId, EvretroFragment fragment) {
        // Replaces the container's content and records the step on the back stack under the
        // fragment class name, so back returns to the previous fragment. commit fails after state
        // has been saved, while the animated overload uses commitAllowingStateLoss.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
        // The reward onboarding fragment is never made current, so back, up and day-part checks
        // keep seeing the screen beneath it.
        if(!(fragment instanceof RewardOnBoardingInitHomeFragment)) {
            setCurrentFragment(fragment);
        }

    }

    public void addFragment(int containerViewId, EvretroFragment fragment,
                            int enterAnimation,
                            int exitAnimation){
        // The enter animation applies when the fragment is added and the exit animation when it is
        // popped; the other two slots are 0, meaning no animation.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(enterAnimation, 0, 0, exitAnimation)
                .replace(containerViewId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();

        if(!(fragment instanceof RewardOnBoardingInitHomeFragment)) {
            setCurrentFragment(fragment);
        }

    }

    public void replaceFragment(int containerViewId, EvretroFragment fragment) {
        // Pops every back-stack entry before adding this one, so the stack then has a single entry
        // and back falls through to the activity-level branches of onBackPressed.
        getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
        if(!(fragment instanceof RewardOnBoardingInitHomeFragment)) {
            setCurrentFragment(fragment);
        }
    }

    public EvretroFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void setCurrentFragment(EvretroFragment mCurrentFragment) {
        this.mCurrentFragment = mCurrentFragment;
    }

    /**
     * The status-bar color is drawn only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
     * translucent flag cleared. color is a color resource id, resolved here.
     */
    public void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), color));
    }


    @Override
    public void onBackPressed() {
        // Fragments are popped only while more than one entry remains. The last entry is never
        // popped here, because an empty container would be left behind.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1){
            getSupportFragmentManager().popBackStack();
        }else if(this instanceof HomeActivity){

            // Back on HomeFragment leaves the app screen. From any other home fragment it restarts
            // HomeActivity at the Home item, with CLEAR_TOP removing activities above it.
            if(getCurrentFragment() instanceof HomeFragment){
                finish();
            }else{
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("load_fragment", HomeMenuNavigationItem.Home);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }else if(this instanceof NavOrderActivity){
            // Back from the order flow, once its own stack is down to one entry, always lands on
            // home rather than the previous activity.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("load_fragment", HomeMenuNavigationItem.Home);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }else{
            finish();
        }



    }

    private void checkBuildValidity() {
        try {
            String buildTime = "03-05-2022";
            String format = "dd-MM-yyyy";
            if (Strings.isNullOrEmpty(buildTime) || Strings.isNullOrEmpty(format)) {
                EvretroLog.Log("invalid build date or date format");
                return;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, LocaleUtil.getDefaultLocale());
            // use UTC time zone
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date buildExpirationDate = dateFormat.parse(buildTime);
            Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
            if (currentDate == null || buildExpirationDate == null) {
                EvretroLog.Log("invalid currentDate or buildExpDate");
                return;
            }
            long diffInMilliSec = currentDate.getTime() - buildExpirationDate.getTime();
            long noOfDays = TimeUnit.MILLISECONDS.toDays(diffInMilliSec);
            if (noOfDays > BUILD_EXPIRATION_TIME_IN_DAYS) {
                EvretroLog.LogInfo("build expired");
                new EvretroAlertBuilder(this).setMessage(R.string.build_expire_message)
                        .setTitle(R.string.build_expire_alert)
                        .setPositiveButton(R.string.ok,
                                (dialog, which) -> finishAndRemoveTask())
                        .setCancelable(false)
                        .show();
            }
        }
        catch (Exception ex) {
            EvretroLog.LogError("Exception in checkBuildValidity()",ex);
        }
    }
    /**
     * Starts a background bag sync only on the first resume after a return to the foreground, and
     * not on SplashActivity. Clearing the flag first keeps later resumes from syncing again.
     */
    private void bagSync(){
        SharedPreferences prefs = getSharedPreferences(ApplicationLifecycleListener.class.getName(), Context.MODE_PRIVATE);
        if(prefs.getBoolean("is_move_to_forground", false) && !(this instanceof SplashActivity)){
            prefs.edit().putBoolean("is_move_to_forground", false).apply();
            performBagSync(null);
        }
    }

    /**
     * Empty hooks for subclasses that use biometric login.
     */
    public void onFingerprintSuccess(BiometricPrompt.CryptoObject cryptoObject) {
        /** no-op **/
    }

    public void onFingerprintCancel() {
        /** no-op **/
    }

    /**
     * A null listener means nobody is told the result; the outcome then arrives only through the
     * ViewModelHandler callbacks.
     */
    protected void performBagSync(CoreBaseResponseListener<RecentOrder> listener){
        mBackgroundBagSyncEventHandler.performBagSync(listener);
    }
    @Override
    public void startBagSync() {
        //no op here
    }

    /**
     * Sync callback for an order that is already in progress. Only funnel, splash and login
     * screens move to order status; the order travels as "serviceOrder", the same intent is set as
     * the OK result, and this screen finishes.
     */
    @Override
    public void goToOrderStatusActivity(Order order) {

        if(isActivityInstanceOfFunnel() || this instanceof SplashActivity ||this instanceof LoginActivity) {
            Intent intent = new Intent(this, OrderStatusActivity.class);
            intent.putExtra("serviceOrder", order);
            setResult(RESULT_OK, intent);
            startActivity(intent);
            finish();
        }

    }
    @Override
    public void displayCheckInOrderConfirmation(RecentOrder recentOrder) {
        // Only funnel and splash screens ask the user, and the dialog cannot be cancelled.
        // Confirming refills the bag from the recent order without a listener.
        if(isActivityInstanceOfFunnel() ||
                this instanceof SplashActivity) {
            new EvretroAlertBuilder(this).setTitle(getString(R.string.still_hungry))
                    .setMessage(R.string.you_have_a_placed_order)
                    .setPositiveButton(R.string.lets_do_it, (dialog, which) -> {
                        dialog.dismiss();
                        mBackgroundBagSyncEventHandler.updateBagFromOrder(recentOrder, null);

                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void displayDeliveryOrderCanceled() {

        OrderCancelDialogFragment.Companion.getInstance().show(getSupportFragmentManager(), "");
    }


    /**
     * Screens that count as the order funnel for the bag-sync callbacks above.
     */
    private boolean isActivityInstanceOfFunnel() {
        return this instanceof NavOrderActivity ||
                this instanceof BagActivity ||
                this instanceof ItemDetailBaseActivity ||
                this instanceof ComboSummaryActivity;
    }

    @Override
    public void onNoSubmittedOrder() {
        // When the sync finds no submitted order, the order status screen has nothing to show and
        // backs out.
        if(this instanceof OrderStatusActivity){
            ((OrderStatusActivity)this).onBackPressed();
        }
    }

    /**
     * Capitalizes the first letter of each run of non-whitespace and lower-cases the rest, keeping
     * whitespace as it is. For example "hELLO  wORLD" becomes "Hello  World". Null returns null
     * and an empty string is returned unchanged.
     */
    public static String toTitleCase(String givenString) {
        if(givenString == null){
            return null;
        }
        StringBuilder result = new StringBuilder(givenString);
        int length = result.length();

        boolean prevWasWhiteSp = true;

        for (int i = 0; i < length; i++) {
            char c = result.charAt(i);
            if (prevWasWhiteSp) {
                if (!Character.isWhitespace(c)) {
                    result.setCharAt(i, Character.toTitleCase(c));
                    prevWasWhiteSp = false;
                }
            } else {
                if(Character.isWhitespace(c)){
                    prevWasWhiteSp = true;
                }else{
                    result.setCharAt(i, Character.toLowerCase(c));
                }
            }
        }
        return result.toString();
    }

    /**
     * Cuts s to limit characters and appends "..." only when it is longer. For example
     * ("Breakfast", 5) gives "Break..." and ("Lunch", 5) gives "Lunch" unchanged. s must not be
     * null, and a negative limit yields "..." for any non-empty s.
     */
    public static String toEllipsize(String s, int limit) {
        StringBuilder sb = new StringBuilder(s);

        if (s.length() > limit) {
            String abbrString = "";
            for (int i = 0; i < limit; i++) {
                if (i <= s.length() - 1) {
                    abbrString += sb.charAt(i);
                }
            }
            abbrString += "...";
            return abbrString;
        } else {
            return s;
        }
    }

    public boolean hasNavBar (Resources resources) {
        // Looks up the framework's navigation-bar setting by name. A missing resource gives id 0
        // and so false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return (id > 0 && resources.getBoolean(id));
    }

    // /////////////////// Branch IO ///////////////
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, and the deep-link session is started
        // again with its data URI. SplashActivity is skipped.
        super.onNewIntent(intent);
        if(!(this instanceof SplashActivity)) {
            setIntent(intent);
            BranchIoDataHandler.reInitBranchSession(intent.getData(), EvretroActivity.this, this);
        }
    }

    // Stores the Branch deep link target in the intent for later navigation
    @Override
    public void handleBranchRewardDeepLink() {
        // Replaces the current intent with a new one that carries only the navigation target, so
        // earlier extras and data are dropped before navigation reads it.
        Intent intent = new Intent();
        intent.putExtra("deep_link_navigation_extra", DeepLinkType.BRANCH_REWARDS);
        setIntent(intent);
    }

    @Override
    public void handleBranchOfferDeepLink(String identifierString) {
        Intent intent = new Intent();
        intent.putExtra("deep_link_navigation_extra", DeepLinkType.BRANCH_OFFERS);
        // The offer identifier travels under "$deeplink_data" next to the offers target.
        intent.putExtra("$deeplink_data", identifierString);
        setIntent(intent);
    }

    @Override
    public void handleBranchRecentDeepLink() {
        Intent intent = new Intent();
        intent.putExtra("deep_link_navigation_extra", DeepLinkType.BRANCH_RECENT);
        setIntent(intent);
    }

    /**
     * Chooses the start-order fragment. StartOrderCAFragment is used when restaurant selection is
     * on for the current region and either the user is logged in (without forcing) or
     * forceStartOrderCA is true. Otherwise isGypFragmentVisible picks GetYourEvretroFragment or
     * StartOrderFragment. For example, non-US, the switch on, logged out, not forced gives
     * StartOrderFragment or GetYourEvretroFragment.
     */
    public EvretroFragment orderScreen(Offer offer, Bundle bundle, boolean isGypFragmentVisible,boolean forceStartOrderCA) {
        EvretroFragment fragment;

        if(((!LocaleUtil.isUSRegion() && isRestaurantSelectionCanadaEnabled)
                || LocaleUtil.isUSRegion() && isRestaurantSelectionUSEnabled)
                && mCustomerCore.isUserLoggedIn() && !forceStartOrderCA){
            fragment = StartOrderCAFragment.newInstance(offer);
        }else if(((!LocaleUtil.isUSRegion() && isRestaurantSelectionCanadaEnabled) ||
                ( LocaleUtil.isUSRegion() && isRestaurantSelectionUSEnabled)) &&
                        forceStartOrderCA){
            fragment = StartOrderCAFragment.newInstance(offer);
        }else {
            if (isGypFragmentVisible) {
                fragment = GetYourEvretroFragment.newInstance(offer);
            } else {
                fragment = StartOrderFragment.newInstance(offer);
            }
        }

        // A given bundle is used as it is, without adding the offer; only a null bundle is
        // replaced by a new one holding the offer, when there is one, under "offer_argument".
        if(bundle ==null){
            bundle = new Bundle();
            if(offer!= null) {
                bundle.putParcelable("offer_argument", offer);
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }

}

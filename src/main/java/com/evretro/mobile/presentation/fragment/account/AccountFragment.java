/*
 * Builds the account tab: a header that greets the signed-in user, plus rows for offers or
 * rewards, mobile pay, favorites, notifications, order history, settings, privacy and contact us.
 * Rows that need a signed-in user send logged-out users to an onboarding activity along with the
 * wanted section. When that activity returns OK, onActivityResult routes the user on to the
 * section they first asked for. Most sections open as fragments added to the host's
 * home_container_layout. Row visibility follows RemoteConfigValues flags and the region, and two
 * LaunchDarkly listeners refresh it while the view exists. onResume rebuilds the header, the
 * labels and the accessibility descriptions each time the tab is shown.
 */
package com.evretro.mobile.presentation.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.evretro.mobile.presentation.activity.LoginActivity;
import com.evretro.mobile.presentation.fragment.RewardsOffersFragment;
import com.evretro.mobile.presentation.fragment.TutorialFragment;
import com.launchdarkly.sdk.android.FeatureFlagChangeListener;
import com.launchdarkly.sdk.android.LDClient;
import com.launchdarkly.sdk.android.LaunchDarklyException;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.component.security.PrivacyManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsAble;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.loyalty.LoyaltyCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.MobilePaymentActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.QaAutomationTextBoxActivity;
import com.evretro.mobile.presentation.activity.RewardOfferActivity;
import com.evretro.mobile.presentation.activity.TutorialActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.extensions.ViewExtensionsKt;
import com.evretro.mobile.presentation.fragment.AccountFavoritesFragment;
import com.evretro.mobile.presentation.fragment.ContactUsFragment;
import com.evretro.mobile.presentation.fragment.OfferSlideUpFragment;
import com.evretro.mobile.presentation.fragment.RecentSlideUpFragment;
import com.evretro.mobile.presentation.fragment.SettingsFragment;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.util.ContactUsFlag;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.PresentationUtil;

import org.jetbrains.annotations.NotNull;

import javax.inject.Inject;

/**
 * Implements AnalyticsAble so the analytics layer can read the tab label from
 * getFragmentTabButton.
 */
public class AccountFragment extends Hilt_AccountFragment implements AnalyticsAble {

    private CustomerCore mCustomerCore;
    private LoyaltyCore mLoyaltyCore;

    private FrameLayout mHeaderLayout;
    private TextView mAccountSettingsTextView;
    private TextView mOffersTextView;
    private TextView mFavoritesTextView;
    private TextView mRecentOrdersBtn;
    private TextView mHistoryTextView;
    private TextView mMobileTextView;
    private TextView mNotificationTextView;
    private TextView mContactUsTextView;
    private TextView mPrivacyTextView;
    private LinearLayout mMobilePayLayout, mLLNotificaltion, mLLRecentOrder;
    /**
     * Read by getOffersSectionForState and setOffersText; it stays null unless set elsewhere, and
     * in that case the rewards-and-offers section is chosen.
     */
    private AccountOffersState mState;
    private AnalyticsCore mAnalyticsCore;

    private final int ACTIVITY_REQUEST_SETTINGS = 1;
    private final int ACTIVITY_REQUEST_MOBILE_PAY = 6;
    private final int ACTIVITY_REQUEST_NOTIFICATIONS = 7;
    /**
     * Passed to the host's setTabSelection so the bottom navigation marks the account tab as
     * selected.
     */
    public static final int ACCOUNT_FRAGMENT_TAB = 4;

    public static final String REDEEM_FROM_ACCOUNT_EXTRA = "redeem_from_account_extra";
    /**
     * Stays true for the life of this fragment instance once the notification auto-navigation has
     * fired, so recreating the view does not open the notification screen again.
     */
    private boolean isNavigateToNotification;
    /**
     * Holds the account privacy tab flag; it is false until the first onResume reads
     * RemoteConfigValues.
     */
    private boolean isPrivacyScreenEnabled;

    private View mPrivacyDivider;
    private View mContactUSDivider;

    /**
     * use this inside of bundle to indicate if we want to navigate to the notification screen
     */
    public static String isNavigateToNotificationKey = "NavigateToNotificationScreen";

    /**
     * Filled by field injection; used only by the privacy row to show the preference center UI.
     */
    @Inject PrivacyManager privacyManager;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * The arguments are read in onCreate to open a section at once, and in onViewCreated to open
     * the notification screen at once.
     */
    public static AccountFragment newInstance(Bundle args) {
        AccountFragment accountFragment = newInstance();
        accountFragment.setArguments(args);
        return accountFragment;
    }

    /**
     * Inflates the layout, looks up every row view and binds the static click handlers; the row
     * visibility set here is refreshed later in onResume and by the flag listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        setHasOptionsMenu(true);

        // The cores are fetched here, not in onCreate, so any code that runs before the view
        // exists must not use them.
        mCustomerCore = CoreConfig.customerCoreInstance();
        mLoyaltyCore = CoreConfig.buildLoyaltyCore();
        mAnalyticsCore  = CoreConfig.buildAnalyticsCore();
        mHeaderLayout = (FrameLayout) view.findViewById(R.id.account_header_container);
        mOffersTextView = (TextView) view.findViewById(R.id.account_offers_button);
        mFavoritesTextView = (TextView) view.findViewById(R.id.account_favorites_button);
        mRecentOrdersBtn = (TextView) view.findViewById(R.id.account_recent_orders_button);
        mNotificationTextView = (TextView) view.findViewById(R.id.account_notification_textview);
        mLLNotificaltion = (LinearLayout) view.findViewById(R.id.ll_notifications);
        mMobileTextView = (TextView) view.findViewById(R.id.account_mobile_pay_button);
        mMobilePayLayout = view.findViewById(R.id.account_mobile_pay_linear_layout);
        mHistoryTextView = (TextView) view.findViewById(R.id.account_history_button);
        mPrivacyTextView = (TextView) view.findViewById(R.id.account_privacy_button);
        mPrivacyDivider = view.findViewById(R.id.light_brown_divider_view_privacy);
        mAccountSettingsTextView = (TextView) view.findViewById(R.id.account_settings_button);
        mContactUsTextView = (TextView) view.findViewById(R.id.account_help_and_feedback_button);
        mContactUSDivider  = view.findViewById(R.id.account_contact_us_devider);
        mLLRecentOrder = view.findViewById(R.id.ll_recent_orders);

        // US users get the favorites label and other regions get the _ca variant; onResume applies
        // the same choice again.
        mFavoritesTextView.setText(LocaleUtil.isUSRegion() ? R.string.account_section_favorites : R.string.account_section_favorites_ca);
        // isPrivacyScreenEnabled is still false on the first creation, so the privacy row starts
        // hidden until onResume reads the flag.
        ViewExtensionsKt.setVisibleIf(mPrivacyTextView, isPrivacyScreenEnabled);
        ViewExtensionsKt.setVisibleIf(mPrivacyDivider, isPrivacyScreenEnabled);

        mOffersTextView.setOnClickListener(mOffersClickListener);
        mFavoritesTextView.setOnClickListener(mFavoritesClickListener);
        mHistoryTextView.setOnClickListener(mHistoryClickListener);
        mMobileTextView.setOnClickListener(mMobilePayClickListener);
        mAccountSettingsTextView.setOnClickListener(mSettingsClickListener);
        mContactUsTextView.setOnClickListener(mHelpAndFeedbackClickListener);
        mNotificationTextView.setOnClickListener(mNotificationClickListener);

        final View redeemCreditView = view.findViewById(R.id.account_redeem_credit);

        // The recent orders row and its handler are enabled only for signed-in users outside the
        // US; otherwise the row keeps its layout default and has no listener.
        if(!LocaleUtil.isUSRegion() && mCustomerCore.isUserLoggedIn()){
            mLLRecentOrder.setVisibility(View.VISIBLE);
            mRecentOrdersBtn.setOnClickListener(mRecentOrderClickListener);
        }

        // Visibility follows the communication preference flag at creation time;
        // communicationPrefFlagListener updates it later if the flag changes.
        if(RemoteConfigValues.getCommunicationPrefFlag()){
            mLLNotificaltion.setVisibility(View.VISIBLE);
        }else{
            mLLNotificaltion.setVisibility(View.GONE);
        }

        // Hands the fragment itself to the privacy manager, which shows its preference center from
        // this fragment.
        mPrivacyTextView.setOnClickListener(v -> {
            privacyManager.showPreferenceCenterUi(AccountFragment.this);
        });

        // The redeem credit row is always hidden, so no handler is bound to it.
        redeemCreditView.setVisibility(View.GONE);

        return view;
    }

    /**
     * Handles a request to open notifications at once, starts listening for the two feature flags,
     * and sets the first contact-us visibility.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(isNavigateToNotificationKey)) {
            // Fires only when the argument is true and has not fired yet on this instance; the
            // null check guards against a view that was never looked up.
            if(isNavigateToNotification == false && getArguments().getBoolean(isNavigateToNotificationKey) == true) {
                if (mNotificationTextView != null) {
                    isNavigateToNotification = true;
                    // Going through callOnClick reuses the listener's login check, so a logged-out
                    // user is sent to onboarding instead of the notification screen.
                    mNotificationTextView.callOnClick();
                }
            }
        }

        // Registration here is paired with unregistration in onDestroyView, so a listener never
        // outlives the views it touches; if the client is not ready, the exception is only printed
        // and the flags are not watched.
        try {
            LDClient.get().registerFeatureFlagListener(RemoteConfigKeys.communicationPrefKey, communicationPrefFlagListener);
            LDClient.get().registerFeatureFlagListener(RemoteConfigKeys.CONTACT_US_KEY, contactUsFlagListener);
        } catch (LaunchDarklyException e) {
            e.printStackTrace();
        }

        // Sets the first visibility of the contact-us row and divider, since the listener only
        // reacts to later changes.
        checkContactUsFlag();
    }

    /**
     * Uses navigation arguments to open a section at once, before the account view is even built;
     * the section is added to the host's container, not to this fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tabSelected = "";

        if (getArguments() != null) {
            // When both keys are present, "navigation_quick_order" wins; tabSelected stays empty
            // if neither is present, and nothing is opened.
            if (getArguments().containsKey("navigation_quick_order")) {
                tabSelected = getArguments().getString("navigation_quick_order");
            } else if (getArguments().containsKey("drawer_tab_recent")) {
                tabSelected = getArguments().getString("drawer_tab_recent");
            }

            // Redirects happen only inside HomeActivity or NavOrderActivity, because those hosts
            // hold home_container_layout.
            if (!tabSelected.isEmpty() && (getActivity() instanceof HomeActivity || getActivity() instanceof NavOrderActivity)) {
                if (tabSelected.equals(getString(R.string.account_section_favorites))) {
                    redirectToSection(AccountSectionsActivity.AccountSection.Favorites);
                } else if (tabSelected.equals(getString(R.string.recent_home)) || tabSelected.equals("drawer_tab_recent")) {
                    final RecentSlideUpFragment recentSlideUpFragment = new RecentSlideUpFragment();
                    ((EvretroActivity)requireActivity()).addFragment(R.id.home_container_layout, recentSlideUpFragment);
                } else if (tabSelected.equals(getString(R.string.history))) {
                    redirectToSection(AccountSectionsActivity.AccountSection.History);
                }
            }
        }
    }

    /**
     * Runs every time the tab becomes visible, so all login-dependent text, the header and the
     * flag-driven rows are recomputed here rather than only once.
     */
    @Override
    public void onResume() {
        super.onResume();

        mAnalyticsCore.trackScreenView("Account – Wendy’s",getClass().getSimpleName(),"Account – Wendy’s", PageType.ACCOUNT.getValue());

        // setHeader inflates with attachToRoot true, so the container must be cleared first;
        // without this, each resume would stack one more header.
        mHeaderLayout.removeAllViews();
        setHeader();

        // The privacy flag is read before the visibility calls and setAccessibilityWithRowCount
        // below, which both depend on it.
        isPrivacyScreenEnabled = RemoteConfigValues.getAccountPrivacyTabFlag();
        // Binding a click listener makes an unclickable view clickable again, which re-enables
        // these five rows after a login redirect called setClickable(false) on them.
        mOffersTextView.setOnClickListener(mOffersClickListener);
        mFavoritesTextView.setOnClickListener(mFavoritesClickListener);
        mHistoryTextView.setOnClickListener(mHistoryClickListener);
        mMobileTextView.setOnClickListener(mMobilePayClickListener);
        mNotificationTextView.setOnClickListener(mNotificationClickListener);

        // The rewards-and-offers label appears only when the user is signed in and the loyalty
        // flag is on; every other case shows the plain offers label.
        if (mCustomerCore.isUserLoggedIn() && RemoteConfigValues.getLoyaltyMobileFlag()) {
            mOffersTextView.setText(R.string.account_section_rewards_and_offers);
        } else {
            mOffersTextView.setText(R.string.account_section_offers);
        }
        mFavoritesTextView.setText(LocaleUtil.isUSRegion() ? R.string.account_section_favorites : R.string.account_section_favorites_ca);
        ViewExtensionsKt.setVisibleIf(mPrivacyTextView, isPrivacyScreenEnabled);
        ViewExtensionsKt.setVisibleIf(mPrivacyDivider, isPrivacyScreenEnabled);

        // Must run after the labels above are set, because the descriptions are built from the
        // current row text.
        setAccessibilityWithRowCount();
    }

    /**
     * Both rewards states share one title, and OFFERS falls to the plain offers label.
     */
    private void setOffersText() {
        switch (mState) {
            case REWARDS_AND_OFFERS_ENROLLED:
            case REWARDS_AND_OFFERS_AVAILABLE:
                mOffersTextView.setText(R.string.rewards_and_offers_title);
                break;

            default:
                mOffersTextView.setText(R.string.account_section_offers);
                break;
        }
    }

    /**
     * Inflates the greeting header into mHeaderLayout and, inside the two known hosts, sets the
     * toolbar to the account title with white and red colors, resets the home image and selects
     * the account tab.
     */
    private void setHeader() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int desiredColor = ContextCompat.getColor(requireContext(), R.color.white);
        int redColor = ContextCompat.getColor(requireContext(), R.color.evretro_red);

        final View account_header = layoutInflater.inflate(R.layout.view_account_header_cameo, mHeaderLayout, true);
        final TextView accountHeaderTitleTextView = (TextView) account_header.findViewById(R.id.account_header_title_text_view);
        setUserNameText(accountHeaderTitleTextView);

        // The same host is cast again for each call, picking HomeActivity or NavOrderActivity; any
        // other host gets the greeting but no toolbar changes.
        if (getActivity() instanceof HomeActivity || getActivity() instanceof NavOrderActivity) {
            (getActivity() instanceof HomeActivity ? (HomeActivity) requireActivity() : (NavOrderActivity) requireActivity())
                    .configureToolbar(getString(R.string.nav_menu_account), desiredColor, redColor);
            (getActivity() instanceof HomeActivity ? (HomeActivity) requireActivity() : (NavOrderActivity) requireActivity())
                    .setHomeImage(0);
            (getActivity() instanceof HomeActivity ? (HomeActivity) requireActivity() : (NavOrderActivity) requireActivity())
                    .setTabSelection(ACCOUNT_FRAGMENT_TAB);
            (getActivity() instanceof HomeActivity ? (HomeActivity) requireActivity() : (NavOrderActivity) requireActivity())
                    .setOrderSelectedNonSelected(false);
        }

    }

    /**
     * Clears whatever the host or earlier fragments added, so the account tab shows an empty
     * options menu; setHasOptionsMenu(true) in onCreateView is what routes this call here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Signed-in users see the first name inserted into the account_header_username format;
     * otherwise the title is made INVISIBLE, which keeps its space in the layout.
     */
    private void setUserNameText(TextView accountHeaderTitleTextView) {
        if (mCustomerCore.isUserLoggedIn()) {
            final User currentUser = mCustomerCore.retrieveCurrentUser();
            accountHeaderTitleTextView.setText(String.format(getString(R.string.account_header_username), currentUser.getFirstName()));
            accountHeaderTitleTextView.setVisibility(View.VISIBLE);
        } else {
            accountHeaderTitleTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the old or new onboarding activity from a remote flag and passes the wanted section as
     * "sectionToDisplayExtra", so the result can route the user there after sign-in.
     */
    private void showLoginDialog(AccountSectionsActivity.AccountSection sectionToDisplay) {
        boolean useNewOnboardingFlow = RemoteConfigValues.getShouldUseNewOnboardingFlow();
        Class<?> onboardingActivityClass = OnboardingFlowChooser.getOnboardingClassByFlag(useNewOnboardingFlow);
        final Intent loginIntent = new Intent(getActivity(), onboardingActivityClass);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginIntent.putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, sectionToDisplay);
        // 4762 is the request code that onActivityResult treats as "login finished, open the
        // section carried in the result extras".
        startActivityForResult(loginIntent, LoginActivity.ACTIVITY_REQUEST_LOGIN);
    }

    /**
     * Opens the payment screen with request code ACTIVITY_REQUEST_MOBILE_PAY, the same code the
     * logged-out mobile pay path uses for login.
     */
    private void redirectToMobileSection() {
        final Intent mobileIntent = new Intent(getActivity(), MobilePaymentActivity.class);
        mobileIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(mobileIntent, ACTIVITY_REQUEST_MOBILE_PAY);
    }

    /**
     * Dispatches on request code: 4762 login for a section, 5 from the favorites or history
     * fragments, 6 mobile pay login, 7 notification login, and 10001 the offers tutorial.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled login, is ignored, so the user
        // stays on the account tab.
        if (resultCode == Activity.RESULT_OK) {
            // Needs the onboarding activity to return the section in "sectionToDisplayExtra";
            // without it nothing opens.
            if (requestCode == LoginActivity.ACTIVITY_REQUEST_LOGIN) {
                if (data != null && data.hasExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA)) {
                    AccountSectionsActivity.AccountSection sectionToDisplay = (AccountSectionsActivity.AccountSection) data.getSerializableExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA);
                    if (sectionToDisplay == AccountSectionsActivity.AccountSection.Offers || sectionToDisplay == AccountSectionsActivity.AccountSection.RewardsAndOffers) {

                        // This branch repeats the logged-in path of mOffersClickListener, so after
                        // login the user lands where a signed-in tap would have taken them.
                        if (RemoteConfigValues.getLoyaltyMobileFlag()) { // Starts Loyalty Rewards and Offers Activity.
                            Intent rewardOfferIntent = new Intent(getActivity(), RewardOfferActivity.class);
                            rewardOfferIntent.putExtra("from_order_page", true);
                            rewardOfferIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, -1);
                            // The host starts the rewards activity, so request 1209 returns to the
                            // host, not to this method; with any other host nothing is started.
                            if (getActivity() instanceof HomeActivity || getActivity() instanceof NavOrderActivity) {
                                (getActivity() instanceof HomeActivity ? (HomeActivity) requireActivity() : (NavOrderActivity) requireActivity())
                                        .startActivityForResult(rewardOfferIntent, 1209);
                            }
                        } else {  // show the offers tutorial the first time, otherwise the offers screen
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                            // The preference defaults to true, so a user with no stored value sees
                            // the tutorial, and its 10001 result then opens the offers panel.
                            if (preferences.getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true)) {
                                Intent intent = new Intent(requireContext(), TutorialActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, TutorialActivity.VIEW_TUTORIAL);
                            } else {
                                final OfferSlideUpFragment offerSlideUpFragment =
                                        OfferSlideUpFragment.Companion.newInstance(
                                                false,
                                                true,
                                                true
                                        );
                                ((EvretroActivity) getActivity()).addFragment(R.id.home_container_layout,
                                        offerSlideUpFragment);
                            }
                        }
                    } else {
                        // Every other section goes to redirectToSection, which acts only on
                        // Favorites and History.
                        redirectToSection(sectionToDisplay);
                    }
                }
            } else if (requestCode == 5)  {
                if (getActivity() instanceof HomeActivity) {
                    Intent myOrdersIntent = new Intent(getActivity(), NavOrderActivity.class);
                    myOrdersIntent.putExtras(data);
                    startActivity(myOrdersIntent);
                }
            } else if (requestCode == ACTIVITY_REQUEST_MOBILE_PAY) {
                redirectToMobileSection();
            } else if (requestCode == ACTIVITY_REQUEST_NOTIFICATIONS) {
                // after login redirecting to notification screen
                final NotificationFragment notificationFragment =
                        new NotificationFragment();
                ((EvretroActivity) requireActivity())
                        .addFragment(R.id.home_container_layout, notificationFragment);
            } else if (requestCode == TutorialActivity.VIEW_TUTORIAL) {
                // The tutorial finished with OK, so the offers panel opens in the same form as the
                // direct path for returning users.
                final OfferSlideUpFragment offerSlideUpFragment =
                        OfferSlideUpFragment.Companion.newInstance(
                                false,
                                true,
                                true
                        );
                ((EvretroActivity) requireActivity()).addFragment(R.id.home_container_layout,
                        offerSlideUpFragment);
            }
        }
    }

    /**
     * Only Favorites and History are handled; any other section, including null, does nothing.
     */
    private void redirectToSection(AccountSectionsActivity.AccountSection accountSection) {
        if (accountSection == AccountSectionsActivity.AccountSection.Favorites) {
            final EvretroFragment evretroFragment = getFragmentForSection(AccountSectionsActivity.AccountSection.Favorites);
            // Request code 5 marks this fragment as target, so the child's result comes back to
            // onActivityResult's code 5 branch.
            evretroFragment.setTargetFragment(this, 5);
            ((EvretroActivity) getActivity()).addFragment(R.id.home_container_layout, evretroFragment);
        } else if (accountSection == AccountSectionsActivity.AccountSection.History) {
            final EvretroFragment evretroFragment = getFragmentForSection(AccountSectionsActivity.AccountSection.History);
            evretroFragment.setTargetFragment(this, 5);
            ((EvretroActivity) getActivity()).addFragment(R.id.home_container_layout, evretroFragment);
        }
    }

    /**
     * OFFERS maps to the Offers section; both rewards states and a null state map to
     * RewardsAndOffers.
     */
    private AccountSectionsActivity.AccountSection getOffersSectionForState() {
        if (mState == AccountOffersState.OFFERS) {
            return AccountSectionsActivity.AccountSection.Offers;
        } else {
            return AccountSectionsActivity.AccountSection.RewardsAndOffers;
        }
    }

    /**
     * Builds the fragment for a section. Callers pass only the four sections handled below,
     * because the fragment is handed straight to addFragment.
     */
    private EvretroFragment getFragmentForSection(AccountSectionsActivity.AccountSection section) {
        switch (section) {
            case Favorites:
                return new AccountFavoritesFragment();

            case History:
                return RewardOrderHistoryFragment.newInstance(0);

            case Settings:
                return SettingsFragment.Companion.newInstance();

            case HelpAndFeedback:
                String countryCode = SupportLinks.getDefaultCountryCodeForLink(mCustomerCore);
                return ContactUsFragment.Companion.newInstance(countryCode);
            // Offers, MobilePay, Notifications and any other section return null.
            default:
                return null;
        }
    }

    /**
     * A signed-in user goes to the loyalty rewards activity when the loyalty flag is on, otherwise
     * to the offers tutorial or panel. A logged-out user goes to login with the section from
     * getOffersSectionForState.
     */
    private final View.OnClickListener mOffersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AccountSectionsActivity.AccountSection accountSection = getOffersSectionForState();

            if (mCustomerCore.isUserLoggedIn()) {

                if (RemoteConfigValues.getLoyaltyMobileFlag()) { // Starts Loyalty Rewards and Offers Activity.
                    Intent rewardOfferIntent = new Intent(getActivity(), RewardOfferActivity.class);
                    rewardOfferIntent.putExtra("from_order_page", true);
                    rewardOfferIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, -1);
                    // Started on the activity, not the fragment, so request 1209 is delivered to
                    // the host's onActivityResult.
                    getActivity().startActivityForResult(rewardOfferIntent, 1209);
                    mAnalyticsCore.trackGenericClickEventWithPageTypeClick("Rewards", "Reward store", "Account", "Account");
                } else {  // show the offers tutorial the first time, otherwise the offers screen
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                    if (preferences.getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true)) {

                        Intent intent = new Intent(requireContext(), TutorialActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, TutorialActivity.VIEW_TUTORIAL);
                    } else {
                        final OfferSlideUpFragment offerSlideUpFragment =
                                OfferSlideUpFragment.Companion.newInstance(
                                        false,
                                        true,
                                        true
                                );
                        ((EvretroActivity) requireActivity()).addFragment(R.id.home_container_layout,
                                offerSlideUpFragment);
                    }
                }

            } else {
                // The same click event is tracked whether or not the user is signed in.
                mAnalyticsCore.trackGenericClickEventWithPageTypeClick("Rewards", "Reward store", "Account", "Account");
                showLoginDialog(accountSection);
                // Disabling the row keeps a second tap from starting a second login; the onResume
                // rebinding re-enables it.
                v.setClickable(false);
            }
        }
    };

    /**
     * Signed-in users get the favorites fragment added to the container; others go to login, and
     * onActivityResult then opens Favorites.
     */
    private final View.OnClickListener mFavoritesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCustomerCore.isUserLoggedIn()) {
                AccountSectionsActivity.AccountSection section = AccountSectionsActivity.AccountSection.Favorites;
                redirectToSection(section);
            } else {
                showLoginDialog(AccountSectionsActivity.AccountSection.Favorites);
                v.setClickable(false);
            }
        }
    };

    private final View.OnClickListener mHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCustomerCore.isUserLoggedIn()) {
                AccountSectionsActivity.AccountSection section = AccountSectionsActivity.AccountSection.History;
                redirectToSection(section);
            } else {
                showLoginDialog(AccountSectionsActivity.AccountSection.History);
                v.setClickable(false);
            }
        }
    };

    /**
     * Signed-in users open the payment screen directly; others sign in with request code 6, whose
     * OK result opens the payment screen.
     */
    private final View.OnClickListener mMobilePayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mCustomerCore.isUserLoggedIn()) {
                redirectToMobileSection();
            } else {
                boolean useNewOnboardingFlow = RemoteConfigValues.getShouldUseNewOnboardingFlow();
                Class<?> onboardingActivityClass = OnboardingFlowChooser.getOnboardingClassByFlag(useNewOnboardingFlow);
                final Intent loginIntent = new Intent(getActivity(), onboardingActivityClass);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                loginIntent.putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.MobilePay);
                // Uses ACTIVITY_REQUEST_MOBILE_PAY instead of 4762 so that onActivityResult goes
                // straight to the payment screen without reading the section extra.
                startActivityForResult(loginIntent, ACTIVITY_REQUEST_MOBILE_PAY);
                v.setClickable(false);
            }
        }
    };

    /**
     * Settings needs no login, so the fragment is added at once.
     */
    private final View.OnClickListener mSettingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final EvretroFragment settingsFragment = getFragmentForSection(AccountSectionsActivity.AccountSection.Settings);
            ((EvretroActivity) getActivity()).addFragment(R.id.home_container_layout, settingsFragment);
        }
    };

    /**
     * Needs no login; the ContactUsFragment is built with the country code from SupportLinks for
     * the current customer.
     */
    private final View.OnClickListener mHelpAndFeedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final EvretroFragment contactUsFragment = getFragmentForSection(AccountSectionsActivity.AccountSection.HelpAndFeedback);
            ((EvretroActivity) getActivity()).addFragment(R.id.home_container_layout, contactUsFragment);
        }
    };

    private final View.OnClickListener mRedeemCreditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), QaAutomationTextBoxActivity.class));
        }
    };

    /**
     * Bound only for signed-in users outside the US in onCreateView; it opens the recent orders
     * slide-up panel.
     */
    private final View.OnClickListener mRecentOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RecentSlideUpFragment recentSlideUpFragment = new RecentSlideUpFragment();
            ((EvretroActivity)requireActivity()).addFragment(R.id.home_container_layout,
                    recentSlideUpFragment);
        }
    };

    /**
     * Signed-in users get a tracked click and the notification fragment; others sign in with
     * request code 7, whose OK result adds the same fragment.
     */
    private final View.OnClickListener mNotificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCustomerCore.isUserLoggedIn()) {
                mAnalyticsCore.trackButtonClickEvent("Notification","Notification", "account");
                NotificationFragment notificationFragment = new NotificationFragment();
                ((EvretroActivity) requireActivity())
                        .addFragment(R.id.home_container_layout, notificationFragment);
            } else {
                boolean isUseNewOnboardingFlow = RemoteConfigValues.getShouldUseNewOnboardingFlow();
                Class<?> onboardingActivityClass =
                        OnboardingFlowChooser.getOnboardingClassByFlag(isUseNewOnboardingFlow);
                final Intent loginIntent = new Intent(getActivity(), onboardingActivityClass);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                loginIntent.putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA,
                        AccountSectionsActivity.AccountSection.Notifications);
                // After this call the row is disabled; onResume rebinds this listener.
                startActivityForResult(loginIntent, ACTIVITY_REQUEST_NOTIFICATIONS);
                view.setClickable(false);
            }
        }
    };

    /**
     * OFFERS is the plain offers case, and the two rewards states share the rewards-and-offers
     * title and section.
     */
    public enum AccountOffersState {
        OFFERS,
        REWARDS_AND_OFFERS_ENROLLED,
        REWARDS_AND_OFFERS_AVAILABLE
    }

    /**
     * Only when accessibility is on, gives each row a spoken position of the form text,
     * R.string.comma_string, position, spaced_string, ada_of, spaced_string and total. For
     * example, with privacy enabled the offers row ends in 1 of 8 and privacy in 7 of 8.
     */
    private void setAccessibilityWithRowCount() {
        if (PresentationUtil.isAccessibilityEnabled() && getContext() != null) {
            // Seven rows are always counted, plus one for privacy when enabled, so the total is 7
            // or 8.
            int rowCount = 7;
            if (isPrivacyScreenEnabled) {
                rowCount = rowCount + 1;
            }
            mOffersTextView.setContentDescription(mOffersTextView.getText() + getContext().getString(R.string.comma_string) + "1" + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
            mMobileTextView.setContentDescription(mMobileTextView.getText() + getContext().getString(R.string.comma_string) + "2" + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
            mFavoritesTextView.setContentDescription(mFavoritesTextView.getText() + getContext().getString(R.string.comma_string) + "3" + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
            mNotificationTextView.setContentDescription(mNotificationTextView.getText() + getContext().getString(R.string.comma_string) + "4" + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
            mHistoryTextView.setContentDescription(mHistoryTextView.getText() + getContext().getString(R.string.comma_string) + "5" + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
            mAccountSettingsTextView.setContentDescription(mAccountSettingsTextView.getText() + getContext().getString(R.string.comma_string) + "6" + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
            if (isPrivacyScreenEnabled) {
                mPrivacyTextView.setContentDescription(mPrivacyTextView.getText() + getContext().getString(R.string.comma_string) + "7" + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
            }
            // Contact us is always spoken as the last row, using the total as its position: 7 of 7
            // without privacy, 8 of 8 with it; its label is the lowercased contact_us string, not
            // the view text.
            mContactUsTextView.setContentDescription(getContext().getString(R.string.contact_us).toLowerCase() + getContext().getString(R.string.comma_string) + rowCount + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.ada_of) + getContext().getString(R.string.spaced_string) + rowCount);
        }
    }

    /**
     * Acts only while the fragment is added, and reads the value again from RemoteConfigValues
     * instead of using the changed key.
     */
    private final FeatureFlagChangeListener communicationPrefFlagListener = flagKey -> {
        if (flagKey.equalsIgnoreCase(RemoteConfigKeys.communicationPrefKey) && isAdded()) {
            ViewExtensionsKt.setVisibleIf(mLLNotificaltion, RemoteConfigValues.getCommunicationPrefFlag());
        }
    };

    /**
     * Re-runs the same region check used at view creation, only while the fragment is added.
     */
    private final FeatureFlagChangeListener contactUsFlagListener = flagKey -> {
        if (flagKey.equalsIgnoreCase(RemoteConfigKeys.CONTACT_US_KEY) && isAdded()) {
            checkContactUsFlag();
        }
    };

    /**
     * The row and its divider always share visibility, so a hidden row leaves no stray divider.
     */
    private void checkContactUsFlag() {
        ViewExtensionsKt.setVisibleIf(mContactUsTextView, getContactUsFlag());
        ViewExtensionsKt.setVisibleIf(mContactUSDivider, getContactUsFlag());
    }


    /**
     * Shows contact us when at least one of call, chat or feedback is available for the region.
     * For example, US with call and chat off but feedback on returns true.
     */
    private boolean getContactUsFlag() {
        ContactUsFlag contactUsFlag = RemoteConfigValues.getMobileContactUs();
        boolean showContactUs = false;

        // Every non-US region uses the Canada settings.
        if (LocaleUtil.isUSRegion()) {
            showContactUs = contactUsFlag.getCountryUS().isCallAvailable() ||
                    contactUsFlag.getCountryUS().isChatAvailable() ||
                    contactUsFlag.getCountryUS().isFeedbackAvailable();
        } else {
            showContactUs = contactUsFlag.getCountryCanada().isCallAvailable() ||
                    contactUsFlag.getCountryCanada().isChatAvailable() ||
                    contactUsFlag.getCountryCanada().isFeedbackAvailable();
        }

        return showContactUs;
    }

    /**
     * Unregisters both flag listeners before the view is torn down, matching the registration in
     * onViewCreated; a failing client only prints the exception.
     */
    @Override
    public void onDestroyView() {
        try {
            LDClient.get().unregisterFeatureFlagListener(RemoteConfigKeys.communicationPrefKey, communicationPrefFlagListener);
            LDClient.get().unregisterFeatureFlagListener(RemoteConfigKeys.CONTACT_US_KEY, contactUsFlagListener);
        } catch (LaunchDarklyException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * A fixed label returned for the AnalyticsAble contract.
     */
    @NotNull
    @Override
    public String getFragmentTabButton() {
        return "Account Tab Button";
    }
}

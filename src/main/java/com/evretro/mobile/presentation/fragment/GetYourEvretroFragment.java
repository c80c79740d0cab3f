/*
 * Shows a two-page order screen with a tab strip, an optional offer or reward banner and a
 * delivery-fee notice. Page 0 is pickup and page 1 is delivery. onCreateView reads the optional
 * offer, builds the pager and sets the page listener. onViewCreated binds the banner views and
 * registers a LaunchDarkly flag listener, which onDestroyView removes. The static SELECTED_TAB is
 * shared across instances: it becomes delivery when a signed-out user picks page 1 and login
 * starts, and a failed login sends the pager back to page 0. Outside the US region the tabs are
 * hidden and swiping is disabled.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evretro.mobile.presentation.activity.LoginActivity;
import com.launchdarkly.sdk.android.FeatureFlagChangeListener;
import com.launchdarkly.sdk.android.LDClient;
import com.launchdarkly.sdk.android.LaunchDarklyException;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.activity.NavHomeActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.adapter.GetYourEvretroPagerAdapter;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.CustomViewPagerEqualHeight;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.slidingtab.SlidingTabLayout;

import java.util.Objects;

public class GetYourEvretroFragment extends EvretroFragment implements SlidingTabLayout.TabColorizer {

    /**
     * Returned by getFragmentTag; it is the simple class name, so every instance shares the same
     * tag.
     */
    public static final String FRAGMENT_TAG = GetYourEvretroFragment.class.getSimpleName();

    private CustomViewPagerEqualHeight mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private CardView mOfferLayout;
    private TextView horizontalLine;
    private CustomerCore mCustomerCore;
    /**
     * Null when built with the no-argument factory or when no offer was passed, and the toolbar
     * code then always takes its plain, no-banner branch.
     */
    private Offer mOffer;
    private TextView mTvOfferTitle, freeDeliveryText;
    private IntroBoldTextView offerOrRewardText;
    /**
     * These are static, so the last tab choice outlives this instance and is read again by
     * onResume and onActivityResult; it starts as "PickUp".
     */
    public static String SELECTED_TAB = "PickUp", TABNAMEDELIVERY = "Delivery", TABNAMEPICKUP = "PickUp";
    private AnalyticsCore mAnalyticsCore;

    public static GetYourEvretroFragment newInstance() {
        return new GetYourEvretroFragment();
    }

    /**
     * The key "offer_argument" must match the one read back in onCreateView, or the offer is
     * silently lost.
     */
    public static GetYourEvretroFragment newInstance(Offer offer) {
        GetYourEvretroFragment myFragment = new GetYourEvretroFragment();

        Bundle args = new Bundle();
        args.putParcelable("offer_argument", offer);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        setHasOptionsMenu(true);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are absent for the no-argument factory, so mOffer keeps its null default.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("offer_argument")) {
                mOffer = bundle.getParcelable("offer_argument");
            }
        }
        View savedInstanceView = inflater.inflate(R.layout.fragment_get_your_evretro, container, false);
        mSlidingTabLayout = savedInstanceView.findViewById(R.id.salad_sliding_tabs_layout);
        horizontalLine = savedInstanceView.findViewById(R.id.horizontal_line);
        mViewPager = savedInstanceView.findViewById(R.id.info_view_pager);

        // Outside the US only page 0 is reachable, because the strip and divider are hidden and
        // swiping is turned off.
        if (!LocaleUtil.isUSRegion()) {
            horizontalLine.setVisibility(View.GONE);
            mSlidingTabLayout.setVisibility(View.GONE);
            mViewPager.disableScroll(true);
        }

        // The adapter needs an attached activity; when detached, the pager gets no adapter, tabs
        // or page listener.
        if (getActivity() != null) {
            final GetYourEvretroPagerAdapter pagerAdapter = new GetYourEvretroPagerAdapter(getActivity(),
                    getParentFragmentManager(), mOffer);

            mSlidingTabLayout.setCustomTabView(R.layout.view_pickup_delivery_tab, 0);
            mSlidingTabLayout.setCustomTabColorizer(this);
            mViewPager.setAdapter(pagerAdapter);

            // A limit equal to the page count keeps every page alive, so switching tabs never
            // rebuilds a page.
            mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            mViewPager.setClipChildren(false);
            mViewPager.measure(-1, -1);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int pagePosition) {
                    if (pagePosition == 1) {
                        if (!CoreConfig.customerCoreInstance().isUserLoggedIn()) {
                            SELECTED_TAB = TABNAMEDELIVERY;
                            navigateToLogin();
                        }
                    } else {
                        SELECTED_TAB = TABNAMEPICKUP;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // The strip is linked to the pager only in the US region, matching the hiding done
            // above.
            if (LocaleUtil.isUSRegion()) {
                mSlidingTabLayout.setViewPagerForNutrition(mViewPager);
            }
        }
        return savedInstanceView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mCustomerCore = CoreConfig.customerCoreInstance();
        mOfferLayout = view.findViewById(R.id.layout_offer);
        mTvOfferTitle = view.findViewById(R.id.tv_offer_title);
        offerOrRewardText = view.findViewById(R.id.reward_offer_text);
        freeDeliveryText = view.findViewById(R.id.free_delivery_text);

        // LDClient.get() throws LaunchDarklyException when the client is not initialised; the
        // error is only logged, and the fee text then refreshes only on resume.
        try {
            LDClient.get().registerFeatureFlagListener(RemoteConfigKeys.deliveryFeeKey, listener);
        } catch (LaunchDarklyException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mAnalyticsCore.trackScreenView("Start Your Order \u2013 Wendy\u2019s", getClass().getSimpleName()
                , "Start Your Order \u2013 Wendy\u2019s", PageType.ORDER.getValue());
        // Marked on every resume so survey logic knows the user is in the order flow.
        SurveyManager.inOrderFlow = true;
        setGetYourEvretroConfigurationToolbar(getActivity());

        // Refreshed each time, since the remote-config fee or the store location may have changed
        // while the screen was away.
        addDeliveryFee();

        // The region can change while paused, so the layout is resynced in both directions, using
        // the divider's visibility as the record of which mode is showing.
        if (isAdded()) {
            if (!LocaleUtil.isUSRegion()) {
                if (horizontalLine.getVisibility() == View.VISIBLE) {
                    horizontalLine.setVisibility(View.GONE);
                    mSlidingTabLayout.setVisibility(View.GONE);
                    mViewPager.disableScroll(true);
                    // With the tabs now hidden, a user left on delivery is moved back to page 0
                    // after 50 ms, because that is the only page still reachable.
                    if (SELECTED_TAB.equals(TABNAMEDELIVERY)) {
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mSlidingTabLayout.getViewPager() != null) {
                                        mSlidingTabLayout.getViewPager().setCurrentItem(0);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }, 50);
                    }
                }
            } else if (horizontalLine.getVisibility() == View.GONE) {
                // On returning to the US region, the tabs and swiping come back and the strip is
                // relinked to the pager.
                horizontalLine.setVisibility(View.VISIBLE);
                mSlidingTabLayout.setVisibility(View.VISIBLE);
                mViewPager.disableScroll(false);
                mSlidingTabLayout.setViewPagerForNutrition(mViewPager);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This needs the host's menu to already hold the bag item, since findItem returns null
        // otherwise.
        menu.findItem(R.id.bag).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result restyles the toolbar. Any other result
        // while delivery is selected and the user is still signed out sends the pager to page 0
        // after 50 ms, so delivery never stays open for a signed-out user.
        if (resultCode == Activity.RESULT_OK) setGetYourEvretroConfigurationToolbar(getActivity());
        else if (SELECTED_TAB.equals(TABNAMEDELIVERY)) {
            CustomerCore customerCore = CoreConfig.customerCoreInstance();
            if (!customerCore.isUserLoggedIn()) {
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mSlidingTabLayout.getViewPager() != null) {
                                mSlidingTabLayout.getViewPager().setCurrentItem(0);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 50);
            }
        }
    }

    /**
     * This does nothing unless the host is NavHomeActivity. Offer styling needs the offer-funnel
     * flag, a non-null offer and a signed-in user, all three together. Rewards always get the
     * reward colours. Plain offers use the menu-selected toolbar tint only in the US, and the
     * reward tint elsewhere.
     */
    private void setGetYourEvretroConfigurationToolbar(final Activity activity) {
        if (activity instanceof NavHomeActivity) {
            if (EvretroActivity.Companion.getIN_OFFER_FUNNEL() && mOffer != null && mCustomerCore.isUserLoggedIn()) {
                // The banner is shown only in the US, but its text and icon are still set in other
                // regions.
                if (LocaleUtil.isUSRegion())
                    mOfferLayout.setVisibility(View.VISIBLE);
                boolean isReward = mOffer.getIsReward();
                if (isReward) {
                    // requireContext throws if the fragment is detached, unlike the getContext
                    // checks that follow.
                    offerOrRewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ic_point_large), null, null, null);
                    if (getContext() != null) {
                        offerOrRewardText.setText(getContext().getString(R.string.reward));
                        offerOrRewardText.setTextColor(ContextCompat.getColor(getContext(), R.color.onboarding_curtain_reward_title));
                    }
                    ((NavHomeActivity) activity).configureToolbarCapsSentence(getString(R.string.get_your_wendy_s), ContextCompat.getColor(activity, R.color.white), R.drawable.ic_back_arrow_without_bubble, ContextCompat.getColor(activity, R.color.onboarding_curtain_reward_title));
                    if (getActivity() instanceof EvretroActivity) {
                        EvretroActivity evretroActivity = (EvretroActivity) getActivity();
                        evretroActivity.setStatusBarColor(R.color.onboarding_curtain_reward_title);
                    }
                } else {
                    if (getContext() != null) {
                        offerOrRewardText.setText(getContext().getString(R.string.offer_title));
                        offerOrRewardText.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_selected_color));
                    }
                    offerOrRewardText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.offericonsmall), null, null, null);
                    if (LocaleUtil.isUSRegion()) {
                        if (getActivity() instanceof NavHomeActivity) {
                            ((NavHomeActivity) activity).configureToolbarCapsSentence(getString(R.string.get_your_wendy_s), ContextCompat.getColor(activity, R.color.white), R.drawable.ic_back_arrow_without_bubble, ContextCompat.getColor(activity, R.color.menu_text_selected_color));
                        }
                        if (getActivity() instanceof EvretroActivity) {
                            EvretroActivity evretroActivity = (EvretroActivity) getActivity();
                            evretroActivity.setStatusBarColor(R.color.offer_text_color);
                        }
                    } else {
                        if (getActivity() instanceof NavHomeActivity) {
                            ((NavHomeActivity) activity).configureToolbarCapsSentence(getString(R.string.get_your_wendy_s), ContextCompat.getColor(activity, R.color.white), R.drawable.ic_back_arrow_without_bubble, ContextCompat.getColor(activity, R.color.onboarding_curtain_reward_title));
                        }
                        if (getActivity() instanceof EvretroActivity) {
                            EvretroActivity evretroActivity = (EvretroActivity) getActivity();
                            evretroActivity.setStatusBarColor(R.color.onboarding_curtain_reward_title);
                        }
                    }
                }
                // The title is set for both rewards and offers, after the styling branch.
                mTvOfferTitle.setText(mOffer.getOfferTitle());
            } else {
                ((NavHomeActivity) activity).configureToolbar(getString(R.string.get_your_wendy_s), ContextCompat.getColor(activity, R.color.white), R.drawable.ic_back_arrow_without_bubble, ContextCompat.getColor(activity, R.color.onboarding_curtain_reward_title));
                // Reached when any of the three conditions fails, for example a signed-in user
                // holding an offer but outside the offer funnel. This path uses configureToolbar
                // rather than the caps-sentence variant.
                mOfferLayout.setVisibility(View.GONE);
                if (getActivity() instanceof EvretroActivity) {
                    EvretroActivity evretroActivity = (EvretroActivity) getActivity();
                    evretroActivity.setStatusBarColor(R.color.onboarding_curtain_reward_title);
                }
            }
        }

    }

    @Override
    public int getIndicatorColor(int position) {
        // Returns 0, a fully transparent ARGB colour, when the fragment is detached and no context
        // is available to resolve the resource.
        if (getContext() != null)
            return ContextCompat.getColor(getContext(), R.color.take_shot_red_circle_color);
        else
            return 0;
    }

    @Override
    public int getDividerColor(int position) {
        // 0 is fully transparent as an ARGB colour, for every position.
        return 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the toolbar is restyled here
        // instead.
        if (!hidden) {
            setGetYourEvretroConfigurationToolbar(getActivity());
        }
    }

    /**
     * Flag changes can arrive after the fragment is detached; the isAdded guard keeps the callback
     * away from views that are no longer attached.
     */
    private final FeatureFlagChangeListener listener = flagKey -> {
        if (!isAdded()) {
            return;
        }
        addDeliveryFee();
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Uses the same key and listener as the registration in onViewCreated, so callbacks
            // stop once the view is gone.
            LDClient.get().unregisterFeatureFlagListener(RemoteConfigKeys.deliveryFeeKey, listener);
        } catch (LaunchDarklyException e) {
            e.printStackTrace();
        }
    }

    private void addDeliveryFee() {
        // The notice shows only in the US region, with a context, and when the remote fee flag has
        // a non-null English value; otherwise it is hidden.
        if (LocaleUtil.isUSRegion() && getContext() != null && RemoteConfigValues.Companion.getDeliveryFeeFlag().getEn() != null) {
            // The text language comes from the bag's store location. With no location, the text is
            // left as it was but still made visible.
            if (CoreConfig.shoppingBagCoreInstance() != null && CoreConfig.shoppingBagCoreInstance().getLocation() != null) {
                String local = LocaleUtil.getDefaultLocaleForLocation(Objects.requireNonNull(
                                CoreConfig.shoppingBagCoreInstance()
                                        .getLocation()))
                        .getLanguage();
                freeDeliveryText.setText(AlertUtil.initTextBasedOnLanguage(RemoteConfigValues.Companion.getDeliveryFeeFlag(), local));
            }
            ConstraintSet constraints = new ConstraintSet();
            constraints.setVisibility(R.id.free_delivery_text, ConstraintSet.VISIBLE);
            constraints.setVisibilityMode(R.id.free_delivery_text, ConstraintSet.VISIBLE);
            freeDeliveryText.setVisibility(View.VISIBLE);
        } else {
            ConstraintSet constraints = new ConstraintSet();
            constraints.setVisibility(R.id.free_delivery_text, ConstraintSet.GONE);
            constraints.setVisibilityMode(R.id.free_delivery_text, ConstraintSet.GONE);
            freeDeliveryText.setVisibility(View.GONE);
        }
    }

    private void navigateToLogin() {
        // Picks the onboarding activity from a remote-config flag.
        Class onboardingClass =
                OnboardingFlowChooser.getOnboardingClassByFlag(
                        RemoteConfigValues.getShouldUseNewOnboardingFlow());
        Intent intent = new Intent(getActivity(), onboardingClass);
        // The outcome of this login comes back through onActivityResult, which restyles the
        // toolbar or resets the tab.
        startActivityForResult(intent, LoginActivity.ACTIVITY_REQUEST_LOGIN);
    }
}

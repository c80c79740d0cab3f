/*
 * Hosts a tab pager with a rewards-store page and an offers page. Which pages appear depends on
 * the type argument and a remote-config loyalty flag. RewardsOffersHandler fetches the data and
 * calls back into the handle* methods, which pass results to the child RewardsStoreFragment, the
 * child OffersLoyaltyFragment and the points label. onViewCreated runs init, which builds the
 * pager, label and children; onResume and every callback use them, so init has to come first. A
 * separate indicator view, half as wide as the tab strip, follows the pager scroll, and
 * onActivityResult handles the results of the scan, offer-use and other screens this fragment
 * starts.
 */
package com.evretro.mobile.presentation.fragment;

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
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.evretro.mobile.presentation.activity.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.responses.LoyaltyProgressResponse;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OfferScanActivity;
import com.evretro.mobile.presentation.activity.OffersActivity;
import com.evretro.mobile.presentation.activity.RewardOfferActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.adapter.RewardsOfferTabFragmentAdapter;
import com.evretro.mobile.presentation.contracts.RewardsOffersContract;
import com.evretro.mobile.presentation.contracts.UpdateRewardPointCallback;
import com.evretro.mobile.presentation.handlers.RewardsOffersHandler;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.RewardItem;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class RewardsOffersFragment extends EvretroFragment implements
        RewardsOffersContract.ViewModelHandler, Runnable, UpdateRewardPointCallback {

    public static final int USE_OFFER_KEY = 4321;
    public static final int FROM_SCAN_EARNED = 101;
    public static final int UPLOAD_OFFER_REQUEST = 201;
    public static final int OFFERS_TAB = 2;

    public static final String CALL_FROM_FRAGMENT = "call_from";
    public static final String OFFER_EXTRA = "EXTRA_OFFER";
    public static final String REWARDS_OFFER_EXTRA = "EXTRA_REWARDS_OFFER";
    public static final String SELECTED_OFFER = "selected_offer";
    public static final String SELECTED_BUTTON_KEY = "selectedButton";
    public static final String BUTTON_KEY_ORDER = "orderButtonKey";
    public static final String OFFER_CLICK_FROM_HOME = "offer_click_from_home";
    public static final String FROM_UPLOADED_OFFER = "from_uploaded_offer";
    public static final String OFFER_OR_REWARDS = "offer_or_rewards";
    public static final String LOYALTY_REWARD_POINTS = "loyalty_reward_points";

    private static final String SELECTED_OFFER_KEY = "selectedOffer";

    public static final String PREFS_OFFER_INTERSTITIAL_DISABLE = "prefs_offer_interstitial_disable";
    private static final String FRAGMENT_TAG = "RewardsOffersFragment";
    public static final String ACTIVITY_SIMPLE_NAME = FRAGMENT_TAG + "Activity";

    //Declare UI
    private TextView mTvRewardsPoints;
    private FrameLayout mFramesForTab;
    private ViewPager mViewPager;
    private TabLayout mTabs;
    private View mIndicator;
    private ConstraintLayout uploadOfferLayout;
    private TextView uploadOffeerButton;

    //Declare Instance Variable
    private View mRootView;

    /**
     * Mode read from OFFER_OR_REWARDS in init. 0 shows only rewards and 1 shows only offers. 2
     * (OFFERS_TAB) shows both pages and opens on offers. Any other value shows both pages, or only
     * offers when the loyalty flag is off. The indicator post in init resets 2 to -1 after the
     * first layout.
     */
    private int mType = -1;
    /**
     * Half the tab strip width, set only after the tabs are laid out. Until then it is 0, so early
     * scroll callbacks put the indicator at margin 0.
     */
    private int indicatorWidth;
    /**
     * Starts from the LOYALTY_REWARD_POINTS argument, or -1 when arguments exist without that key.
     * Each progress response replaces it and forwards the new value to the rewards store.
     */
    private int mLoyaltyPoints = 0;

    //Declare member Objects
    private SharedPreferences mPreferences;
    private RewardsOfferTabFragmentAdapter adapter;
    private RewardsStoreFragment mRewardsStoreFragment;
    private OffersLoyaltyFragment mOffersLoyaltyFragment;
    private RewardsOffersContract.EventHandler mHandler;

    @NonNull
    public static RewardsOffersFragment newInstance() {
        return new RewardsOffersFragment();
    }

    //create new instance of fragment
    public static RewardsOffersFragment newInstance(int type) {
        RewardsOffersFragment offersFragment = new RewardsOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(OFFER_OR_REWARDS, type);
        offersFragment.setArguments(bundle);
        return offersFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set SharedPreferences
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The handler gets this fragment as its view callback. It has to exist before onResume,
        // which calls it.
        mHandler = new RewardsOffersHandler(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_rewards_offers, container, false);

        setHasOptionsMenu(true);

        // When opened from the order page, the points label's top margin is set to zero. Inside
        // OffersActivity, the toolbar is also reconfigured with home image 0.
        if (getArguments() != null && getArguments().getBoolean("from_order_page", false)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRootView.findViewById(R.id.text_rewards_point).getLayoutParams();
            params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            mRootView.findViewById(R.id.text_rewards_point).setLayoutParams(params);

            if (getActivity() instanceof OffersActivity) {
                ((OffersActivity) getActivity()).configureToolbar();
                ((OffersActivity) getActivity()).setHomeImage(0);
            }
        }

        uploadOfferLayout = mRootView.findViewById(R.id.item_cta_layout_save);
        uploadOffeerButton = mRootView.findViewById(R.id.add_button_save);

        // The button opens the scan screen for a result, which onActivityResult handles under
        // UPLOAD_OFFER_REQUEST.
        uploadOffeerButton.setOnClickListener(view -> {
            navigateToUploadOffer();
        });
        return mRootView;
    }

    private void navigateToUploadOffer() {
            startActivityForResult(new Intent(requireActivity(), OfferScanActivity.class), UPLOAD_OFFER_REQUEST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the fragment is hidden, so a fragment kept behind a hide transaction does
        // not refetch. Loyalty progress is fetched only with the flag on and never in offers-only
        // mode 1, where init hides the points label.
        if(!this.isHidden()) {
            if (RemoteConfigValues.getLoyaltyMobileFlag()) {
                if (mType != 1)
                    mHandler.getLoyaltyProgress();
            }

            mHandler.getOffersAndRewards();
            if(getActivity() instanceof EvretroActivity)
                ((EvretroActivity)getActivity()).setStatusBarColor(R.color.onboarding_curtain_reward_title);
            if (mType == 0) {
                configureToolbar(getString(R.string.reward_title), R.drawable.ic_cross_with_bubble);
            } else if (mType == 1) {
                configureToolbar(getString(R.string.offers_title), R.drawable.ic_cross_with_bubble);
            } else {
                if(RemoteConfigValues.getLoyaltyMobileFlag())
                    configureToolbar(getString(R.string.rewards_store), R.drawable.ic_back_arrow_wbubble);
                else
                    configureToolbar(getString(R.string.offers_title), R.drawable.ic_cross_with_bubble);
                // mType is still 2 here only if the indicator post in init has not run yet; after
                // that it is -1 and this jump is skipped.
                if (mType == 2) {
                    mViewPager.setCurrentItem(1);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops any items the host activity added, so no options show with this fragment.
        menu.clear();
    }

    /**
     * Only RewardOfferActivity and OffersActivity hosts are configured; under any other activity
     * this does nothing.
     */
    public void configureToolbar(String title, @DrawableRes int iconDrawableId) {
        if (getActivity() instanceof RewardOfferActivity) {
            ((RewardOfferActivity) getActivity()).configureToolbar(title, iconDrawableId);
        } else if (getActivity() instanceof OffersActivity) {
            ((OffersActivity) getActivity()).configureToolbarCap(title, iconDrawableId, R.color.onboarding_curtain_reward_title);
        }
    }


    private void init(View view) {
        mTabs = view.findViewById(com.evretro.nutritiontool.R.id.tab);
        mIndicator = view.findViewById(com.evretro.nutritiontool.R.id.indicator);
        mViewPager = view.findViewById(com.evretro.nutritiontool.R.id.viewPager);
        mTvRewardsPoints = view.findViewById(R.id.text_rewards_point);
        mFramesForTab = view.findViewById(com.evretro.nutritiontool.R.id.frame_for_tabs);

        if (getArguments() != null) {
            mType = getArguments().getInt(OFFER_OR_REWARDS, -1);
            mLoyaltyPoints = getArguments().getInt(LOYALTY_REWARD_POINTS, -1);
        }
        adapter = new RewardsOfferTabFragmentAdapter(getChildFragmentManager());

        // Both children are always created, even when only one is added to the adapter, so the
        // handle* callbacks always have a target. Both share this fragment's arguments bundle. The
        // store reports point changes back through onRewardPointUpdate.
        mRewardsStoreFragment = new RewardsStoreFragment();
        mRewardsStoreFragment.setMUpdateRewardPointCallback(this);
        mRewardsStoreFragment.setArguments(getArguments());
        mOffersLoyaltyFragment = new OffersLoyaltyFragment();
        mOffersLoyaltyFragment.setArguments(getArguments());

        if (mType == 0) {
            adapter.addFragment(mRewardsStoreFragment, getString(R.string.rewards_heading));
            mFramesForTab.setVisibility(View.GONE);

            // The single-page modes hide the tab frame and instead give the pager a fixed top
            // margin.
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            marginLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.chat_minimized_horizontal_margin), 0, 0);
            mViewPager.setLayoutParams(marginLayoutParams);
            configureToolbar(getString(R.string.reward_title), R.drawable.ic_cross_with_bubble);
        } else if (mType == 1) {
            adapter.addFragment(mOffersLoyaltyFragment, getString(R.string.offers_title));
            mFramesForTab.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            marginLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.chat_minimized_horizontal_margin), 0, 0);
            mViewPager.setLayoutParams(marginLayoutParams);

            mRootView.findViewById(R.id.text_rewards_point).setVisibility(View.GONE);

            configureToolbar(getString(R.string.offers_title), R.drawable.ic_cross_with_bubble);
        } else {
            if (RemoteConfigValues.getLoyaltyMobileFlag()) {
                adapter.addFragment(mRewardsStoreFragment, getString(R.string.rewards_heading));
                adapter.addFragment(mOffersLoyaltyFragment, getString(R.string.offers_title));
                configureToolbar(getString(R.string.rewards_store), R.drawable.ic_back_arrow_wbubble);
            } else {
                adapter.addFragment(mOffersLoyaltyFragment, getString(R.string.offers_title));
                mFramesForTab.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                marginLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.chat_minimized_horizontal_margin), 0, 0);
                mViewPager.setLayoutParams(marginLayoutParams);

                mRootView.findViewById(R.id.text_rewards_point).setVisibility(View.GONE);

                configureToolbar(getString(R.string.offers_title), R.drawable.ic_cross_with_bubble);
            }
        }
        mViewPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mViewPager);
        // There are at most two pages, so a limit of 2 keeps both pages alive while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(2);
        // The tab width is known only after layout, hence the post. For example, tabs 1080 px wide
        // give indicatorWidth 540; in mode 2 the indicator starts at margin 540 under the second
        // tab. mType then drops to -1 so that later page selections refetch.
        mTabs.post(() -> {
            indicatorWidth = mTabs.getWidth() / 2;

            FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
            indicatorParams.width = indicatorWidth;

            if (mType == 2) {
                indicatorParams.leftMargin = indicatorWidth;
                mType = -1;
            }

            mIndicator.setLayoutParams(indicatorParams);
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                // The margin tracks the scroll fraction. For example, position 0, offset 0.5 and
                // width 540 give margin 270, halfway between the tabs.
                params.leftMargin = (int) ((positionOffset + position) * indicatorWidth);
                mIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {

                // The upload bar appears only on page 1 in the US region. It changes only when a
                // page is selected, not when the view is first built.
                if (LocaleUtil.isUSRegion() && position == 1) {
                    uploadOfferLayout.setVisibility(View.VISIBLE);
                    uploadOffeerButton.setText(getContext().getString(R.string.upload_offer));
                    uploadOffeerButton.setContentDescription(getContext().getString(R.string.upload_offer));
                } else {
                    uploadOfferLayout.setVisibility(View.GONE);
                }
                // While mType is still 2, during the first jump to the offers page, selecting a
                // page skips the fetch; onResume already requests offers and rewards.
                if(mType != OFFERS_TAB)
                    mHandler.getOffersAndRewards();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        if (mType == OFFERS_TAB) {
            // The jump to page 1 is posted 10 ms later rather than made directly. onResume also
            // selects page 1 while mType is still 2.
            mViewPager.postDelayed(() -> mViewPager.setCurrentItem(1), 10);
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(R.string.loading_with_ellipsis, null);
    }

    @Override
    public void handleDisposable(Disposable d) {
        addDisposable(d);
    }

    @Override
    public boolean isFirstTimeViewingOffers() {
        // Returns true when the preference has never been written.
        return mPreferences.getBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true);
    }

    @Override
    public void handleRewardsSuccessResponse(List<Offer> rewardList) {
        mRewardsStoreFragment.setMyRewardsData(rewardList);
    }

    @Override
    public void handleOffersSuccessResponse(List<Offer> response) {
        mOffersLoyaltyFragment.setOffersList(response);
    }

    @Override
    public void handleOffersFailureResponse(String failureMessage) {
    }

    @Override
    public void handleRewardProgressResponse(LoyaltyProgressResponse response) {
        // getString needs an attached fragment, so responses that arrive after detach are dropped.
        if (isAdded()) {
            mLoyaltyPoints = response.getCustomerProgress().getProgressAmount();
            mTvRewardsPoints.setText(String.valueOf(response.getCustomerProgress().getProgressAmount()));
            mTvRewardsPoints.setContentDescription(mTvRewardsPoints.getText().toString() + getString(R.string.reward_points));
            mRewardsStoreFragment.setLoyaltyPoints(mLoyaltyPoints);
        }
    }

    @Override
    public void getOfferRewardItemsUsingPromoIdSuccess(RewardItem rewardItem, RewardOfferResponse rewardOfferResponse, String route) {

    }

    @Override
    public void handleRewardFailureResponse(String failureMessage) {
        // On failure the label is cleared rather than left showing old points.
        dismissProgressDialog();
        mTvRewardsPoints.setText("");
    }

    private void initView(List<Offer> offerList) {
        mHandler.trackOfferImpression(offerList);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the scan screen returns an intent carrying its result-code key, that code and
        // intent become the host activity's result and the host closes.
        if (requestCode == UPLOAD_OFFER_REQUEST && data != null &&
                data.hasExtra(OfferScanActivity.Companion.getResultCodeKey())) {
            getActivity().setResult(data.getIntExtra(OfferScanActivity.Companion.getResultCodeKey(), 0), data);
            getActivity().finish();
        }
        // A canceled result for request 10001 backs out of the host activity.
        if (requestCode == 10001 && resultCode == Activity.RESULT_CANCELED) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        switch (requestCode) {
            case USE_OFFER_KEY:
                if (resultCode == Activity.RESULT_OK) {
                    Offer offer = data.getParcelableExtra(OFFER_EXTRA);
                    String buttonKey = data.getStringExtra(SELECTED_BUTTON_KEY);
                    // Only the order button acts, and the key is compared ignoring case. Inside
                    // the funnel, a non-null offer is set on the shopping bag. Outside it, the
                    // offer is set and NavOrderActivity starts with this screen's analytics name.
                    // In both cases the host activity finishes.
                    if (null != buttonKey && buttonKey.equalsIgnoreCase(BUTTON_KEY_ORDER)) {
                        if (isInFunnel()) {
                            if (offer != null) {
                                CoreConfig.shoppingBagCoreInstance().setOffer(offer);
                            }
                        } else {
                            CoreConfig.shoppingBagCoreInstance().setOffer(offer);
                            Intent intent = new Intent(getActivity(), NavOrderActivity.class);
                            intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, ACTIVITY_SIMPLE_NAME);
                            startActivity(intent);
                        }
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }
                break;
            // TakeYourShotFragment uses the same request code 4762 for its onboarding screen.
            // Here, RESULT_OK refreshes loyalty progress when the flag is on, and
            // RESULT_FIRST_USER closes the host.
            case LoginActivity.ACTIVITY_REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    if (RemoteConfigValues.getLoyaltyMobileFlag()) {
                        mHandler.getLoyaltyProgress();
                    }
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
        }
    }

    @Override
    public void run() {
        // Jumps to page mType without animation and places the indicator at mType *
        // indicatorWidth; for example, mType 1 with width 540 gives margin 540. It relies on
        // indicatorWidth being set and mType being a page index.
        mViewPager.setCurrentItem(mType, false);
        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
        indicatorParams.leftMargin = mType * indicatorWidth;
        mIndicator.setLayoutParams(indicatorParams);

    }

    /**
     * RewardsStoreFragment calls this through the callback registered in init. It updates only the
     * label; mLoyaltyPoints stays as it was.
     */
    @Override
    public void onRewardPointUpdate(int updatedPoint) {
        if (isAdded()) {
            mTvRewardsPoints.setText(String.valueOf(updatedPoint));
            mTvRewardsPoints.setContentDescription(mTvRewardsPoints.getText().toString() + getString(R.string.reward_points));
        }

    }

}

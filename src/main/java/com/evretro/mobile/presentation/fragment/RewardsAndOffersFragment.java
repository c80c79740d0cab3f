/*
 * Hosts a two-tab rewards screen where a rewards radio button and an offers radio button decide
 * which child fragment fills the container layout. newInstance stores two flags in the arguments,
 * and onCreateView reads them to check the starting button. initView maps the checked button to a
 * lazily created child and swaps it in through the activity's fragment manager. The shared click
 * listener unchecks the previous button, checks the clicked one and calls initView again, so each
 * tab switch is one replace transaction.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.activity.BagRewardsAndOffersActivity;
import com.evretro.mobile.presentation.fragment.account.AccountRewardsTabFactory;
import com.evretro.mobile.presentation.widget.EvretroRadioButton;

public class RewardsAndOffersFragment extends EvretroFragment {
    private static final int SPAN_SIZE = 2;
    private static final String SHOW_ONLY_AVAILABLE_KEY = "only_available_key";
    private static final String DEFAULT_TAB_OFFERS_KEY = "default_tab_offers_key";
    public static final String FRAGMENT_TAG = RewardsAndOffersFragment.class.getSimpleName();
    public static final String OFFER_EXTRA = "EXTRA_OFFER";


    private EvretroRadioButton mRewardsButton, mOffersButton, mLastRadioChecked;
    private boolean mShowOnlyAvailable;
    private RewardsOffersFragment mRewardsOffersFragment;
    private EvretroFragment mRewardsTabFragment;
    private AvailableRewardsFragment mAvailableRewardsFragment;

    /**
     * setMobileDealsAsDefault true makes the offers tab the starting one, and showOnlyAvailable
     * swaps the full rewards tab for the available-rewards list.
     */
    public static RewardsAndOffersFragment newInstance(boolean showOnlyAvailable, boolean setMobileDealsAsDefault) {
        RewardsAndOffersFragment rewardsAndOffersFragment = new RewardsAndOffersFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_ONLY_AVAILABLE_KEY, showOnlyAvailable);
        args.putBoolean(DEFAULT_TAB_OFFERS_KEY, setMobileDealsAsDefault);
        rewardsAndOffersFragment.setArguments(args);
        return rewardsAndOffersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rewards_and_offers, container, false);

        // These defaults hold when no arguments were set: with args null, the rewards tab starts
        // checked and mShowOnlyAvailable stays false.
        boolean defaultTabOffers = false;
        Bundle args = getArguments();
        if (args != null) {
            mShowOnlyAvailable = args.getBoolean(SHOW_ONLY_AVAILABLE_KEY);
            defaultTabOffers = args.getBoolean(DEFAULT_TAB_OFFERS_KEY);
        }

        mRewardsButton = (EvretroRadioButton) rootView.findViewById(R.id.rewards_and_offers_rewards_button);
        mOffersButton = (EvretroRadioButton) rootView.findViewById(R.id.rewards_and_offers_offers_button);

        InstrumentationCallbacks.setOnClickListenerCalled(mRewardsButton, clickListener);
        InstrumentationCallbacks.setOnClickListenerCalled(mOffersButton, clickListener);

        // The two calls are complementary, so exactly one tab starts checked; for example,
        // setMobileDealsAsDefault true leaves rewards unchecked and offers checked.
        mRewardsButton.setChecked(!defaultTabOffers);
        mOffersButton.setChecked(defaultTabOffers);

        // On recreation the fragment manager restores the child already in the container, so
        // initView is skipped to avoid a second replace; mLastRadioChecked then stays null until
        // the first click.
        if (savedInstanceState == null) {
            initView();
        }
        return rootView;
    }

    /**
     * The rewards button wins if both are checked, and if neither is, no fragment is chosen and
     * nothing is committed. Children are cached in fields, so switching back to a tab reuses the
     * same instance.
     */
    private void initView() {
        EvretroFragment fragmentToShow = null;
        if (mRewardsButton.isChecked()) {
            mLastRadioChecked = mRewardsButton;
            if (mShowOnlyAvailable) {
                if (mAvailableRewardsFragment == null) {
                    // The flag passed tells the child whether the host is
                    // BagRewardsAndOffersActivity.
                    mAvailableRewardsFragment = AvailableRewardsFragment.newInstance(getActivity() instanceof BagRewardsAndOffersActivity);
                }
                fragmentToShow = mAvailableRewardsFragment;
            } else {
                if (mRewardsTabFragment == null) {
                    mRewardsTabFragment = new AccountRewardsTabFactory().create();
                }
                fragmentToShow = mRewardsTabFragment;
            }
        } else if (mOffersButton.isChecked()) {
            mLastRadioChecked = mOffersButton;
            if (mRewardsOffersFragment == null) {
                mRewardsOffersFragment = RewardsOffersFragment.newInstance();
            }
            fragmentToShow = mRewardsOffersFragment;
        }
        // The transaction is skipped when the fragment is detached, since getActivity() returns
        // null then.
        if (fragmentToShow != null && getActivity() != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_rewards_and_offers_container_layout, fragmentToShow, fragmentToShow.getFragmentTag())
                    .commit();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // This is null only when initView has not yet run, as after recreation, so both
            // buttons are cleared because the last checked one is unknown.
            if (mLastRadioChecked != null) {
                mLastRadioChecked.setChecked(false);
            } else {
                mRewardsButton.setChecked(false);
                mOffersButton.setChecked(false);
            }

            EvretroRadioButton currentRadio = (EvretroRadioButton) view;
            currentRadio.setChecked(true);
            initView();
        }
    };
}

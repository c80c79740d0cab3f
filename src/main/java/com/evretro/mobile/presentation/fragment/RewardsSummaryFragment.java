/*
 * Shows a customer's loyalty rewards screen. On each resume it requests a LoyaltySummary from the
 * loyalty core behind a progress dialog, and initView then fills in the phone number, the point
 * count, the selected next reward with an animated progress bar, a two-column grid of available
 * rewards and a list of recent history. A failed request shows an alert that cannot be cancelled,
 * and its OK button closes the hosting activity. The click listeners are attached in initView and
 * open the next-reward fragment or the history section, or add or toggle the loyalty card; the
 * card toggle uses the two ConstraintSets and the flag that initView prepares. The cores come from
 * onCreate and the views from onCreateView, so both must have run before onResume's callback fills
 * anything in.
 */
package com.evretro.mobile.presentation.fragment;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.loyalty.LoyaltyCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.AccountSectionsActivity;
import com.evretro.mobile.presentation.activity.AddRewardCardActivity;
import com.evretro.mobile.presentation.adapter.AvailableRewardsGridRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.RewardHistoryRecyclerAdapter;
import com.evretro.mobile.presentation.model.loyalty.LoyaltySummary;
import com.evretro.mobile.presentation.model.loyalty.Reward;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.BetterRecyclerView;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

public class RewardsSummaryFragment extends EvretroFragment {

    public static final String FRAGMENT_TAG = "RewardsSummaryFragment";
    /**
     * Number of columns in the available-rewards grid built in initView.
     */
    private static final int SPAN_SIZE = 2;

    private AnalyticsCore mAnalyticsCore;
    /**
     * Picks the constraint set for the next card click: false applies mHideConstraints, true
     * applies mShowConstraints, and each click flips it.
     */
    private boolean mIsLoyaltyCardNumberShowing = false;
    /**
     * Chooses between opening the add-card screen and toggling the card number. It is assigned
     * only inside initView's card-details branch, so while that branch is off it keeps its false
     * default.
     */
    private boolean mHasLoyaltyCard = false;
    // Rewards vars
    private LoyaltyCore mLoyaltyCore;
    private CustomerCore mCustomerCore;
    /**
     * Kept from the last summary so nextRewardClick can pass it to NextRewardFragment.
     */
    private int mCurrentPoints;
    /**
     * Null when the summary has no selected reward, and in that case nextRewardClick is not
     * attached.
     */
    private Reward mNextReward;

    //UI elements
    private TextView mPhoneNumber;

    private TextView mCurrentPointsText;
    private TextView mPointsText;
    private ConstraintLayout mNextRewardLayout;
    private ImageView mNextRewardImage;
    private TextView mNextRewardName;
    private TextView mNextRewardPointsNeededText;
    private ProgressBar mNextRewardProgress;
    private TextView mAvailableRewardsEmptyView;
    private BetterRecyclerView mAvailableRewardsRecyclerView;
    private AvailableRewardsGridRecyclerAdapter mAvailableRewardsAdapter;
    private RecyclerView mRewardHistoryRecyclerView;
    private RewardHistoryRecyclerAdapter mRewardHistoryAdapter;
    private TextView mAllActivityText;
    private ConstraintLayout mLoyaltyCardLayout;
    private TextView mHideLoyaltyCardButton;
    private TextView mAddShowLoyaltyCardButton;
    private TextView mLoyaltyCardNumberText;
    private ImageView mLoyaltyCardImage;
    /**
     * Both sets are rebuilt at the end of every initView; the hide set is a snapshot of the card
     * layout as it stands then, and the show set is read from the alternate layout resource.
     */
    private ConstraintSet mHideConstraints;
    private ConstraintSet mShowConstraints;


    /**
     * The argument bundle is empty, because the fragment needs no arguments.
     */
    public static RewardsSummaryFragment newInstance() {
        RewardsSummaryFragment fragment = new RewardsSummaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoyaltyCore = CoreConfig.buildLoyaltyCore();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_rewards_summary, container, false);

        // The views are only cached here; initView writes into them later, so it must not run
        // before this method.
        mPhoneNumber = fragmentView.findViewById(R.id.rewards_summary_phone_number_text);

        // View vars
        mCurrentPointsText = fragmentView.findViewById(R.id.rewards_summary_current_points_text_view);
        mPointsText = fragmentView.findViewById(R.id.rewards_summary_current_points_label_text_view);
        mNextRewardLayout = (ConstraintLayout) fragmentView.findViewById(R.id.choose_reward_layout);
        mNextRewardImage = fragmentView.findViewById(R.id.choose_reward_image_view);
        mNextRewardName = fragmentView.findViewById(R.id.choose_reward_title_text);
        mNextRewardPointsNeededText = fragmentView.findViewById(R.id.choose_points_needed_text);
        mNextRewardProgress = fragmentView.findViewById(R.id.choose_reward_progress_bar);
        mAvailableRewardsEmptyView = fragmentView.findViewById(R.id.rewards_summary_available_rewards_empty_view);
        // The cast to BetterRecyclerView gives access to setEmptyView, which initView uses.
        mAvailableRewardsRecyclerView = (BetterRecyclerView) fragmentView.findViewById(R.id.rewards_summary_available_rewards_recycler_view);
        mRewardHistoryRecyclerView = fragmentView.findViewById(R.id.rewards_summary_recent_activity_recycler_view);
        mAllActivityText = fragmentView.findViewById(R.id.rewards_summary_all_activity_text);
        mLoyaltyCardLayout = fragmentView.findViewById(R.id.rewards_summary_loyalty_card_layout);
        mHideLoyaltyCardButton = fragmentView.findViewById(R.id.rewards_summary_hide_loyalty_card_textview);
        mAddShowLoyaltyCardButton = fragmentView.findViewById(R.id.rewards_summary_show_add_loyalty_card_textview);
        mLoyaltyCardNumberText = fragmentView.findViewById(R.id.rewards_summary_loyalty_card_number_textview);
        mLoyaltyCardImage = fragmentView.findViewById(R.id.rewards_summary_loyalty_card_imageview);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAnalyticsCore.storeLastList("Rewards");
        // The dialog is raised before the request, and each callback path dismisses it once the
        // fragment is still added.
        showProgressDialog(R.string.rewards_loading_summary, null);
        // Runs on every resume, so the screen reloads after returning from the activities this
        // fragment starts.
        mLoyaltyCore.getLoyaltySummary(new CoreBaseResponseListener<LoyaltySummary>() {
            @Override
            public void onCompletionSuccess(LoyaltySummary response) {
                // The callback can arrive after the fragment has been detached, when getString and
                // getResources inside initView would throw; the isAdded check skips that work.
                if (isAdded()) {
                    // The view is filled before the dialog is dismissed, so the dialog covers the
                    // whole update.
                    initView(response);
                    dismissProgressDialog();
                }
            }

            @Override
            public void onCompletionFailure(String error) {
                if (isAdded()) {
                    dismissProgressDialog();
                    // With setCancelable(false), OK is the only way out of the alert, and it
                    // finishes the host activity because the screen has no data to show.
                    new EvretroAlertBuilder(getContext())
                            .setTitle(R.string.error)
                            .setMessage(error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The activity may already be gone by the time the button is
                                    // tapped.
                                    if (getActivity() != null) getActivity().finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Fills every view from one summary and wires the listeners. onResume calls it on each
     * successful load, so the adapters and constraint sets are replaced each time rather than
     * updated.
     */
    void initView(LoyaltySummary loyaltySummary) {
        User user = loyaltySummary.getUserProfile().asUser();
        // A null user skips only the phone and card section; points, rewards and history are still
        // filled below.
        if (user != null) {
            // Loyalty card details are currently always disabled
            Boolean showLoyaltyCardDetails = false;

            mPhoneNumber.setText(String.format(getString(R.string.loyalty_phone_number), user.getLoyaltyPhoneNum()));
            if (showLoyaltyCardDetails) {
                mHasLoyaltyCard = user.getHasLoyaltyCard();
                if (mHasLoyaltyCard) {
                    mLoyaltyCardImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_rewards_card_check));
                    mAddShowLoyaltyCardButton.setText(getString(R.string.show_loyalty_card));
                    // The raw card number is shown through PresentationUtil's formatter.
                    mLoyaltyCardNumberText.setText(PresentationUtil.getFormattedCardNum(user.getLoyaltyCardNum()));
                } else {
                    mLoyaltyCardImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_rewards_card));
                    mAddShowLoyaltyCardButton.setText(getString(R.string.add_loyalty_card));
                }
                mLoyaltyCardImage.setVisibility(View.VISIBLE);
                mAddShowLoyaltyCardButton.setVisibility(View.VISIBLE);

                mPhoneNumber.setGravity(Gravity.START);
            }
        }

        mCurrentPoints = loyaltySummary.getCurrentPoints();
        mCurrentPointsText.setText(String.valueOf(mCurrentPoints));
        // The plural form is chosen by the count and the same count is put into the text; with the
        // common English plural rules, 1 point picks the "one" form and 5 picks the "other" form.
        String pointsText = String.format(getResources().getQuantityString(R.plurals.rewards_points, mCurrentPoints), mCurrentPoints);
        mPointsText.setText(pointsText);

        // Populate next reward layout if a reward is selected
        mNextReward = loyaltySummary.getSelectedReward();
        if (mNextReward != null) {
            GlideApp.with(this).load(mNextReward.getImage()).into(mNextRewardImage);
            mNextRewardName.setText(mNextReward.getName());
            // The points still needed come straight from the summary; they are not computed from
            // mCurrentPoints here.
            int pointsNeeded = loyaltySummary.getPointsNeeded();
            String neededText = String.format(getResources().getQuantityString(R.plurals.rewards_points_number, pointsNeeded), pointsNeeded);
            // The plural text is built first and then put into the sentence template.
            mNextRewardPointsNeededText.setText(String.format(getString(R.string.rewards_next_reward_points_needed), neededText));
            // Max and progress are both scaled by 100, which keeps their ratio and gives the
            // animation finer integer steps. For example, a 250-point reward with 100 current
            // points gives a max of 25000, a target of 10000, and a bar that is 40% full.
            mNextRewardProgress.setMax(mNextReward.getPoints() * 100);
            // With a single value, ofInt animates from the bar's present progress to the target
            // over one second, slowing near the end.
            ObjectAnimator animation = ObjectAnimator.ofInt(mNextRewardProgress, "progress", 100 * mCurrentPoints);
            animation.setDuration(1000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();

            mNextRewardLayout.setOnClickListener(nextRewardClick);
        }

        // Populate available rewards; the empty view shows when there are none
        mAvailableRewardsRecyclerView.setEmptyView(mAvailableRewardsEmptyView);
        mAvailableRewardsAdapter = new AvailableRewardsGridRecyclerAdapter(loyaltySummary.getAvailableRewards());
        // Two columns in a vertical grid; the orientation is set explicitly even though vertical
        // is GridLayoutManager's default.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_SIZE);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAvailableRewardsRecyclerView.setAdapter(mAvailableRewardsAdapter);
        mAvailableRewardsRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off for both lists, so they do not send their own nested-scroll
        // events to a scrolling parent.
        mAvailableRewardsRecyclerView.setNestedScrollingEnabled(false);

        // Populate reward history
        mRewardHistoryAdapter = new RewardHistoryRecyclerAdapter(loyaltySummary.getHistory());
        mRewardHistoryRecyclerView.setAdapter(mRewardHistoryAdapter);
        mRewardHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRewardHistoryRecyclerView.setNestedScrollingEnabled(false);

        // The listeners are attached only after a summary has loaded, so the buttons do nothing
        // before the first successful response.
        mAllActivityText.setOnClickListener(allActivityClick);
        mHideLoyaltyCardButton.setOnClickListener(loyaltyCardClickListener);
        mAddShowLoyaltyCardButton.setOnClickListener(loyaltyCardClickListener);

        mHideConstraints = new ConstraintSet();
        // The snapshot is taken from the live layout, so if a toggle has already changed it, a
        // later reload captures that changed state.
        mHideConstraints.clone(mLoyaltyCardLayout);
        mShowConstraints = new ConstraintSet();
        mShowConstraints.clone(getActivity(), R.layout.view_loyalty_card_alt_layout);
    }

    private View.OnClickListener loyaltyCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a card the button opens the add-card screen, and onResume reloads the
            // summary after the user returns.
            if (!mHasLoyaltyCard) {
                Intent selectRewardIntent = new Intent(getActivity(), AddRewardCardActivity.class);
                startActivity(selectRewardIntent);
            } else {
                // beginDelayedTransition must come before applyTo so that the constraint change is
                // animated instead of jumping.
                TransitionManager.beginDelayedTransition(mLoyaltyCardLayout);
                if (mIsLoyaltyCardNumberShowing) {
                    mShowConstraints.applyTo(mLoyaltyCardLayout);
                } else {
                    mHideConstraints.applyTo(mLoyaltyCardLayout);
                }
                mIsLoyaltyCardNumberShowing = !mIsLoyaltyCardNumberShowing;
            }
        }
    };

    private View.OnClickListener nextRewardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The points, id and name all come from the last loaded summary.
            NextRewardFragment nextRewardFragment = NextRewardFragment.newInstance(mCurrentPoints, mNextReward.getRewardId(), mNextReward.getName());
            if (getActivity() != null) {
                // The fragment is added, not replaced, so this one stays underneath;
                // setUserVisibleHint(false) below then marks this fragment as not visible.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_title_container_layout, nextRewardFragment, NextRewardFragment.FRAGMENT_TAG)
                        .commit();
            }
            setUserVisibleHint(false);
        }
    };

    private View.OnClickListener allActivityClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent accountSectionsIntent = new Intent(getActivity(), AccountSectionsActivity.class);
            // The extra makes AccountSectionsActivity open on its History section.
            accountSectionsIntent.putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.History);
            startActivity(accountSectionsIntent);
        }
    };

    /**
     * Public so the host can set the toolbar title when this screen is shown.
     */
    public void configureTitleToolbar() {
        configureToolbar(getString(R.string.rewards_and_offers_title));
    }
}

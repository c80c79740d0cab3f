/*
 * Shows the rewards landing screen, whose content depends on whether the user is signed in.
 * Signed-out users get a sign-in panel whose join button starts login for a result. Signed-in
 * users get the reward store and scan panels, plus an onboarding step chosen from default shared
 * preferences: either a bottom-sheet peek that slides up or the onboarding activity.
 * onActivityResult closes the loop: a cancelled tutorial backs out, and a successful login
 * switches the panels and reruns the onboarding step. When hosted in HomeActivity, the toolbar is
 * configured on view creation and again each time the fragment is unhidden.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.features.birthday.presentation.BirthdayActivity;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.LoginActivity;
import com.evretro.mobile.presentation.activity.RewardsOnboardingActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;

public class RewardsFragment extends EvretroFragment {
    private static final String FRAGMENT_TAG = RewardsFragment.class.getSimpleName();
    private Button mBtnLetsGo, mBtnJoinNow;
    private ConstraintLayout view_Peek,view_Peek_main,scan_layout,sign_layout,visit_reward_store_layout;
    private TextView mNotNowTextView;
    private RelativeLayout mRewardPeekLayout;
    private SharedPreferences mPreferences;
    private View mRootView;

    private View.OnClickListener mLetsGoClickListener = view -> showOnBoardingTutorial();

    /**
     * Hides the peek by clearing the dim background to transparent and sliding the sheet down by
     * its own height over 400 ms. Fill-after keeps the sheet at the end position, though its
     * visibility stays VISIBLE.
     */
    private View.OnClickListener mNotNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_Peek_main.setBackgroundColor(0);
            TranslateAnimation slideDownAnimation = new TranslateAnimation(
                    0,  // fromX
                    0,    // toX
                    0,     // fromY
                    view_Peek.getHeight()
                    // toY
            );
            slideDownAnimation.setDuration(400);
            slideDownAnimation.setFillAfter(true);
            view_Peek.startAnimation(slideDownAnimation);
        }
    };

    private View.OnClickListener mVisitRewardLayout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an EvretroActivity host can take the offers fragment, and any other host
            // ignores the tap. The offers fragment goes into the host's home container layout.
            if (getActivity() instanceof EvretroActivity) {
                EvretroActivity activity = (EvretroActivity)getActivity();
                activity.addFragment(com.evretro.mobile.R.id.home_container_layout, RewardsOffersFragment.newInstance());
            }
        }
    };

    private View.OnClickListener mVisitScanLayout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public static RewardsFragment newInstance() {
        return new RewardsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * This needs mPreferences, mRewardPeekLayout and the peek views bound by onCreateView first.
     * With RewardDecline true, the peek sheet is shown over a dimmed background and bounces up
     * once; otherwise the onboarding activity may start.
     */
    public void showRewardsOnboardingTutorial(){
        if(mPreferences.getBoolean("RewardDecline", false)){
            mRewardPeekLayout.setVisibility(View.VISIBLE);
            view_Peek_main.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.onboarding_peek_background));
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.fragment_slide_up_bounce_once);
            view_Peek.startAnimation(slideUpAnimation);
        }else{
            showOnBoardingTutorial();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_reward, container, false);

        // Fetched before showRewardsOnboardingTutorial below, which reads it.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mRewardPeekLayout = (RelativeLayout)mRootView.findViewById(R.id.bottom_sheet_parent);
        scan_layout = (ConstraintLayout)mRootView.findViewById(R.id.layout_scan);
        sign_layout = (ConstraintLayout)mRootView.findViewById(R.id.layout_reward_store_sign_in);
        view_Peek = (ConstraintLayout)mRootView.findViewById(R.id.view_peek_layout);
        view_Peek_main = (ConstraintLayout)mRootView.findViewById(R.id.view_peek_main_layout);
        mBtnLetsGo = (Button)mRootView.findViewById(R.id.let_go_button);
        mBtnJoinNow = (Button)mRootView.findViewById(R.id.button_join_now);
        mNotNowTextView = (TextView)mRootView.findViewById(R.id.now_now_text);
        visit_reward_store_layout = (ConstraintLayout)mRootView.findViewById(R.id.layout_reward_store);
        InstrumentationCallbacks.setOnClickListenerCalled(mBtnLetsGo, mLetsGoClickListener);
        InstrumentationCallbacks.setOnClickListenerCalled(mNotNowTextView, mNotNowClickListener);
        InstrumentationCallbacks.setOnClickListenerCalled(scan_layout, mVisitScanLayout);
        InstrumentationCallbacks.setOnClickListenerCalled(visit_reward_store_layout, mVisitRewardLayout);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        configureToolbarForRewards();
        // Only the panels for the current sign-in state are made visible here; the others keep the
        // visibility set in the layout.
        if(!CoreConfig.customerCoreInstance().isUserLoggedIn()){
            sign_layout.setVisibility(View.VISIBLE);
        }
        else{
            visit_reward_store_layout.setVisibility(View.VISIBLE);
            scan_layout.setVisibility(View.VISIBLE);
            showRewardsOnboardingTutorial();
            // A signed-in user's first visit also opens the birthday screen, on top; its close clears the preference.
            if (RemoteConfigValues.getBirthdayFlowFlag() && mPreferences.getBoolean("user_first_time_on_rewards", true)) {
                startActivity(new Intent(getActivity(), BirthdayActivity.class));
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The login screen is started for a result so that onActivityResult can either swap to the
        // signed-in panels or close the host.
        InstrumentationCallbacks.setOnClickListenerCalled(mBtnJoinNow, joinView -> {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.ACTIVITY_REQUEST_LOGIN);
        });
    }
    /**
     * The key defaults to true, so a user with no stored value is sent to the onboarding activity,
     * and this class only reads the key. CLEAR_TOP with SINGLE_TOP reuses an onboarding activity
     * already on top instead of stacking a second one. The peek sheet is hidden because the full
     * tutorial takes its place. When the key is false, nothing happens.
     */
    private void showOnBoardingTutorial() {
        boolean previousRewardsUserClicked = mPreferences.getBoolean("FirstTimeViewingRewards", true);
        if (previousRewardsUserClicked) {
            Intent intent = new Intent(getActivity(), RewardsOnboardingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, RewardsOnboardingActivity.VIEW_REWARD_TUTORIAL);
            mRewardPeekLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the tutorial leaves the rewards screen through the host's back handling.
        if(requestCode == RewardsOnboardingActivity.VIEW_REWARD_TUTORIAL && resultCode == Activity.RESULT_CANCELED){
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        }
        if(requestCode == LoginActivity.ACTIVITY_REQUEST_LOGIN){
            // result code 1: login screen was left with back
            if(resultCode == Activity.RESULT_FIRST_USER){
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
            else if(resultCode == Activity.RESULT_OK){
                // Mirrors the signed-in branch of onCreateView, except that the birthday screen is
                // not launched here.
                sign_layout.setVisibility(View.GONE);
                visit_reward_store_layout.setVisibility(View.VISIBLE);
                scan_layout.setVisibility(View.VISIBLE);
                showRewardsOnboardingTutorial();
            }

        }

    }

    /**
     * Only a HomeActivity host gets its toolbar, home image and tab selection set; other hosts are
     * left as they are.
     */
    private void configureToolbarForRewards(){
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity)getActivity()).configureToolbar();
            ((HomeActivity) getActivity()).setHomeImage(0);
            ((HomeActivity) getActivity()).setTabSelection(1);
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);

        // onCreateView does not rerun when a hidden fragment is shown again, so the toolbar is
        // reapplied here.
        if (!hidden) {
            configureToolbarForRewards();
        }
    }

}

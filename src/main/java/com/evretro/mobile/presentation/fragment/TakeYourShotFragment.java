/*
 * Lets the user enter and redeem a code. The TakeYourShot argument decides whether the code field
 * comes from the settings layout or the regular one. TakeYourShotEventHandler gets that field and
 * supplies its input filters, then calls back here for progress, success, errors and login. On
 * success, the parent's container switches to TakeYourShotScoreFragment. A login started with
 * request code 4762 that returns OK marks the user authenticated and reveals the code field.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.databinding.FragmentTakeYourShotBinding;
import com.evretro.mobile.presentation.activity.LoginActivity;
import com.evretro.mobile.presentation.contracts.TakeYourShotContract;
import com.evretro.mobile.presentation.handlers.TakeYourShotEventHandler;
import com.evretro.mobile.presentation.model.TakeYourShot;
import com.evretro.mobile.presentation.model.TakeYourShotScore;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.RedemptionCodeErrorMap;
import com.evretro.mobile.presentation.widget.RedeemCodeLayout;

public class TakeYourShotFragment extends EvretroFragment implements TakeYourShotContract.ViewModelHandler {

    /**
     * This tag lets show and dismiss target this fragment's own progress dialog.
     */
    private static final String PROGRESS_LOADING_TAKE_YOUR_SHOT = "progress_loading_take_your_shot";
    public static final String TAKE_YOUR_SHOT_KEY = "takeYourShot";

    private FragmentTakeYourShotBinding mBinding;
    private TakeYourShot mTakeYourShot;
    private RedeemCodeLayout mRedeemCodeLayout;

    public static TakeYourShotFragment newInstance() {
        return new TakeYourShotFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Later code reads mTakeYourShot without a null check, so the fragment needs arguments
            // holding a TakeYourShot under TAKE_YOUR_SHOT_KEY.
            mTakeYourShot = bundle.getParcelable(TAKE_YOUR_SHOT_KEY);
        }
        // The handler is passed through addDisposable, which returns it for binding to the layout.
        TakeYourShotContract.EventHandler handler = addDisposable(new TakeYourShotEventHandler(this));
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_take_your_shot, container, false);
        mBinding.setEventHandler(handler);
        mBinding.setViewModelHandler(this);

        if (mTakeYourShot.isFromSetting()) {
            mRedeemCodeLayout = mBinding.getRoot().findViewById(R.id.redeem_code_edit_frame_setting);
        } else {
            mRedeemCodeLayout = mBinding.getRoot().findViewById(R.id.redeem_code_edit_frame);
        }
        // The field takes the handler's input filters first, then is handed to the handler itself.
        mRedeemCodeLayout.getEditText().setFilters(handler.setInputFilter());
        handler.setEditText(mRedeemCodeLayout.getEditText());

        return mBinding.getRoot();
    }

    @Override
    public void showSuccessMessage(String message, String supportMessage) {
        // Replaces the parent's container rather than this fragment's own view, so this fragment
        // leaves the screen. The score text travels as a parcelable under "takeYourShotScore".
        if (isAdded() && getParentFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            TakeYourShotScoreFragment takeYourShotScoreFragment = TakeYourShotScoreFragment.newInstance();
            Bundle scoreBundle = new Bundle();
            TakeYourShotScore takeYourShotScore = new TakeYourShotScore();
            takeYourShotScore.setTitle(message);
            takeYourShotScore.setSubTitle(supportMessage);
            scoreBundle.putParcelable("takeYourShotScore", takeYourShotScore);
            takeYourShotScoreFragment.setArguments(scoreBundle);
            fragmentTransaction.replace(R.id.container_title_container_layout, takeYourShotScoreFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void showErrorMessage(int errorCode, String errorMessage) {
        // No-connection and default service errors always show the server message in a dialog.
        // Other codes map to a local message shown inline on the code field, falling back to the
        // dialog when the mapped message is empty.
        if (errorCode != RedemptionCodeErrorMap.NO_CONNECTION_ERROR && errorCode != RedemptionCodeErrorMap.DEFAULT_SERVICE_ERROR) {
            String message = RedemptionCodeErrorMap.getErrorMessage(getActivity(), errorCode);
            if (TextUtils.isEmpty(message)) {
                AlertUtil.showSimpleCancelableAlertViewWithTitle(getActivity(),
                        getString(R.string.error), errorMessage);
            } else {
                mRedeemCodeLayout.setError(message);
            }
        } else {
            AlertUtil.showSimpleCancelableAlertViewWithTitle(getActivity(),
                    getString(R.string.error), errorMessage);
        }
    }

    @Override
    public void goToLogin() {
        // A remote flag picks the onboarding activity class; its result comes back to
        // onActivityResult with code 4762.
        Class onboardingActivityClass = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
        startActivityForResult(new Intent(getActivity(), onboardingActivityClass), LoginActivity.ACTIVITY_REQUEST_LOGIN);
    }

    @Override
    public void showProgressLoadingTakeYourShot() {
        showProgressDialog(PROGRESS_LOADING_TAKE_YOUR_SHOT, R.string.take_your_shot_redeem_progress_message, null);
    }

    @Override
    public void hideProgressLoadingTakeYourShot() {
        dismissProgressDialog(PROGRESS_LOADING_TAKE_YOUR_SHOT);
    }

    @Override
    public TakeYourShot getData() {
        return mTakeYourShot;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts: the user is marked authenticated, the code field for the current
        // mode is shown and the button is retitled. Any other result leaves the screen unchanged.
        if (requestCode == LoginActivity.ACTIVITY_REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            mTakeYourShot.setIsUserAuthenticated(true);
            Button button;
            if (!mTakeYourShot.isFromSetting()) {
                button = mBinding.getRoot().findViewById(R.id.redeemCodeButton);
                mBinding.getRoot().findViewById(R.id.redeem_code_edit_frame).setVisibility(View.VISIBLE);
            } else {
                button = mBinding.getRoot().findViewById(R.id.redeemCodeButtonSetting);
                mBinding.getRoot().findViewById(R.id.redeem_code_edit_frame_setting).setVisibility(View.VISIBLE);
            }
            button.setText(getString(R.string.take_your_shot_redeem_button_title));
        }
    }

    @Override
    public void onStop() {
        // Closes the soft keyboard opened for the code field before the fragment stops.
        PresentationUtil.hideSoftKeyboard(getActivity());
        super.onStop();
    }
}

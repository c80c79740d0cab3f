/*
 * Shown in place of TakeYourShotFragment once a code is redeemed: the reward's title and subtitle,
 * handed over as a TakeYourShotScore under "takeYourShotScore", and one button that takes the user
 * back to the account by closing the hosting screen.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.evretro.mobile.R;
import com.evretro.mobile.databinding.FragmentTakeYourShotScoreBinding;
import com.evretro.mobile.presentation.contracts.TakeYourShotScoreContract;
import com.evretro.mobile.presentation.model.TakeYourShotScore;

public class TakeYourShotScoreFragment extends EvretroFragment implements TakeYourShotScoreContract.ViewModelHandler,
        TakeYourShotScoreContract.EventHandler {

    public static final String TAKE_YOUR_SHOT_SCORE_KEY = "takeYourShotScore";

    private TakeYourShotScore mTakeYourShotScore;

    public static TakeYourShotScoreFragment newInstance() {
        return new TakeYourShotScoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTakeYourShotScore = bundle.getParcelable(TAKE_YOUR_SHOT_SCORE_KEY);
        }
        FragmentTakeYourShotScoreBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_take_your_shot_score, container, false);
        binding.setEventHandler(this);
        binding.setViewModelHandler(this);
        return binding.getRoot();
    }

    @Override
    public TakeYourShotScore getData() {
        return mTakeYourShotScore;
    }

    @Override
    public void goBackToAccountClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

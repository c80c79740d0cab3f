/*
 * Detail of the reward the customer has chosen as the next one, laid over the rewards summary:
 * its name and the customer's current points. Close takes it off again.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretro.mobile.R;

/**
 * Everything it shows comes from its arguments, so it makes no request and keeps no state.
 */
public class NextRewardFragment extends EvretroFragment {

    public static final String FRAGMENT_TAG = NextRewardFragment.class.getSimpleName();
    private static final String CURRENT_POINTS_KEY = "current_points";
    private static final String REWARD_ID_KEY = "reward_id";
    private static final String REWARD_NAME_KEY = "reward_name";

    public static NextRewardFragment newInstance(int currentPoints, int rewardId, String rewardName) {
        NextRewardFragment fragment = new NextRewardFragment();
        Bundle args = new Bundle();
        args.putInt(CURRENT_POINTS_KEY, currentPoints);
        args.putInt(REWARD_ID_KEY, rewardId);
        args.putString(REWARD_NAME_KEY, rewardName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_next_reward, container, false);
        Bundle args = getArguments();
        // Without arguments the name and points views keep the layout's defaults, and only the
        // close button is wired.
        if (args != null) {
            ((TextView) view.findViewById(R.id.next_reward_name_text)).setText(args.getString(REWARD_NAME_KEY));
            ((TextView) view.findViewById(R.id.next_reward_points_text)).setText(
                    getString(R.string.reward_point_pts, String.valueOf(args.getInt(CURRENT_POINTS_KEY))));
        }
        // Removes only this fragment through the parent's manager without popping the back stack.
        // The commit is carried out asynchronously.
        view.findViewById(R.id.next_reward_close_button).setOnClickListener(v ->
                getParentFragmentManager().beginTransaction().remove(NextRewardFragment.this).commit());
        return view;
    }

    @Override
    public String getFragmentTag() {
        // The same tag value as FRAGMENT_TAG, which is the class's simple name.
        return FRAGMENT_TAG;
    }
}

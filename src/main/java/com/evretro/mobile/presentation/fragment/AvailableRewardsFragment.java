/*
 * The rewards the customer's points already cover, as a two-column grid, with an empty text when
 * there are none. The loyalty summary is asked for each time the screen is shown.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.presentation.adapter.AvailableRewardsGridRecyclerAdapter;
import com.evretro.mobile.presentation.model.loyalty.LoyaltySummary;

/**
 * The views are bound in onCreateView and filled later by the loyalty summary callback started in
 * onResume, so the callback depends on view creation having run first, which the fragment
 * lifecycle ensures.
 */
public class AvailableRewardsFragment extends EvretroFragment {

    public static final String FRAGMENT_TAG = AvailableRewardsFragment.class.getSimpleName();
    private static final String FROM_BAG_KEY = "from_bag";
    /**
     * Two reward cells per grid row.
     */
    private static final int SPAN_SIZE = 2;

    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    /**
     * The empty text as the layout defines it, kept so a later success can put it back after a
     * failure has replaced it with a failure message.
     */
    private CharSequence mEmptyDefaultText;

    /**
     * fromBag is true when the screen is shown by the bag's rewards-and-offers screen.
     */
    public static AvailableRewardsFragment newInstance(boolean fromBag) {
        AvailableRewardsFragment fragment = new AvailableRewardsFragment();
        Bundle args = new Bundle();
        args.putBoolean(FROM_BAG_KEY, fromBag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available_rewards, container, false);
        mRecyclerView = view.findViewById(R.id.available_rewards_recycler_view);
        mEmptyText = view.findViewById(R.id.available_rewards_empty_text);
        // Read before any callback can overwrite the text, so it always holds the layout's own
        // wording.
        mEmptyDefaultText = mEmptyText.getText();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_SIZE));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh request; a callback that arrives after the fragment is
        // detached is dropped by the isAdded checks, because the views may no longer be attached.
        CoreConfig.buildLoyaltyCore().getLoyaltySummary(new CoreBaseResponseListener<LoyaltySummary>() {
            @Override
            public void onCompletionSuccess(LoyaltySummary loyaltySummary) {
                // A null summary leaves the grid and empty text as they were, with no message.
                if (!isAdded() || loyaltySummary == null) {
                    return;
                }
                // A new adapter replaces the previous list outright rather than updating it.
                mRecyclerView.setAdapter(new AvailableRewardsGridRecyclerAdapter(loyaltySummary.getAvailableRewards()));
                // Restores the default wording. For example, a failure followed by a success with
                // zero rewards shows the default empty text, not the stale failure message.
                mEmptyText.setText(mEmptyDefaultText);
                // The empty text is visible only when the reward list has zero entries.
                mEmptyText.setVisibility(loyaltySummary.getAvailableRewards().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                if (isAdded()) {
                    // The failure message reuses the empty-text view, and the grid keeps whatever
                    // adapter it already had.
                    mEmptyText.setText(failureMessage);
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }
}

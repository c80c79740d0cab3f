/*
 * Shows the thank-you screen after a donation, built from a user and an amount that newInstance
 * stores in the arguments bundle. onCreateView reads them back through populateArguments before
 * filling three text views, formatting the amount in the user's currency alongside the current
 * date. It also wires a learn-more button that opens an outbound link recorded through analytics.
 */
package com.evretro.mobile.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.Date;

public class DtfaSuccessFragment extends EvretroFragment {

    // ARGs
    private static final String CURRENT_USER_KEY = "current_user";
    private static final String DONATION_AMOUNT_KEY = "donation_amount";

    private User mCurrentUser;
    /**
     * Stays zero when the bundle lacks the key.
     */
    private float mDonationAmount;

    public static DtfaSuccessFragment newInstance(User currentUser, float donationAmount) {
        DtfaSuccessFragment fragment = new DtfaSuccessFragment();

        Bundle args = new Bundle();
        // Keeping both values in the arguments lets the fragment be recreated with the same user
        // and amount.
        args.putParcelable(CURRENT_USER_KEY, currentUser);
        args.putFloat(DONATION_AMOUNT_KEY, donationAmount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dtfa_success, container, false);
        // Must run before the text views are filled, since all three read these fields.
        populateArguments();

        TextView thankYouForDonationTextView = view.findViewById(R.id.thank_you_for_donation);
        thankYouForDonationTextView.setText(getString(R.string.donation_success_thanks, mCurrentUser.getFullName()));

        TextView thankYouForAmountTextView = view.findViewById(R.id.thank_you_for_amount);
        thankYouForAmountTextView.setText(String.format(getString(R.string.donation_success_subhead), PresentationUtil.toLocaleCurrency(mCurrentUser).format(mDonationAmount)));

        TextView donationSuccessTextView = view.findViewById(R.id.donation_success);
        // The date shown is taken when the view is created, not supplied with the donation.
        donationSuccessTextView.setText(String.format(getString(R.string.donation_success_copy),
                PresentationUtil.toLocaleDate(new Date()), PresentationUtil.toLocaleCurrency(mCurrentUser).format(mDonationAmount)));

        // Learn more
        view.findViewById(R.id.learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_enter(v);
                try {
                    // Skips the link when the fragment is no longer attached to an activity.
                    if(getActivity() != null) {
                        PresentationUtil.openURLWithOutboundAnalytics(getActivity(), "https://www.davethomasfoundation.org/", "Button Click");
                    }
                } finally {
                    Callback.onClick_exit();
                }
            }
        });

        return view;
    }

    private void populateArguments() {
        // Get the arguments
        Bundle bundle = getArguments();

        if (bundle != null) {
            mCurrentUser = bundle.getParcelable(CURRENT_USER_KEY);
            mDonationAmount = bundle.getFloat(DONATION_AMOUNT_KEY, 0.00f);
        }
    }
}

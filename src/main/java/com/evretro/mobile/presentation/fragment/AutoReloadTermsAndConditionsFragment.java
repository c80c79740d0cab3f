/*
 * Shows the auto reload terms text for a given maximum balance, with two buttons that open the
 * terms of use and privacy policy pages in an in-app browser. newInstance packs the balance and
 * country code into the arguments bundle. onCreateView inflates the layout, reads those arguments
 * into fields, then fills the text and attaches a click listener to each button. The listeners
 * read the country code field when clicked, so it must be populated before any click.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evretro.mobile.R;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;

/**
 * A fragment class for displaying the auto reload terms and conditions.
 */
public class AutoReloadTermsAndConditionsFragment extends EvretroFragment {

    /**
     * Returned by getFragmentTag, so every instance shares this one tag.
     */
    public static final String FRAGMENT_TAG = "AutoReloadTermsAndConditionsFragment";

    /**
     * Bundle keys written by newInstance and read back in populateArguments; both sides must use
     * these same constants.
     */
    static final String MAX_BALANCE_ARGUMENT = "max_balance";
    static final String COUNTRY_CODE_ARGUMENT = "country_code";

    /**
     * Filled from the arguments in onCreateView; the country code is read later by each button
     * listener to pick its link.
     */
    private String mCountryCode;
    private int mMaxBalance;

    /**
     * Factory for creating a configured terms and conditions fragment.
     *
     * @param maxAutoReloadableBalance
     *              The maximum balance allowed for auto reload
     * @param countryCode
     *              The current user's country code
     *
     * @return A configured AutoReloadTermsAndConditionsFragment
     */
    public static AutoReloadTermsAndConditionsFragment newInstance(int maxAutoReloadableBalance, String countryCode) {
        AutoReloadTermsAndConditionsFragment fragment = new AutoReloadTermsAndConditionsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MAX_BALANCE_ARGUMENT, maxAutoReloadableBalance);
        arguments.putString(COUNTRY_CODE_ARGUMENT, countryCode);
        // The values go into the arguments bundle rather than fields, so they are still there when
        // the system recreates the fragment.
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Gets this class's fragment tag.
     *
     * @return
     *      This fragment's unique tag.
     */
    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Called when view associated with fragment is first created.
     *
     * @param inflater the LayoutInflater used to inflate the view
     * @param container the parent view that the fragment's UI should
     *      *          be attached to
     * @param savedInstanceState if non-null, this fragment is being
     *      *                           re-constructed from a previous saved state.
     * @return the view to be used as the fragment's UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auto_reload_terms_and_conditions, container, false);
        // Arguments must be read before populateView, which formats the balance into the text and
        // gives the listeners access to the country code.
        populateArguments();
        populateView(v);
        return v;
    }

    private void populateArguments() {
        // Reset on every call; getString with a default returns that default both when the key is
        // missing and when its value is null, so the code is never null afterwards.
        mCountryCode = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The current field value is the fallback, so with no balance key the balance keeps
            // its previous value, which is 0 on a fresh instance.
            mMaxBalance = arguments.getInt(MAX_BALANCE_ARGUMENT, mMaxBalance);
            mCountryCode = arguments.getString(COUNTRY_CODE_ARGUMENT, mCountryCode);
        }
    }

    private void populateView(View v) {
        TextView termsAndConditionsTextView = (TextView)v.findViewById(R.id.auto_reload_terms_text_view);
        // The maximum balance fills the format argument of the terms string; for example,
        // newInstance(100, code) puts 100 where the resource's placeholder sits.
        termsAndConditionsTextView.setText(getString(R.string.digital_account_auto_reload_terms_full, mMaxBalance));
        // Each button gets its own listener holding its link type and the browser title, resolved
        // now from string resources.
        v.findViewById(R.id.auto_reload_terms_of_use_button).setOnClickListener(new SupportLinkOnClickListener(
                SupportLinks.LinkType.TermsAndConditions, getString(R.string.create_account_terms_of_use)));
        v.findViewById(R.id.auto_reload_privacy_policy_button).setOnClickListener(new SupportLinkOnClickListener(
                SupportLinks.LinkType.PrivacyPolicy, getString(R.string.create_account_privacy_policy)));
    }

    /**
     * Simple listener class for handling support link url requests. It launches an
     * InnerWebBrowserActivity with the specified web browser title
     */
    private class SupportLinkOnClickListener implements View.OnClickListener {
        private String mBrowserTitle;
        private SupportLinks.LinkType mLinkType;

        SupportLinkOnClickListener(SupportLinks.LinkType linkType, String browserTitle) {
            mLinkType = linkType;
            mBrowserTitle = browserTitle;
        }

        /**
         * Launches an InnerWebBrowserActivity with the correct location to visit
         *
         * @param v The view being clicked
         */
        @Override
        public void onClick(View v) {
            // Both are null once the fragment is detached; a click then does nothing instead of
            // building an intent.
            Context context = getContext();
            FragmentActivity activity = getActivity();

            if((context != null) && (activity != null)) {
                // The link is resolved at click time from this listener's type and the country
                // code taken from the arguments.
                String supportLink = SupportLinks.getLinkForTypeAndCountry(mLinkType, mCountryCode, context);
                Intent browserIntent = new Intent(activity, InnerWebBrowserActivity.class);

                browserIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, supportLink);
                browserIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false);
                browserIntent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, mBrowserTitle);

                startActivity(browserIntent);
            }
        }
    }
}

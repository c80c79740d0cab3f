/*
 * Shows the legal-links step of account creation, where each button opens a support link chosen by
 * link type and the country code passed in through the arguments. onCreateView inflates the
 * layout, builds the analytics core and reads the country code before any click handler is wired.
 * All five handlers share one last-click timestamp, so a tap on any link within one second of the
 * last accepted tap is ignored. The rewards terms button is shown only when the loyalty remote
 * flag is on and a customer is logged in, and the privacy policy link also records a screen view.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.util.SupportLinkListener;

public class CreateAccountTermsAndConditionsFragment extends EvretroFragment {
	/**
	 * Bundle key written by newInstance and read back by populateArguments.
	 */
	static final String COUNTRY_CODE_ARGUMENT = "country_code";

	public final static String FRAGMENT_TAG = CreateAccountTermsAndConditionsFragment.class.getSimpleName();

	private String mCountryCode;
	private AnalyticsCore mAnalyticsCore;
	private Button mRewardTermsAndConditions;
	/**
	 * Shared by every link button; it starts at 0, so the first tap always passes the gap check
	 * because the current epoch time is far above one second.
	 */
	private long mLastClickTime = 0;
	private long mClickTime = 0;
	private final long DOUBLE_CLICK_TIME_DELTA = 1000L;//milliseconds

	public CreateAccountTermsAndConditionsFragment() {
	}

	/**
	 * Passes the country code through arguments so the value is kept when the system recreates the
	 * fragment.
	 */
	public static CreateAccountTermsAndConditionsFragment newInstance(String countryCode) {
		CreateAccountTermsAndConditionsFragment fragment = new CreateAccountTermsAndConditionsFragment();

		Bundle args = new Bundle();
		args.putString(COUNTRY_CODE_ARGUMENT, countryCode);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_create_account_terms_and_conditions, container, false);
		mRewardTermsAndConditions = root.findViewById(R.id.create_account_rewards_terms_and_conditions_button);
		mAnalyticsCore = CoreConfig.buildAnalyticsCore();
		// Must run before any click, because every handler passes mCountryCode to
		// SupportLinkListener when it is tapped.
		populateArguments();
		populateOnClickListeners(root);
		return root;
	}

	private void populateArguments() {
		// Falls back to the empty string when there are no arguments or the key is absent, so
		// handlers never receive null from here.
		mCountryCode = "";

		final Bundle args = getArguments();

		if (args != null) {
			mCountryCode = args.getString(COUNTRY_CODE_ARGUMENT, mCountryCode);
		}
	}

	private void populateOnClickListeners(View root) {
		final Context context = getContext();

		// Without a context no visibility is set and no button gets a listener, so every link
		// stays inert.
		if (context != null) {
			if (RemoteConfigValues.getLoyaltyMobileFlag() && CoreConfig.customerCoreInstance().isUserLoggedIn()) {
				mRewardTermsAndConditions.setVisibility(View.VISIBLE);
			} else {
				mRewardTermsAndConditions.setVisibility(View.GONE);
			}
			// The enter and exit calls wrap the handler, and the finally block makes sure exit
			// runs even if opening the link throws.
			root.findViewById(R.id.create_account_rewards_terms_and_conditions_button).setOnClickListener(view -> {
				Callback.onClick_enter(view);
				try {
					mClickTime = System.currentTimeMillis();
					// The comparison is strict: with the last accepted tap at 5000 ms, taps at
					// 5800 and 6000 are dropped, and a tap at 6001 opens the link and becomes the
					// new last time.
					if (mClickTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {
						mLastClickTime = mClickTime;
						new SupportLinkListener(context, mCountryCode, SupportLinks.LinkType.RewardsTermsAndConditions,
								getString(R.string.create_account_rewards_terms_and_conditions))
								.onClick(view);
					}
				} finally {
					Callback.onClick_exit();
				}
			});
			root.findViewById(R.id.create_account_just_in_time_button).setOnClickListener(view -> {
				Callback.onClick_enter(view);
				try {
					mClickTime = System.currentTimeMillis();
					if (mClickTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {
						mLastClickTime = mClickTime;
						new SupportLinkListener(context, mCountryCode, SupportLinks.LinkType.JustInTime,
								getString(R.string.create_account_jit_notice))
								.onClick(view);
					}
				} finally {
					Callback.onClick_exit();
				}

			});
			root.findViewById(R.id.create_account_terms_of_use_button).setOnClickListener(view -> {
				Callback.onClick_enter(view);
				try {
					mClickTime = System.currentTimeMillis();
					if (mClickTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {
						mLastClickTime = mClickTime;
						new SupportLinkListener(context, mCountryCode, SupportLinks.LinkType.TermsAndConditions,
								getString(R.string.create_account_terms_of_use))
								.onClick(view);
					}
				} finally {
					Callback.onClick_exit();
				}

			});
			root.findViewById(R.id.create_account_mobile_apps_policy_button).setOnClickListener(view -> {
				Callback.onClick_enter(view);
				try {
					mClickTime = System.currentTimeMillis();
					if (mClickTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {
						mLastClickTime = mClickTime;
						new SupportLinkListener(context, mCountryCode, SupportLinks.LinkType.MobileAppsPolicy,
								getString(R.string.create_account_mobile_apps_policy))
								.onClick(view);
					}
				} finally {
					Callback.onClick_exit();
				}

			});
			root.findViewById(R.id.create_account_privacy_policy_button).setOnClickListener(view -> {
				Callback.onClick_enter(view);
				try {
					mClickTime = System.currentTimeMillis();
					if (mClickTime - mLastClickTime > DOUBLE_CLICK_TIME_DELTA) {
							mLastClickTime = mClickTime;
							// Only this link logs an analytics screen view, and it does so before
							// the link opens and only for taps that pass the one-second gap.
							mAnalyticsCore.trackScreenView("Privacy Policy | Wendy\u2019s", getClass().getSimpleName(), "Privacy Policy | Wendy\u2019s", PageType.ACCOUNT.getValue());
							new SupportLinkListener(context, mCountryCode, SupportLinks.LinkType.PrivacyPolicy,
									getString(R.string.create_account_privacy_policy))
									.onClick(view);
					}
				} finally {
					Callback.onClick_exit();
				}

			});
		}
	}
}

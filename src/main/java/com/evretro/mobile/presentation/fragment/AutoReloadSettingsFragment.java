/*
 * Lets the user turn automatic balance reloading on or off, pick a reload amount and a balance
 * threshold from rows of buttons, and then save. Two AutoReloadSettings objects are kept. The one
 * from the arguments stays as the baseline, and a field-by-field copy takes every edit and is what
 * gets saved. Each step of the flow goes through updateViews with an AutoReloadState, which shows
 * and hides the picker rows, the summaries, the terms and the confirm button. Turning the switch
 * on also checks for a stored card through CustomerCore. It fetches the card through PaymentCore
 * when the type is unknown, or prompts to add one in an in-app browser. Confirming pops the back
 * stack when canGoBack finds nothing changed; otherwise it saves through PaymentCore and asks a
 * DigitalAccountActivity host to refresh.
 */
package com.evretro.mobile.presentation.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;
import com.evretro.mobile.presentation.model.AutoReloadSettings;
import com.evretro.mobile.presentation.model.SavedCard;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.BetterSwitchCompat;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;

public class AutoReloadSettingsFragment extends EvretroFragment {

    /**
     * Returned by getFragmentTag and also used as the back stack entry name when the terms screen
     * is pushed on top of this one.
     */
    public static final String FRAGMENT_TAG = "AutoReloadSettingsFragment";

    /**
     * Bundle key under which newInstance stores the settings parcelable and onCreateView reads it
     * back.
     */
    static final String AUTO_RELOAD_SETTINGS_KEY = "autoReloadSettings";

    /**
     * Baseline settings as received. This fragment never writes to them; canGoBack and the
     * Disabled case compare against them.
     */
    private AutoReloadSettings mCurrentAutoReloadSettings;
    /**
     * Working copy that the switch and all picks write into and that confirmChanges saves. It
     * stays null when the arguments carry no settings, and then onCreateView skips the switch and
     * layout setup.
     */
    private AutoReloadSettings mAutoReloadSettings;
    private PaymentCore mPaymentCore;
    private CustomerCore mCustomerCore;
    private User mCurrentUser;

    private BetterSwitchCompat mEnabledSwitch;
    private LinearLayout mValuesLayout;
    private TextView mCreditCardText;
    private LinearLayout mAutoReloadAmountInitialLayout;
    private View mAutoReloadAmountAfterSelectedLayout;
    private View mSettingsSeparator;
    private LinearLayout mBalanceBelowInitialLayout;
    private View mBalanceBelowAfterSelectedLayout;
    private LinearLayout mConfirmButtonLayout;
    private LinearLayout mTermsLayout;
    private Button mConfirmButton;

    private TextView mAutoReloadAmountText;
    private TextView mBalanceBelowText;

    /**
     * Labels of the buttons in each picker row. A button's tag is its index into the array that
     * was current when the row was filled, so these arrays are replaced only together with a
     * refill of their row.
     */
    private String[] mReloadValues;
    private String[] mBalanceBelowValues;

    /**
     * Last state given to updateViews; canGoBack treats SelectedAmount and SelectedLimit as an
     * unfinished edit.
     */
    private AutoReloadState mCurrentState;
    private AnalyticsCore mAnalyticsCore;

    /**
     * Set while the payment method lookup in updateCardInfo runs, and cleared by each
     * PaymentMethodCompletionListener callback that gets past its activity check.
     */
    private boolean mIsLoading = false;
    private int mLoadingMessageId = -1;

    /**
     * Tapping the chosen-amount summary restarts the whole selection. Zeroing both values makes
     * updateViews(Enabled) take its branch that shows the amount buttons, and both label arrays go
     * back to their initial lists.
     */
    private View.OnClickListener mOnCurrentAmountClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAutoReloadSettings.setReloadAmount(0);
            mAutoReloadSettings.setBalanceThreshold(0);
            mReloadValues = getResources().getStringArray(R.array.reload_amount_initial_values);
            mBalanceBelowValues = getResources().getStringArray(R.array.reload_balance_below_initial_values);
            fillBalanceAmounts();
            updateViews(AutoReloadState.Enabled);
        }
    };

    /**
     * Tapping the threshold summary reopens only the threshold picker and keeps the chosen reload
     * amount. The row is rebuilt so each button's enabled state matches that amount.
     */
    private View.OnClickListener mOnCurrentBelowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBalanceBelowValues = getResources().getStringArray(R.array.reload_balance_below_initial_values);
            fillBalanceAmounts();
            updateViews(AutoReloadState.SelectedAmount);
        }
    };

    /**
     * The settings travel as a parcelable argument, so the fragment is built through the Bundle,
     * not through a constructor argument.
     */
    public static AutoReloadSettingsFragment newInstance(final AutoReloadSettings autoReloadSettings) {
        AutoReloadSettingsFragment fragment = new AutoReloadSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(AUTO_RELOAD_SETTINGS_KEY, autoReloadSettings);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_reload_settings, container, false);

        mEnabledSwitch = view.findViewById(R.id.auto_reload_enabled_switch);
        mValuesLayout = view.findViewById(R.id.auto_reload_values_layout);
        mCreditCardText = view.findViewById(R.id.auto_reload_settings_card_number_text_view);
        mAutoReloadAmountInitialLayout = view.findViewById(R.id.auto_reload_amount_layout);
        mAutoReloadAmountAfterSelectedLayout = view.findViewById(R.id.auto_reload_automatically_add);
        mAutoReloadAmountAfterSelectedLayout.setOnClickListener(mOnCurrentAmountClick);
        mBalanceBelowAfterSelectedLayout = view.findViewById(R.id.auto_reload_falls_below);
        mBalanceBelowAfterSelectedLayout.setOnClickListener(mOnCurrentBelowClick);
        mSettingsSeparator = view.findViewById(R.id.auto_reload_settings_separator);
        mBalanceBelowInitialLayout = view.findViewById(R.id.digital_account_balance_below_initial_layout);
        mConfirmButtonLayout = view.findViewById(R.id.auto_reload_confirm_button_layout);
        mTermsLayout = view.findViewById(R.id.auto_reload_terms_layout);
        view.findViewById(R.id.auto_reload_terms_text_view).setOnClickListener(new TermsOnClickListener());
        mConfirmButton = view.findViewById(R.id.auto_reload_settings_confirm_button);

        mAutoReloadAmountText = view.findViewById(R.id.auto_reload_automatically_add_amount);
        mBalanceBelowText = view.findViewById(R.id.auto_reload_falls_bellow_amount);

        // Listeners are attached before setEnabledSwitch below. The check listener acts only when
        // mEnabledSwitch.isUserTriggered() is true, so the programmatic setChecked there does not
        // start a card lookup.
        mEnabledSwitch.setOnCheckedChangeListener(enabledClickListener);
        mConfirmButton.setOnClickListener(confirmClickListener);

        Bundle args = getArguments();
        if (args != null) {
            mCurrentAutoReloadSettings = args.getParcelable(AUTO_RELOAD_SETTINGS_KEY);
        }

        // The copy is made field by field so edits never reach the baseline; canGoBack needs two
        // separate objects to detect a change.
        if (mCurrentAutoReloadSettings != null) {
            mAutoReloadSettings = new AutoReloadSettings();
            mAutoReloadSettings.setBalanceThreshold(mCurrentAutoReloadSettings.getBalanceThreshold());
            mAutoReloadSettings.setAutoReload(mCurrentAutoReloadSettings.isAutoReload());
            mAutoReloadSettings.setReloadAmount(mCurrentAutoReloadSettings.getReloadAmount());
            mAutoReloadSettings.setMaxBalance(mCurrentAutoReloadSettings.getMaxBalance());
        }

        mPaymentCore = CoreConfig.paymentCoreInstance();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        // The user is needed for locale currency formatting and for the stored card fields read in
        // updateCardInfo.
        mCurrentUser = mCustomerCore.retrieveCurrentUser();

        mReloadValues = getResources().getStringArray(R.array.reload_amount_initial_values);
        mBalanceBelowValues = getResources().getStringArray(R.array.reload_balance_below_initial_values);

        // Without settings the view is returned as inflated: the switch is not set and no layouts
        // are changed.
        if (mAutoReloadSettings != null) {
            boolean isEnabled = mAutoReloadSettings.isAutoReload();
            setEnabledSwitch(isEnabled);
            initView(view, isEnabled);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume while the switch is on, so coming back from the add-card
        // browser picks up the new card.
        if (mAutoReloadSettings != null && mEnabledSwitch.isChecked()) {
            updateCardInfo();
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * On enable the values are shown in the Confirmed state, with confirm visible but disabled; on
     * disable all three sections are hidden. In both cases fillSelectedAmounts fills the summary
     * and max balance texts.
     */
    private void initView(View view, boolean isEnabled) {
        if (isEnabled) {
            mValuesLayout.setVisibility(View.VISIBLE);
            mTermsLayout.setVisibility(View.GONE);
            mConfirmButtonLayout.setVisibility(View.VISIBLE);
            updateViews(AutoReloadState.Confirmed);
        } else {
            mValuesLayout.setVisibility(View.GONE);
            mTermsLayout.setVisibility(View.GONE);
            mConfirmButtonLayout.setVisibility(View.GONE);
        }

        fillSelectedAmounts(view);
    }

    /**
     * When both the baseline and the copy are off, the amounts are ignored and the method returns
     * true. Otherwise the flag, threshold and amount must match, and the state must not be
     * mid-selection. Example: the baseline is on with amount 20 and threshold 10, and the user
     * taps the amount summary and picks 20 again. The state is now SelectedAmount, so the result
     * is false. Max balance is not compared, and both objects must be non-null.
     */
    public boolean canGoBack() {
        if (!mCurrentAutoReloadSettings.isAutoReload() && !mAutoReloadSettings.isAutoReload()) {
            return true;
        }

        return mCurrentAutoReloadSettings.isAutoReload() == mAutoReloadSettings.isAutoReload()
                && mCurrentAutoReloadSettings.getBalanceThreshold() == mAutoReloadSettings.getBalanceThreshold()
                && mCurrentAutoReloadSettings.getReloadAmount() == mAutoReloadSettings.getReloadAmount()
                && !(mCurrentState == AutoReloadState.SelectedAmount || mCurrentState == AutoReloadState.SelectedLimit);
    }

    /**
     * Rebuilds the amount row from mReloadValues. All-digit labels are shown as currency with zero
     * fraction digits; any other label, such as the "other" entry, is shown as written.
     */
    private void fillReloadAmounts() {
        LinearLayout buttonsLayout = mAutoReloadAmountInitialLayout.findViewById(R.id.reload_amount_sliding_button_layout);
        TextView title = mAutoReloadAmountInitialLayout.findViewById(R.id.reload_amount_sliding_button_title);
        title.setText(R.string.digital_account_auto_reload_amount_title);
        buttonsLayout.removeAllViews();

        if (mReloadValues != null && mReloadValues.length > 0) {
            for (String value : mReloadValues) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.reload_amount_button, buttonsLayout, false);
                Button button = view.findViewById(R.id.reload_amount_button);

                // Only all-digit labels are parsed; other labels are never passed to parseFloat.
                if (value.matches("[0-9]+")) {
                    float amount = 0f;
                    try {
                        amount = Float.parseFloat(value);
                    } catch (NumberFormatException nfe) {
                        // Do nothing
                    }
                    button.setText(PresentationUtil.toLocaleCurrency(mCurrentUser, 0).format(amount));
                } else {
                    button.setText(value);
                }

                buttonsLayout.addView(view);
                // Because the row was emptied first, the child index equals the array index, and
                // reloadAmountClickListener uses it to read mReloadValues.
                view.setTag(buttonsLayout.indexOfChild(view));
                view.setOnClickListener(reloadAmountClickListener);
            }
        }
    }

    /**
     * Same as fillReloadAmounts but for thresholds, and each numeric button is also enabled or
     * disabled against the max balance.
     */
    private void fillBalanceAmounts() {
        LinearLayout buttonsLayout = mBalanceBelowInitialLayout.findViewById(R.id.reload_amount_sliding_button_layout);
        TextView title = mBalanceBelowInitialLayout.findViewById(R.id.reload_amount_sliding_button_title);
        title.setText(R.string.digital_account_auto_reload_balance_below_title);
        buttonsLayout.removeAllViews();

        if (mBalanceBelowValues != null && mBalanceBelowValues.length > 0) {
            for (String value : mBalanceBelowValues) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.reload_amount_button, buttonsLayout, false);
                Button button = view.findViewById(R.id.reload_amount_button);

                if (value.matches("[0-9]+")) {
                    float amount = 0f;
                    try {
                        amount = Float.parseFloat(value);
                    } catch (NumberFormatException nfe) {
                        // Do nothing
                    }

                    // A threshold is offered only if it plus the reload amount stays within the
                    // max balance. Example: with max 100 and amount 75, a threshold of 25 is
                    // enabled (100 ≤ 100) and 30 is disabled (105). setEnabled is not called for
                    // non-numeric labels.
                    button.setEnabled(amount + mAutoReloadSettings.getReloadAmount() <= mAutoReloadSettings.getMaxBalance());
                    button.setText(PresentationUtil.toLocaleCurrency(mCurrentUser, 0).format(amount));
                } else {
                    button.setText(value);
                }

                buttonsLayout.addView(view);
                view.setTag(buttonsLayout.indexOfChild(view));
                view.setOnClickListener(balanceBelowClickListener);
            }
        }
    }

    /**
     * Sends the current values through the text setters. Besides formatting, these parse the
     * string back and write it into mAutoReloadSettings. The same max balance text fills two
     * views.
     */
    private void fillSelectedAmounts(View view) {
        int maxBalance = mAutoReloadSettings.getMaxBalance();

        setAutoReloadAmountText(String.valueOf(mAutoReloadSettings.getReloadAmount()));
        setBalanceBelowText(String.valueOf(mAutoReloadSettings.getBalanceThreshold()));

        // The max balance is an int, inserted with getString format arguments.
        String maxBalanceText = getString(R.string.digital_account_auto_reload_balance_max, maxBalance);
        ((TextView) view.findViewById(R.id.auto_reload_settings_max_balance_text_view)).setText(maxBalanceText);
        ((TextView) view.findViewById(R.id.auto_reload_settings_max_balance_text_view_extra)).setText(maxBalanceText);
    }

    /**
     * The stored card type has three meanings here. Null means it is not known yet, so it is
     * fetched from PaymentCore behind a progress dialog. Empty means there is no card, so the
     * add-card prompt is shown. Any other value means the card is shown at once.
     */
    private void updateCardInfo() {
        mCurrentUser = mCustomerCore.retrieveCurrentUser();
        if (mCurrentUser.getStoredCreditCardType() == null) {
            mIsLoading = true;
            mLoadingMessageId = R.string.settings_loading_account;
            // The dialog is shown only while attached, but the request is made either way.
            if (isAdded()) {
                showProgressDialog(mLoadingMessageId, null);
            }
            mPaymentCore.getPaymentMethod(new PaymentMethodCompletionListener());
        } else if (TextUtils.isEmpty(mCurrentUser.getStoredCreditCardType())) {
            showAddCardDialog();
        } else {
            setCreditCard(mCurrentUser.getStoredCreditCardType(), mCurrentUser.getStoredCreditCardNumber());
            setValuesLayoutVisibility(true);
        }
    }

    /**
     * Every result callback returns early when the activity is gone or finishing. Otherwise it
     * clears the loading flag and dismisses the progress dialog, and touches the UI only while the
     * fragment is added.
     */
    private class PaymentMethodCompletionListener implements PaymentCore.PaymentRetrievalResponseListener {

        @Override
        public void onCompletionSuccess(SavedCard savedCard) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            mIsLoading = false;
            dismissProgressDialog();
            if (isAdded()) {
                // The card is shown from the SavedCard, not from mCurrentUser, whose fields were
                // read before this lookup.
                setCreditCard(savedCard.getMethodName(), savedCard.getLastFourDigits());
                setValuesLayoutVisibility(true);
            }
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            mIsLoading = false;
            dismissProgressDialog();
            if (isAdded()) {
                // After the error, pressing OK moves on to the add-card prompt, so the user can
                // still supply a card. The failure is also sent to analytics.
                new EvretroAlertBuilder(getActivity())
                        .setTitle(R.string.error)
                        .setMessage(failureMessage)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showAddCardDialog();
                            }

                        }).show();
                mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "");
            }
        }

        @Override
        public void onCreditCardNotFound() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            mIsLoading = false;
            dismissProgressDialog();
            if (isAdded()) {
                showAddCardDialog();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
        }
    }

    /**
     * Clears any click listener on the card text before showing the card icon and the masked
     * number.
     */
    private void setCreditCard(String cardType, String cardNumber) {
        mCreditCardText.setOnClickListener(null);
        Drawable drawable = PresentationUtil.getDrawableForCard(getActivity(), cardType);
        mCreditCardText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mCreditCardText.setText(getString(R.string.masked_credit_card, cardNumber));
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Add opens the add-card browser with
     * request code 4111. Cancel sets the switch off and calls updateViews(Disabled) directly.
     */
    private void showAddCardDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new EvretroAlertBuilder(activity)
                .setTitle(R.string.digital_account_auto_reload_no_card_error_title)
                .setMessage(R.string.digital_account_auto_reload_no_card_error_message)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = InnerWebBrowserActivity.buildIntentForAddCreditCard(activity, mCurrentUser, false);
                        dialog.dismiss();
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult with the same 4111 code.
                        startActivityForResult(intent, 4111);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setEnabledSwitch(false);
                        updateViews(AutoReloadState.Disabled);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void setValuesLayoutVisibility(boolean isEnabled) {
        if (isEnabled) {
            mValuesLayout.setVisibility(View.VISIBLE);
        } else {
            mValuesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing changed: leave the screen. Otherwise show a saving dialog and send the working copy
     * to PaymentCore.
     */
    private void confirmChanges() {
        if (canGoBack() && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            showProgressDialog(R.string.digital_account_auto_reload_saving_loading, null);
            mPaymentCore.saveAutoReloadSettings(mAutoReloadSettings, new AutoReloadSettingsListener());
        }
    }

    private void navigateToAutoReloadTermsAndConditions() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The terms fragment is added over this one, which is hidden rather than replaced, so its
        // state survives going back. setMaxLifecycle caps the new fragment at STARTED.
        EvretroFragment fragment = AutoReloadTermsAndConditionsFragment.newInstance(mAutoReloadSettings.getMaxBalance(), mCurrentUser.getCountry());
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container_title_container_layout, fragment, fragment.getFragmentTag())
                .hide(this)
                .addToBackStack(FRAGMENT_TAG)
                .setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                .commit();
    }

    /**
     * On success the saving dialog is swapped for an updating dialog and a DigitalAccountActivity
     * host is asked to refresh; nothing in this listener dismisses the second dialog.
     */
    private class AutoReloadSettingsListener implements CoreBaseDisposableResponselessListener {
        @Override
        public void onCompletionSuccess() {
            dismissProgressDialog();
            showProgressDialog(R.string.settings_updating_account, null);
            if (getActivity() instanceof DigitalAccountActivity) {
                ((DigitalAccountActivity) getActivity()).refreshDigitalAccount();
            }
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            dismissProgressDialog();
            AlertUtil.errorDialog(getActivity(), failureMessage).show();
            mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "");
        }

        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
        }
    }

    /**
     * Null-guarded because the switch field is unset before onCreateView runs.
     */
    private void setEnabledSwitch(boolean enabled) {
        if (mEnabledSwitch != null) {
            mEnabledSwitch.setChecked(enabled);
        }
    }

    /**
     * Parses the text into the working copy, with a non-integer becoming 0, then shows it as
     * currency. Example: "abc" stores 0 and shows zero in the user's currency. If the text view is
     * null, the model is not updated either.
     */
    private void setAutoReloadAmountText(String amount) {
        if (mAutoReloadAmountText != null) {
            try {
                mAutoReloadSettings.setReloadAmount(Integer.parseInt(amount));
            } catch (NumberFormatException nfe) {
                mAutoReloadSettings.setReloadAmount(0);
            }
            NumberFormat formatter = PresentationUtil.toLocaleCurrency(mCurrentUser, 0);
            mAutoReloadAmountText.setText(formatter.format(mAutoReloadSettings.getReloadAmount()));
        }
    }

    /**
     * Same parse-store-format sequence as setAutoReloadAmountText, applied to the balance
     * threshold.
     */
    private void setBalanceBelowText(String amount) {
        if (mBalanceBelowText != null) {
            try {
                mAutoReloadSettings.setBalanceThreshold(Integer.parseInt(amount));
            } catch (NumberFormatException nfe) {
                mAutoReloadSettings.setBalanceThreshold(0);
            }
            NumberFormat formatter = PresentationUtil.toLocaleCurrency(mCurrentUser, 0);
            mBalanceBelowText.setText(formatter.format(mAutoReloadSettings.getBalanceThreshold()));
        }
    }

    /**
     * The "other" label swaps in the full value list and rebuilds only the amount row. A number
     * stores the amount and rebuilds the threshold row, whose enabled buttons depend on that
     * amount, then moves to SelectedAmount.
     */
    private View.OnClickListener reloadAmountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int valueToShow = (int) v.getTag();
            // The label is compared with the localized "other" string, so the array entry must
            // match that resource exactly.
            if (mReloadValues[valueToShow].contentEquals(getString(R.string.other))) {
                mReloadValues = getResources().getStringArray(R.array.auto_reload_all_values);
                fillReloadAmounts();
            } else {
                setAutoReloadAmountText(mReloadValues[valueToShow]);
                fillBalanceAmounts();
                updateViews(AutoReloadState.SelectedAmount);
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before confirmChanges runs.
            PresentationUtil.hideSoftKeyboard(getActivity());
            confirmChanges();
        }
    };

    /**
     * The "other" label expands the threshold list. A number stores the threshold and moves to
     * SelectedLimit, which leaves terms and confirm visible from updateViews' common setup.
     */
    private View.OnClickListener balanceBelowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int valueToShow = (int) v.getTag();
            if (mBalanceBelowValues[valueToShow].contentEquals(getString(R.string.other))) {
                mBalanceBelowValues = getResources().getStringArray(R.array.auto_reload_all_values);
                fillBalanceAmounts();
            } else {
                setBalanceBelowText(mBalanceBelowValues[valueToShow]);
                updateViews(AutoReloadState.SelectedLimit);
            }
        }
    };

    /**
     * Only changes the user made count. Turning on enters Enabled and then checks for a card;
     * turning off enters Disabled.
     */
    private CompoundButton.OnCheckedChangeListener enabledClickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (mEnabledSwitch.isUserTriggered()) {
                if (isChecked) {
                    updateViews(AutoReloadState.Enabled);
                    updateCardInfo();
                } else {
                    updateViews(AutoReloadState.Disabled);
                }
            }
        }
    };

    private class TermsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            navigateToAutoReloadTermsAndConditions();
        }
    }

    /**
     * Every call first shows the terms and an enabled confirm button; each case then hides what
     * its step should not show yet.
     */
    private void updateViews(AutoReloadState state) {
        mCurrentState = state;
        mTermsLayout.setVisibility(View.VISIBLE);
        mConfirmButton.setEnabled(true);
        mConfirmButtonLayout.setVisibility(View.VISIBLE);

        switch (mCurrentState) {
            // If either value is not positive, as in a fresh 0/0 setup, only the amount picker is
            // shown. Otherwise the values layout is revealed and the other layouts keep their
            // visibility.
            case Enabled:
                mAutoReloadSettings.setAutoReload(true);
                if (mAutoReloadSettings.getReloadAmount() <= 0 || mAutoReloadSettings.getBalanceThreshold() <= 0) {
                    fillReloadAmounts();
                    makeVisible(mAutoReloadAmountInitialLayout, View.VISIBLE);
                    mAutoReloadAmountAfterSelectedLayout.setVisibility(View.GONE);
                    mSettingsSeparator.setVisibility(View.GONE);
                    mBalanceBelowAfterSelectedLayout.setVisibility(View.GONE);
                    mBalanceBelowInitialLayout.setVisibility(View.GONE);
                    mTermsLayout.setVisibility(View.GONE);
                    mConfirmButtonLayout.setVisibility(View.GONE);
                    break;
                } else {
                    setValuesLayoutVisibility(true);
                    break;
                }
            case SelectedAmount:
                mAutoReloadAmountInitialLayout.setVisibility(View.GONE);
                makeVisible(mAutoReloadAmountAfterSelectedLayout, View.VISIBLE);
                mSettingsSeparator.setVisibility(View.GONE);
                mBalanceBelowAfterSelectedLayout.setVisibility(View.GONE);
                makeVisible(mBalanceBelowInitialLayout, View.VISIBLE);
                mTermsLayout.setVisibility(View.GONE);
                mConfirmButtonLayout.setVisibility(View.GONE);
                break;
            case SelectedLimit:
                mAutoReloadAmountInitialLayout.setVisibility(View.GONE);
                makeVisible(mAutoReloadAmountAfterSelectedLayout, View.VISIBLE);
                makeVisible(mSettingsSeparator, View.VISIBLE);
                makeVisible(mBalanceBelowAfterSelectedLayout, View.VISIBLE);
                mBalanceBelowInitialLayout.setVisibility(View.GONE);
                break;
            case Confirmed:
                mAutoReloadAmountInitialLayout.setVisibility(View.GONE);
                makeVisible(mAutoReloadAmountAfterSelectedLayout, View.VISIBLE);
                makeVisible(mSettingsSeparator, View.VISIBLE);
                makeVisible(mBalanceBelowAfterSelectedLayout, View.VISIBLE);
                mBalanceBelowInitialLayout.setVisibility(View.GONE);
                // Confirm stays visible but disabled until an edit moves to another state.
                mConfirmButton.setEnabled(false);
                break;
            case Disabled:
                // Confirm stays visible only if the baseline was enabled, so that turning the
                // feature off can be saved; when it was already off there is nothing to save.
                mAutoReloadSettings.setAutoReload(false);
                setValuesLayoutVisibility(false);
                mTermsLayout.setVisibility(View.GONE);
                if (!mCurrentAutoReloadSettings.isAutoReload()) {
                    mConfirmButtonLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fades a view to the target visibility. It returns at once if the view already has that
     * visibility, so repeated updateViews calls don't restart the fade. Every call here passes
     * VISIBLE, which starts at alpha 0 and animates to 1.
     */
    private void makeVisible(final View v, int visible) {
        if (v.getVisibility() == visible) {
            return;
        }

        // The system's medium animation duration.
        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        v.setAlpha(0f);

        float alpha = 0f;
        Animator.AnimatorListener listener = null;

        if (visible == View.GONE) {
            v.setAlpha(1f);

            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(View.GONE);
                }
            };
        } else {
            alpha = 1f;
        }

        v.setVisibility(visible);
        // The null listener on the VISIBLE path also replaces any listener left on this view's
        // animator by an earlier call.
        v.animate().alpha(alpha).setDuration(duration).setListener(listener);
    }

    /**
     * Steps of the editing flow that updateViews turns into layout visibility.
     */
    private enum AutoReloadState {
        Enabled,
        SelectedAmount,
        SelectedLimit,
        Confirmed,
        Disabled
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4111 matches the add-card request. On success the values are shown again, and onResume,
        // which reruns updateCardInfo while the switch is on, fetches the new card.
        if (requestCode == 4111 && resultCode == Activity.RESULT_OK) {
            setValuesLayoutVisibility(true);
        }
    }
}

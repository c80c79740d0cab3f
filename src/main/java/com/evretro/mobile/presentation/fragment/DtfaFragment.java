/*
 * Lets the signed-in user donate from their digital account balance: an amount is typed into a
 * currency-formatted field or picked with one of four preset buttons. The amount is checked
 * against the balance the host supplies through setDigitalAccountBalance. It then goes through an
 * optional passcode step and a confirmation dialog that sends it through PaymentCore. The passcode
 * path runs obtainPasscode, then either the passcode entry screen and onActivityResult or a direct
 * doAfterPasscodeCheck, which verifies the code through CustomerCore before showDonationDialog. A
 * verified passcode is cached in mCurrentPassCode and failures clear it; on success the container
 * is replaced with DtfaSuccessFragment.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity;
import com.evretro.mobile.presentation.activity.PasscodeEntryActivity;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DtfaFragment extends EvretroFragment implements View.OnClickListener {
    private static final String FRAGMENT_TAG = "DtfaFragment";

    // Request code used when asking the passcode entry screen for a passcode
    private static final int PASSCODE_REQUEST_CODE = 1115;

    private CustomerCore mCustomerCore;
    private AnalyticsCore mAnalyticsCore;
    private PaymentCore mPaymentCore;
    /**
     * Read once in onCreateView; used to pick the currency formatter for the field and balance
     * label, and handed to the success screen.
     */
    private User mCurrentUser;

    /**
     * Last passcode that passed verification or went out with a donation; null or empty means the
     * next Donate press prompts (when mPassCodeEnabled) or proceeds without one.
     */
    private String mCurrentPassCode;

    /**
     * Amount parsed from the field at the moment Donate is pressed, with two decimal places; the
     * donation call and the success screen both read this value rather than re-parsing the field.
     */
    private BigDecimal mDonationAmount;
    private EditText amountEditText;
    /**
     * -1 marks a balance not supplied yet: the balance label is left untouched, and since -1 is
     * below any amount including zero, Donate reports insufficient funds until
     * setDigitalAccountBalance runs.
     */
    private float mDigitalAccountBalance = -1;
    /**
     * Set by the host through setHasPasscode and cleared after a successful forgot-passcode reset;
     * decides whether obtainPasscode opens the entry screen.
     */
    private boolean mPassCodeEnabled = false;
    private TextView balanceTextView;
    private Button oneDollarButton;
    private Button twoDollarButton;
    private Button fiveDollarButton;
    private Button tenDollarButton;

    public static DtfaFragment newInstance() {
        return new DtfaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dtfa, container, false);

        // Get core Instances
        this.mCustomerCore = CoreConfig.customerCoreInstance();
        this.mPaymentCore = CoreConfig.paymentCoreInstance();
        this.mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        // Must be read before the text watcher below first runs, since the watcher formats with
        // this user's currency.
        mCurrentUser = mCustomerCore.retrieveCurrentUser();

        // Find views
        this.amountEditText = view.findViewById(R.id.donation_amount);
        this.balanceTextView = view.findViewById(R.id.mobile_pay_balance);

        //Code below is needed to avoid cursor from changing position if input is clicked
        // rather than being typed into
        amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Places the cursor after the last character so new digits are always appended
                    // at the end.
                    amountEditText.setSelection(amountEditText.getText().length());
                }
            }
        });

        //Entered Digit only will be right aligned. Input user can't move the position of the cursor
        amountEditText.addTextChangedListener(new TextWatcher() {
            // Last text this watcher wrote itself; comparing against it stops the watcher from
            // reformatting its own output.
            private String current = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including one made by a preset button, first re-enables all preset
                // buttons; onClick then disables the pressed one after setText returns.
                enableButtons();
                //preventing to apply this filter recursively
                if (!s.toString().equals(current)) {
                    // Detached while rewriting so that setText below does not call back into this
                    // watcher.
                    amountEditText.removeTextChangedListener(this);
                    // Keeps only digits and treats them as cents: typing 1, 2, 3, 4 gives 1234,
                    // which is divided by 100 and shown as 12.34 in the user's currency, so the
                    // value always has two implied decimals.
                    String textToNumberly = s.toString().replaceAll("\\D", "");
                    // Empty input, such as after deleting everything, becomes zero and is shown as
                    // a formatted zero amount.
                    double parsed = textToNumberly.isEmpty() ? 0 : Double.parseDouble(textToNumberly);
                    String formatted = PresentationUtil.toLocaleCurrency(mCurrentUser).format((parsed / 100));
                    current = formatted;
                    amountEditText.setText(formatted);
                    amountEditText.setSelection(formatted.length());
                    amountEditText.addTextChangedListener(this);
                }
            }
        });

        this.oneDollarButton = view.findViewById(R.id.one_dollar_button);
        this.twoDollarButton = view.findViewById(R.id.two_dollar_button);
        this.fiveDollarButton = view.findViewById(R.id.five_dollar_button);
        this.tenDollarButton = view.findViewById(R.id.ten_dollar_button);

        // Set click listeners
        this.oneDollarButton.setOnClickListener(this);
        this.twoDollarButton.setOnClickListener(this);
        this.fiveDollarButton.setOnClickListener(this);
        this.tenDollarButton.setOnClickListener(this);
        // The Donate button keeps no field because it is never enabled or disabled.
        view.findViewById(R.id.donate_button).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Callback.onClick_enter and onClick_exit bracket the handler for the monitoring library;
        // the finally keeps them paired even if a branch throws.
        Callback.onClick_enter(view);
        try {
            // #.00 turns 1 into 1.00; setText then passes this through the text watcher, whose
            // digits-as-cents rule reads 100 and shows one unit of the user's currency.
            DecimalFormat decimalFormat = new DecimalFormat("#.00");

            switch (view.getId()) {
                case R.id.one_dollar_button:
                    amountEditText.setText(decimalFormat.format(1L));
                    // Runs after the watcher has re-enabled every button, so only the pressed
                    // preset stays disabled to mark the choice.
                    disableButton(view);
                    break;

                case R.id.two_dollar_button:
                    amountEditText.setText(decimalFormat.format(2L));
                    disableButton(view);
                    break;

                case R.id.five_dollar_button:
                    amountEditText.setText(decimalFormat.format(5L));
                    disableButton(view);
                    break;

                case R.id.ten_dollar_button:
                    amountEditText.setText(decimalFormat.format(10L));
                    disableButton(view);
                    break;

                case R.id.donate_button:
                    // Reads the formatted text back, for example 12.34 with its currency symbol,
                    // into the BigDecimal 12.34.
                    this.mDonationAmount = stripCurrencySymbol(amountEditText.getText().toString());

                    BigDecimal donationBalance = new BigDecimal(Float.toString(mDigitalAccountBalance));

                    // The balance check comes first: a zero amount with a zero balance passes and
                    // reaches the select-an-amount alert, while a zero amount with the unset -1
                    // balance shows insufficient funds.
                    if (canDonate(mDonationAmount, donationBalance)) {
                        // Positive amounts continue into the passcode step; the donation itself is
                        // only sent from the confirmation dialog.
                        if (mDonationAmount.compareTo(BigDecimal.ZERO) > 0) {
                            // Check if user has a passcode, if so listener will pick it up and continue processing
                            this.obtainPasscode();
                        } else { // Donate amount entered is zero
                            new EvretroAlertBuilder(getActivity())
                                    .setMessage(R.string.please_select_donation_amount)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        new EvretroAlertBuilder(getActivity())
                                .setTitle(R.string.insufficient_funds)
                                .setMessage(R.string.please_add_funds_to_donate)
                                .setPositiveButton(R.string.add_funds, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Opens the digital account screen so funds can be added.
                                        Intent intent = new Intent(getActivity(), DigitalAccountActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    }

                    break;

                default:
                    break;
            }
        } finally {
            Callback.onClick_exit();
        }
    }

    private void disableButton(View view) {
        // Re-enables every preset before disabling the given view, so at most one preset is
        // disabled at a time.
        this.oneDollarButton.setEnabled(true);
        this.twoDollarButton.setEnabled(true);
        this.fiveDollarButton.setEnabled(true);
        this.tenDollarButton.setEnabled(true);

        view.setEnabled(false);
    }

    /**
     * Called from the text watcher on every edit, so a typed amount clears the preset selection.
     */
    private void enableButtons() {
        this.oneDollarButton.setEnabled(true);
        this.twoDollarButton.setEnabled(true);
        this.fiveDollarButton.setEnabled(true);
        this.tenDollarButton.setEnabled(true);
    }

    /**
     * Turns the displayed currency text back into a two-decimal amount by dropping the currency
     * symbol, commas, whitespace and dots and reading the remaining digits as cents.
     */
    private BigDecimal stripCurrencySymbol(String currencyPrice) {
        // Uses given locale to pull the currency symbol
        String replaceable = String.format("[%s,\\s,.]", PresentationUtil.toLocaleCurrency(mCurrentUser).getCurrency().getSymbol());

        String digits = currencyPrice.replaceAll(replaceable, "");
        // A field holding nothing or only the symbol gives zero, which onClick answers with the
        // select-an-amount alert.
        if (digits.isEmpty()) {
            return BigDecimal.ZERO;
        }

        // Example: 1234 becomes 1234.00, and dividing by 100 at scale 2 yields 12.34; since the
        // input is a whole number of cents the division is exact.
        return new BigDecimal(digits)
                .setScale(2, BigDecimal.ROUND_FLOOR)
                .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
    }

    /**
     * True when the balance covers the amount, including an exact match.
     */
    private boolean canDonate(BigDecimal donationAmount, BigDecimal donationBalance) {
        return donationBalance.compareTo(donationAmount) >= 0;
    }

    /**
     * Called by the host with the account balance; the value is kept even when the fragment is not
     * attached, so the Donate check still uses it.
     */
    public void setDigitalAccountBalance(Float balance) {
        this.mDigitalAccountBalance = balance;
        updateViews();
    }

    private void updateViews() {
        if (isAdded()) {
            showDigitalAccountBalance();
        }
    }

    private void showDigitalAccountBalance() {
        // A negative balance, including the -1 default, leaves the label unchanged.
        if (isAdded() && this.mDigitalAccountBalance >= 0) {
            this.balanceTextView.setText(PresentationUtil.toLocaleCurrency(mCurrentUser).format(this.mDigitalAccountBalance));
        }
    }

    /**
     * Must be set by the host before Donate is pressed; while false, obtainPasscode never opens
     * the entry screen.
     */
    public void setHasPasscode(boolean hasPasscode) {
        this.mPassCodeEnabled = hasPasscode;
    }

    /**
     * Prompts only when no passcode is cached and the user has one; otherwise continues with the
     * cached value, which is null or empty when no passcode is needed.
     */
    private void obtainPasscode() {
        if (TextUtils.isEmpty(mCurrentPassCode) && mPassCodeEnabled) {
            Intent intent = new Intent(getActivity(), PasscodeEntryActivity.class);
            intent.putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, true);
            intent.putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_enter);

            if(getActivity() != null) {
                // Started from the activity rather than the fragment, so the result reaches the
                // activity; onActivityResult below handles this request code.
                getActivity().startActivityForResult(intent, PASSCODE_REQUEST_CODE);
            }
        } else {
            this.doAfterPasscodeCheck(mCurrentPassCode);
        }
    }

    // Verify entered Passcode for donation
    private void doAfterPasscodeCheck(final String passcode) {
        // A non-empty passcode is checked through verifyPasscode every time, even when it came
        // from the cache; an empty one goes straight to the confirmation dialog.
        if (!TextUtils.isEmpty(passcode)) {
            showProgressDialog(R.string.checking_passcode_loading, null);
            // Call Verify Passcode
            mCustomerCore.verifyPasscode(passcode, new CoreBaseDisposableResponselessListener() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Registers the subscription with the fragment through addDisposable.
                    addDisposable(d);
                }

                @Override
                public void onCompletionSuccess() {
                    // Cached only after verification, so a later Donate press skips the entry
                    // screen.
                    mCurrentPassCode = passcode;
                    dismissProgressDialog();
                    showDonationDialog(mCurrentPassCode);
                }

                @Override
                public void onCompletionFailure(String failureMessage) {
                    mAnalyticsCore.trackErrorModelEvent("error", failureMessage,false, "", "", "");
                    // Cleared so that OK below reopens the entry screen through obtainPasscode
                    // when the user has a passcode, rather than retrying the rejected code.
                    mCurrentPassCode = null;
                    dismissProgressDialog();
                    new EvretroAlertBuilder(getActivity())
                            .setTitle(R.string.error)
                            .setMessage(failureMessage)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    obtainPasscode();
                                }
                            })
                            .show();
                }
            });
        } else {
            this.showDonationDialog(passcode);
        }
    }

    /**
     * The message repeats the field's displayed text, while the amount actually sent is
     * mDonationAmount as a plain decimal string such as 12.34.
     */
    private void showDonationDialog(final String passcode) {
        new EvretroAlertBuilder(getActivity())
                .setTitle(R.string.are_you_sure)
                .setMessage(getString(R.string.about_to_donate, amountEditText.getText().toString()))

                .setPositiveButton(R.string.donate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showProgressDialog(R.string.dtfa_please_wait, null);

                        // The listener keeps the passcode so each outcome can decide whether to
                        // restore it into the cache.
                        mPaymentCore.dtfaDonation(mDonationAmount.toString(), passcode, new DtfaDonationDataResponseListener(passcode));
                    }
                })

                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Handles the outcome of resetting a forgotten passcode with the account password sent from
     * onActivityResult.
     */
    CoreBaseDisposableResponselessListener forgotPasscodeListener = new CoreBaseDisposableResponselessListener() {
        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
        }

        @Override
        public void onCompletionSuccess() {
            // After a reset the user has no passcode: the flag and stored user are updated, so
            // obtainPasscode falls through to doAfterPasscodeCheck with null and goes straight to
            // the confirmation dialog.
            mCurrentPassCode = null;
            mPassCodeEnabled = false;
            User user = mCustomerCore.retrieveCurrentUser();
            user.setHasPasscode(false);
            mCustomerCore.updateCurrentUser(user);

            dismissProgressDialog();
            obtainPasscode();
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            mAnalyticsCore.trackErrorModelEvent("error", failureMessage,false, "", "", "");
            mCurrentPassCode = null;
            dismissProgressDialog();

            EvretroAlertBuilder builder = new EvretroAlertBuilder(getActivity());

            builder.setTitle(getString(R.string.error)).setMessage(failureMessage);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() != null) {
                        // A failed reset ends the flow by finishing the hosting activity.
                        getActivity().finish();
                    }
                }

            });

            builder.show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PASSCODE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned passcode is verified before anything is sent.
                doAfterPasscodeCheck(data.getStringExtra(PasscodeEntryActivity.PCODE));
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                if (getActivity() != null) {
                    // Backing out of the passcode screen closes the whole hosting activity, not
                    // just the prompt.
                    getActivity().finish();
                }
            }
            // Result code 2: the user forgot the passcode and entered the account password instead
            if (resultCode == PasscodeEntryActivity.PASSCODE_FORGOT_RESULT_CODE) {
                showProgressDialog(null);
                // forgotPasscodeListener continues the donation flow once the reset completes.
                mCustomerCore.forgotPasscode(data.getStringExtra(PasscodeEntryActivity.PWORD), this.forgotPasscodeListener);
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Receives the donation call's outcome; each handler dismisses the progress dialog opened in
     * showDonationDialog and restores or clears the passcode cache.
     */
    private class DtfaDonationDataResponseListener implements PaymentCore.DtfaDonationResponseListener {
        private String mPassCode;

        public DtfaDonationDataResponseListener(final String passCode) {
            mPassCode = passCode;
            // The listener is built just as the donation is submitted, so the keyboard is hidden
            // at that moment.
            PresentationUtil.hideSoftKeyboard(getActivity());
        }

        @Override
        public void onInvalidPasscode(String errorMessage) {
            // Guards against the response arriving after the fragment was detached, when
            // getActivity would return null.
            if (isAdded()) {
                dismissProgressDialog();
                // The rejected code is dropped; OK prompts again and Cancel closes the hosting
                // activity.
                mCurrentPassCode = null;
                AlertUtil.errorDialog(getActivity(), errorMessage)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                obtainPasscode();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        })
                        .show();
                mAnalyticsCore.trackErrorModelEvent("error", errorMessage,false, "", "", "");
            }
        }

        @Override
        public void onInvalidDonationAmount(String errorMessage) {
            mAnalyticsCore.trackErrorModelEvent("error", errorMessage,false, "", "", "");
            dismissProgressDialog();
            // The passcode was not the problem, so it is restored and Try again only needs the
            // amount changed.
            mCurrentPassCode = mPassCode;

            new EvretroAlertBuilder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(TextUtils.isEmpty(errorMessage) ? getString(R.string.donate_invalid_amount) : errorMessage)
                    .setPositiveButton(R.string.go_to_site, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://dtfa.convio.net/donate"));
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        @Override
        public void onCompletionSuccess() {
            if (isAdded()) {
                dismissProgressDialog();
                // Keeps the passcode so a further donation from this fragment skips the prompt.
                mCurrentPassCode = mPassCode;

                if(getActivity() != null) {
                    // The BigDecimal amount is handed over as a float for the success screen to
                    // format.
                    DtfaSuccessFragment successFragment = DtfaSuccessFragment.newInstance(mCurrentUser, mDonationAmount.floatValue());
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_title_container_layout, successFragment)
                            .setMaxLifecycle(successFragment, Lifecycle.State.STARTED)
                            .commit();
                }
            }
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            if (isAdded()) {
                dismissProgressDialog();
                // A general failure keeps the passcode, so a retry does not prompt again.
                mCurrentPassCode = mPassCode;
                AlertUtil.errorDialog(getActivity(), failureMessage).show();
                mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "");
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
        }
    }
}

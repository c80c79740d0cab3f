/*
 * Lets the user top up the digital account balance from a credit card already stored on the
 * account. newInstance packs the user, current balance, card type, masked number and auto-reload
 * settings into arguments, and onCreateView unpacks them. Every onResume rebuilds the card label
 * and a row of amount buttons, disabling any amount that would push the balance past the
 * configured maximum. Picking an amount sets mAmountToAdd, and the add button confirms through a
 * dialog before calling PaymentCore.loadDigitalAccount. AddFundsCompletionListener receives the
 * result and then tracks analytics, refreshes or leaves the host, opens a CVV check page, or shows
 * the error.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.AddFundsEvent;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.DigitalAccountActivity;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity;
import com.evretro.mobile.presentation.model.AutoReloadSettings;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

import java.util.Currency;

/**
 * Fragment for adding funds to the DigitalAccount
 * using a stored Credit Card.
 */
public class AddFundsFromStoredCardFragment extends EvretroFragment {

    /**
     * Bundle keys written by newInstance and read back by populateArguments, so both must use the
     * same constants.
     */
    private static final String CURRENT_USER_KEY = "currentUser";
    private static final String ACCOUNT_BALANCE_KEY = "accountBalance";
    private static final String STORED_CARD_TYPE_KEY = "storedCardType";
    private static final String STORED_CARD_NUMBER_KEY = "storedCardNumber";
    private static final String AUTO_RELOAD_SETTINGS_KEY = "autoReloadSettings";

    private TextView mCreditCardTextView;
    private LinearLayout mAmountInitialLayout;
    private LinearLayout mAmountButtonLayout;
    private Button mAddFundsButton;

    private AnalyticsCore mAnalyticsCore;
    private PaymentCore mPaymentCore;

    private AutoReloadSettings mAutoReloadSettings;

    private User mCurrentUser;
    /**
     * Balance before this top-up; it is added to each preset amount to decide whether that
     * amount's button is disabled.
     */
    private float mDigitalAccountBalance;
    /**
     * Whole-currency amount the user picked. It stays 0 until a numeric amount button is clicked,
     * and the same value is shown in the confirm dialog and sent to loadDigitalAccount and the CVV
     * page.
     */
    private int mAmountToAdd = 0;

    private String mStoredCreditCardType;
    private String mStoredCreditCardNumber;

    /**
     * Labels of the current amount buttons. Button tag i indexes into this array, so it must be
     * the array the buttons were built from. It starts as the initial preset list and is replaced
     * by the full list when the "other" entry is picked.
     */
    private String[] mAmountValues;

    /**
     * Creates a new instance of this fragment.
     *
     * @return instance of this fragment
     */
    public static AddFundsFromStoredCardFragment newInstance(User user,
                                                             float accountBalance,
                                                             String storedCardType,
                                                             String storedCardNumber,
                                                             AutoReloadSettings autoReloadSettings) {
        // Values go through the arguments Bundle so they are still there if the framework
        // recreates the fragment; the user and settings therefore travel as Parcelables.
        AddFundsFromStoredCardFragment addFundsFromStoredCardFragment = new AddFundsFromStoredCardFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(CURRENT_USER_KEY, user);
        arguments.putFloat(ACCOUNT_BALANCE_KEY, accountBalance);
        arguments.putString(STORED_CARD_TYPE_KEY, storedCardType);
        arguments.putString(STORED_CARD_NUMBER_KEY, storedCardNumber);
        arguments.putParcelable(AUTO_RELOAD_SETTINGS_KEY, autoReloadSettings);
        addFundsFromStoredCardFragment.setArguments(arguments);
        return addFundsFromStoredCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_funds_from_stored_card, container, false);
        mPaymentCore = CoreConfig.paymentCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        // Must run before onResume, because initView reads the card fields and auto-reload
        // settings that this fills.
        populateArguments();

        // Opts in to onCreateOptionsMenu, which clears the menu so this screen shows no menu items
        // from the host.
        setHasOptionsMenu(true);

        mCreditCardTextView = view.findViewById(R.id.add_funds_from_stored_card_card_number_text_view);
        mAmountInitialLayout = view.findViewById(R.id.add_funds_from_stored_card_amount_initial_layout);
        mAddFundsButton = view.findViewById(R.id.add_funds_from_stored_card_add_button);
        mAddFundsButton.setOnClickListener(addFundsClickListener);

        // Loaded once per view. initView builds from whatever array is current, so after "other"
        // was picked a later resume keeps showing the full list.
        mAmountValues = getResources().getStringArray(R.array.reload_amount_initial_values);

        return view;
    }

    private void populateArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCurrentUser = arguments.getParcelable(CURRENT_USER_KEY);
            // Missing entries fall back to a zero balance and empty card strings, which makes
            // initView skip the card label; missing settings leave mAutoReloadSettings null.
            mDigitalAccountBalance = arguments.getFloat(ACCOUNT_BALANCE_KEY, 0.0f);
            mStoredCreditCardType = arguments.getString(STORED_CARD_TYPE_KEY, "");
            mStoredCreditCardNumber = arguments.getString(STORED_CARD_NUMBER_KEY, "");
            mAutoReloadSettings = arguments.getParcelable(AUTO_RELOAD_SETTINGS_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume resets the selected amount to the default after returning
        // from another screen, such as the CVV page.
        initView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item, so this screen shows no options menu of its own or from the host.
        menu.clear();
    }

    private void initView() {
        configureToolbar(getString(R.string.add_funds), R.drawable.ic_back_arrow_wbubble);

        // The card label is filled only when both number and type are present. The "add funds
        // from" caption lives in the host activity's layout, so it is reached through getActivity.
        if (!TextUtils.isEmpty(mStoredCreditCardNumber) && !TextUtils.isEmpty(mStoredCreditCardType)) {
            if (getActivity() != null) {
                getActivity().findViewById(R.id.add_funds_from_textview)
                    .setVisibility(View.VISIBLE);
            }

            Drawable cardDrawable = PresentationUtil
                    .getDrawableForCard(getActivity(), mStoredCreditCardType);
            mCreditCardTextView.setCompoundDrawablesWithIntrinsicBounds(cardDrawable, null, null, null);
            // The card brand icon is drawn at the start of the text, and the stored number is
            // formatted into the masked-card string.
            mCreditCardTextView.setText(getString(R.string.masked_credit_card, mStoredCreditCardNumber));
        }

        initAmountValues();

        if(getView() != null) {
            TextView maxBalanceTextView = getView().findViewById(R.id.add_funds_from_stored_card_max_balance_text_view);
            // Shows the auto-reload maximum that initAmountValues also uses as the limit for
            // disabling amounts.
            maxBalanceTextView.setText(getString(R.string.digital_account_auto_reload_balance_max, mAutoReloadSettings.getMaxBalance()));
        }
    }

    private void initAmountValues() {
        mAmountButtonLayout = mAmountInitialLayout.findViewById(R.id.reload_amount_sliding_button_layout);
        TextView amountTextView = mAmountInitialLayout.findViewById(R.id.reload_amount_sliding_button_title);
        amountTextView.setText(R.string.digital_account_select_amount);
        // Converts 8dp to pixels with rounding: at density 2.0 this gives (int)(16 + 0.5) = 16 px,
        // and at 1.5 it gives (int)(12 + 0.5) = 12 px.
        final float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (8 * scale + 0.5f);
        amountTextView.setPadding(dpAsPixels,  0,  0,  0);

        // Clearing first keeps each child index equal to its position in mAmountValues, which the
        // click listener relies on.
        mAmountButtonLayout.removeAllViews();
        if (mAmountValues != null && mAmountValues.length > 0) {
            for (String amountValue : mAmountValues) {
                View reloadAmountButton = LayoutInflater.from(getActivity()).inflate(R.layout.reload_amount_button,
                        mAmountButtonLayout, false);
                Button button = reloadAmountButton.findViewById(R.id.reload_amount_button);

                // Only all-digit labels count as money and get a "$" prefix. Other labels, such as
                // the "other" entry, are shown as they are and are never disabled.
                if (amountValue.matches("[0-9]+")) {
                    button.setText("$" + amountValue);
                    // Example: with a balance of 30 and a maximum of 75, "50" gives 80 > 75 and
                    // its button is disabled, while "40" gives 70 and stays enabled.
                    if (Integer.parseInt(amountValue) + mDigitalAccountBalance > mAutoReloadSettings.getMaxBalance()) {
                        button.setEnabled(false);
                    }
                } else {
                    button.setText(amountValue);
                }
                mAmountButtonLayout.addView(reloadAmountButton);
                int childIndex = mAmountButtonLayout.indexOfChild(reloadAmountButton);
                // The tag is the index into mAmountValues that reloadAmountClickListener reads
                // back.
                reloadAmountButton.setTag(childIndex);
                reloadAmountButton.setOnClickListener(reloadAmountClickListener);

                // On the pass that adds the second button, that button is clicked if it is
                // enabled. On every other pass the first child is clicked if it is enabled, so the selection is
                // redone as the row grows.
                if (childIndex == 1 && button.isEnabled()) {
                    reloadAmountButton.performClick();
                } else {
                    Button firstButton = (Button) mAmountButtonLayout.getChildAt(0);
                    if (firstButton.isEnabled()) {
                        firstButton.performClick();
                    }
                }
            }
        }
    }

    View.OnClickListener reloadAmountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int key = (int) v.getTag();

            // Picking the "other" entry swaps in the full list of amounts and rebuilds the row,
            // which selects a default amount again.
            if (mAmountValues[key].contentEquals(getString(R.string.other))) {
                mAmountValues = getResources().getStringArray(R.array.reload_all_values);
                initAmountValues();
            } else {

                //Highlight the selected button and reset the other enabled ones.
                for (int i = 0; i < mAmountButtonLayout.getChildCount(); i++) {
                    Button tmpButton = (Button) mAmountButtonLayout.getChildAt(i);

                    // The selected button is forced enabled and loses its listener, so tapping it
                    // again does nothing. Other enabled buttons get the normal look and their
                    // listener back, and disabled ones are left untouched.
                    if (i == key) {
                        tmpButton.setBackgroundResource(R.color.secondary_brown);
                        tmpButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
                        tmpButton.setOnClickListener(null);
                        tmpButton.setEnabled(true);
                    } else {
                        if (tmpButton.isEnabled()) {
                            tmpButton.setBackgroundResource(R.drawable.reload_button_background);
                            tmpButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.reload_button_text_color));
                            tmpButton.setOnClickListener(reloadAmountClickListener);
                        }
                    }
                }

                String amountToAdd = mAmountValues[key];
                // A non-numeric label yields 0, and the add button is then not changed.
                try {
                    mAmountToAdd = Integer.parseInt(amountToAdd);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mAmountToAdd = 0;
                }

                if (mAmountToAdd > 0) {
                    mAddFundsButton.setEnabled(true);
                }
            }
        }
    };

    private View.OnClickListener addFundsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes on only when the current user has a stored card type.
            if (validateInput()) {
                PresentationUtil.hideSoftKeyboard(getActivity());
                confirmAddFunds();
            }
        }
    };

    private boolean validateInput() {
        boolean valid = true;

        // Reads the user held by the customer core at tap time, not the mCurrentUser from the
        // arguments.
        User currentUser = CoreConfig.customerCoreInstance().retrieveCurrentUser();

        if (currentUser.getStoredCreditCardType() == null) {
            AlertUtil.errorDialog(getActivity(), getString(R.string.digital_account_auto_reload_no_card_error)).show();
            valid = false;
        }

        return valid;
    }

    private void confirmAddFunds() {
        // The currency comes from the user's locale; when it is null, the currency code in the
        // message is left blank.
        Currency currency = PresentationUtil.toLocaleCurrency(mCurrentUser).getCurrency();

        String message = String.format(getString(R.string.add_funds_saved_card_confirm_message),
                mAmountToAdd, currency != null ? currency.getCurrencyCode() : "");

        EvretroAlertBuilder evretroAlertBuilder = new EvretroAlertBuilder(getActivity());
        evretroAlertBuilder.setTitle(R.string.add_funds_saved_card_confirm_title)
                .setMessage(message)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // This progress dialog stays up until one of the
                        // AddFundsCompletionListener callbacks dismisses it.
                        showProgressDialog(R.string.adding_funds_loading, null);
                        mPaymentCore.loadDigitalAccount(mAmountToAdd, new AddFundsCompletionListener());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result, including the one from the CVV page started in onVerifyCvv, on to
        // the target fragment when one is set.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the outcome of loadDigitalAccount; each callback first closes the loading dialog
     * opened by the confirm dialog.
     */
    class AddFundsCompletionListener implements PaymentCore.LoadDigitalAccountListener {

        @Override
        public void onSubscribe(Disposable disposable) {
            // Hands the subscription to addDisposable so the fragment keeps hold of it.
            addDisposable(disposable);
        }

        @Override
        public void onCompletionSuccess() {
            AddFundsEvent addFundsEvent = new AddFundsEvent();
            addFundsEvent.setSource(PaymentType.STORED_CC.toReadableString(getContext()));
            mAnalyticsCore.trackEvent(addFundsEvent);
            dismissProgressDialog();
            // Swaps the loading dialog for an updating one. A DigitalAccountActivity host then
            // refreshes the account, a HomeActivity host pops the back stack, and any other host
            // does neither.
            showProgressDialog(R.string.settings_updating_account, null);
            final FragmentActivity activity = getActivity();
            if (activity instanceof DigitalAccountActivity) {
                ((DigitalAccountActivity) getActivity()).refreshDigitalAccount();
            } else if (activity instanceof HomeActivity) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        public void onVerifyCvv() {
            final FragmentActivity activity = getActivity();
            // Returns without touching the progress dialog when the fragment is detached, because
            // the intent needs an activity.
            if (activity == null) {
                return;
            }
            dismissProgressDialog();
            final Intent verifyAddFundsCvvIntent = InnerWebBrowserActivity.buildIntentForAddFundsVerifyCVV(
                    activity, mCurrentUser, mAmountToAdd);
            // The page receives the user and the chosen amount, and its result comes back through
            // onActivityResult.
            startActivityForResult(verifyAddFundsCvvIntent, 6333);
        }

        @Override
        public void onCompletionFailure(String errorMessage) {
            // Logs the failure message to analytics before showing the same message in an error
            // dialog.
            mAnalyticsCore.trackErrorModelEvent("error", errorMessage,
                    false, "", "", "");
            dismissProgressDialog();
            AlertUtil.errorDialog(getActivity(), errorMessage).show();
        }
    }
}

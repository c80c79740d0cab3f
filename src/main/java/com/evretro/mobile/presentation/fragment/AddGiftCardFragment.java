/*
 * Converts a gift card into digital account funds, using a card number and security code the user
 * types. newInstance stores a maximum balance, which onCreateView only displays. A text watcher
 * keeps the add button enabled only while both fields hold text. Tapping the button hides the
 * keyboard and opens a confirm dialog, whose positive button sends both fields to
 * PaymentCore.addGiftCard. CardConversionCompletion receives the result, tracks analytics, and
 * either closes the screen with a toast or shows the error.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.AddFundsEvent;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

public class AddGiftCardFragment extends EvretroFragment {

    /**
     * Bundle key written by newInstance and read in onCreateView.
     */
    private static String MAX_BALANCE_KEY = "max_balance";

    private EditText mCardNumberText;
    private EditText mSecurityCodeText;
    private Button mAddFundsButton;

    private PaymentCore mPaymentCore;
    private AnalyticsCore mAnalyticsCore;

    public static AddGiftCardFragment newInstance(int maxBalance) {
        AddGiftCardFragment giftCardFragment = new AddGiftCardFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MAX_BALANCE_KEY, maxBalance);
        giftCardFragment.setArguments(arguments);
        return giftCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_giftcard, container, false);

        mCardNumberText = view.findViewById(R.id.add_giftcard_card_number_edit_text);
        mSecurityCodeText = view.findViewById(R.id.add_giftcard_security_code_edit_text);
        mAddFundsButton = view.findViewById(R.id.add_giftcard_add_funds_button);

        //get state
        Bundle args = getArguments();
        // Stays 0 when there are no arguments at all, becomes -1 when arguments exist but lack the
        // key, and either value is shown as it is.
        int maxBalance = 0;
        if (args != null) {
            maxBalance = args.getInt(MAX_BALANCE_KEY, -1);
        }

        //set state
        TextView maxBalanceText = view.findViewById(R.id.add_giftcard_max_balance_text_view);
        maxBalanceText.setText(getString(R.string.digital_account_auto_reload_balance_max, maxBalance));

        // Both fields share one watcher, and each run checks both fields, so an edit to either
        // updates the button.
        mCardNumberText.addTextChangedListener(checkEmptyWatcher);
        mSecurityCodeText.addTextChangedListener(checkEmptyWatcher);
        mAddFundsButton.setOnClickListener(addFundsClick);

        mPaymentCore = CoreConfig.paymentCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        // Lets onCreateOptionsMenu run, which clears the menu for this screen.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    private TextWatcher checkEmptyWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when neither field is empty; the contents are not checked
            // any further.
            boolean valid = !(TextUtils.isEmpty(mCardNumberText.getText()) || TextUtils.isEmpty(mSecurityCodeText.getText()));
            mAddFundsButton.setEnabled(valid);
        }

    };

    private View.OnClickListener addFundsClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // No other check happens here; the watcher's enabled state is the only gate before the
            // dialog.
            PresentationUtil.hideSoftKeyboard(getActivity());
            confirmAddFunds();
        }

    };

    private void confirmAddFunds() {
        EvretroAlertBuilder evretroAlertBuilder = new EvretroAlertBuilder(getActivity());
        evretroAlertBuilder.setTitle(R.string.add_funds_gift_card_confirm_title)
                .setMessage(getString(R.string.add_funds_gift_card_confirm_message))
                .setPositiveButton(R.string.continue_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showProgressDialog(R.string.adding_funds_loading, null);

                        // Both fields are read when the user confirms and are sent exactly as
                        // typed, without trimming.
                        String cardNumber = mCardNumberText.getText().toString();
                        String securityCode = mSecurityCodeText.getText().toString();
                        mPaymentCore.addGiftCard(cardNumber, securityCode, new CardConversionCompletion());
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

    /**
     * Receives the outcome of addGiftCard; both callbacks close the loading dialog opened by the
     * confirm dialog.
     */
    class CardConversionCompletion implements CoreBaseDisposableResponselessListener {

        @Override
        public void onSubscribe(Disposable disposable) {
            // Hands the subscription to addDisposable so the fragment keeps hold of it.
            addDisposable(disposable);
        }

        @Override
        public void onCompletionSuccess() {
            AddFundsEvent addFundsEvent = new AddFundsEvent();
            addFundsEvent.setSource(PaymentType.GIFT_CARD.toReadableString(getContext()));
            mAnalyticsCore.trackEvent(addFundsEvent);
            // On success the loading dialog closes, a short toast appears, and the fragment is
            // popped off the host's back stack.
            dismissProgressDialog();
            Toast.makeText(getActivity(), R.string.card_converted, Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onCompletionFailure(String errorMessage) {
            // Logs the failure message to analytics, then shows it in an error dialog and leaves
            // the screen open.
            mAnalyticsCore.trackErrorModelEvent("error", errorMessage, false, "", "", "");
            dismissProgressDialog();
            AlertUtil.errorDialog(getActivity(), errorMessage).show();
        }

    }

}

/*
 * Lets the user type a custom tip amount and returns it to the host Activity. A decimal text
 * watcher formats the field in the current user's currency. After each processed edit it runs a
 * callback that enables the enter button only while text is present. Pressing enter reads the
 * digits as cents and passes the amount in currency units to the host listener.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.TextWatcherForDecimalEditTextUtil;

import java.text.NumberFormat;

public class DeliveryOtherTipFragment extends EvretroFragment {


    private Button mTipEnterButton;
    private DeliveryOtherTipFragmentListener mDeliveryOtherTipFragmentListener;
    private TextInputEditText mDeliveryOtherTipEditView;
    private TextWatcherForDecimalEditTextUtil mTextWatcherForDecimalEditTextUtil;


    public DeliveryOtherTipFragment() {
        // Required empty public constructor
    }

    public static DeliveryOtherTipFragment newInstance() {
        return new DeliveryOtherTipFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_other_tip, container, false);
        mTipEnterButton = view.findViewById(R.id.tip_enter_button);
        mDeliveryOtherTipEditView = view.findViewById(R.id.tip_amount);

        // The currency follows the current user from CoreConfig; this fragment takes no arguments.
        NumberFormat currencyFormat = PresentationUtil.toLocaleCurrency(CoreConfig.customerCoreInstance().retrieveCurrentUser());

        mTextWatcherForDecimalEditTextUtil = new TextWatcherForDecimalEditTextUtil(mDeliveryOtherTipEditView, currencyFormat);

        /**
         * Set {@link Runnable} to run once text has been updated
         */
        mTextWatcherForDecimalEditTextUtil.setRunnableAfterTextProcessed(mRunAfterTextProcessed);

        // Invalid input never reaches the host: a failed parse leaves the listener uncalled.
        mTipEnterButton.setOnClickListener(v -> {
            try {
                float selectedTip = 0.0f;
                Editable tipAmount = mDeliveryOtherTipEditView.getText();
                if (tipAmount != null) {

                    // Digits only, read as cents
                    String amountString = tipAmount.toString();
                    // Every non-digit goes, so "$12.50" becomes "1250", read as 1250 cents and
                    // then divided by 100 to give 12.5.
                    amountString = amountString.replaceAll("\\D", "");
                    // An empty digit string throws NumberFormatException, which the catch below
                    // swallows.
                    selectedTip = Float.parseFloat(amountString);
                    selectedTip = (selectedTip / 100);
                }

                mDeliveryOtherTipFragmentListener.onUpdateTipButtonClicked(selectedTip);
            } catch (NumberFormatException ignored) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        this.configureToolbar(getString(R.string.delivery_other_tip_amount_title), R.drawable.ic_back_arrow_wbubble);
        // The keyboard is shown each time the fragment resumes, so the amount can be typed
        // straight away.
        PresentationUtil.showSoftKeyBoardForView(mDeliveryOtherTipEditView);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host Activity that implements the listener is accepted; any other context fails
        // at once.
        if (context instanceof DeliveryOtherTipFragmentListener) {
            mDeliveryOtherTipFragmentListener = (DeliveryOtherTipFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement DeliveryOtherTipFragmentListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDeliveryOtherTipFragmentListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the watcher and the callback when the fragment is destroyed.
        mTextWatcherForDecimalEditTextUtil = null;
        mRunAfterTextProcessed = null;
    }

    /**
     * Runs after the watcher has processed each edit, so it sees the formatted text, not the raw
     * keystroke.
     */
    private Runnable mRunAfterTextProcessed = new Runnable() {
        @Override
        public void run() {
            // Enable the enter button only when a tip has been entered
            Editable text = mDeliveryOtherTipEditView.getText();
            if (text != null && !text.toString().isEmpty()) {
                mTipEnterButton.setEnabled(true);
            } else {
                mTipEnterButton.setEnabled(false);
            }
        }
    };

    public interface DeliveryOtherTipFragmentListener {

        void onUpdateTipButtonClicked(float tipAmount);
    }
}

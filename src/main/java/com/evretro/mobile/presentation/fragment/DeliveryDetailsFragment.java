/*
 * Collects delivery details for a shopping bag: it shows the address passed in as an argument,
 * records special instructions and a phone number, and offers tip buttons. The shown tip and order
 * total follow the chosen tip. The address is read in onCreateView, which also creates the
 * DeliveryDetails record. The bag comes from the attached host in onViewCreated, and only then are
 * tip buttons built and the default tip applied. A custom tip is a round trip: the "other" button
 * asks the host, which later calls onDeliveryOtherTipUpdated with the amount. Submitting hands the
 * same DeliveryDetails object to the host.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.model.DeliveryTipOption;
import com.evretro.mobile.presentation.model.SuggestedTipOptions;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.util.DeliveryCoordinatorUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.ProgressButton;
import com.evretro.mobile.presentation.widget.EvretroCheckableButton;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;

import java.text.NumberFormat;
import java.util.List;

public class DeliveryDetailsFragment extends EvretroFragment {

    private static final String SHOPPING_BAG_KEY = "shopping_bag_key";
    private static final String DELIVERY_ADDRESS_KEY = "delivery_address_key";

    // Controls
    private EvretroTextInputLayout mAddressLayout;
    private EvretroTextInputLayout mInstructionsLayout;
    private EvretroTextInputLayout mPhoneLayout;
    private ProgressButton mSubmitButton;
    private LinearLayout mTipButtonsLayout;
    private TextView mSelectedTipAmountText;
    private TextView mTotalText;
    private View mOtherTipButton;

    /**
     * The tip button currently shown as checked. It is set from the default option when buttons
     * are built and replaced on each tip click, so only one button stays checked.
     */
    private EvretroCheckableButton mSelectedButton = null;

    private DeliveryDetailsFragmentListener mDeliveryDetailsFragmentListener;

    // Delivery Address
    private DeliveryAddress mDeliveryAddress;

    // Shopping Bag
    private ShoppingBag mShoppingBag;

    private SuggestedTipOptions mSuggestedTipOptions;

    /**
     * Created only when an address argument is present. The text watchers, the tip updates and
     * submit all write into or pass this one object.
     */
    private DeliveryDetails mDeliveryDetails;

    public DeliveryDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The address is stored as a Parcelable argument so it comes back with the fragment;
     * populateArguments reads it again under the same key.
     */
    public static DeliveryDetailsFragment newInstance(DeliveryAddress deliveryAddress) {
        DeliveryDetailsFragment fragment = new DeliveryDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(DELIVERY_ADDRESS_KEY, deliveryAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bag_delivery_details, container, false);

        // Must run before the listeners below are attached, because they write into
        // mDeliveryDetails, which is created here.
        populateArguments();

        mAddressLayout = view.findViewById(R.id.delivery_details_address_input_layout);
        mInstructionsLayout = view.findViewById(R.id.delivery_details_special_instructions_input_layout);
        mPhoneLayout = view.findViewById(R.id.delivery_details_phone_input_layout);
        mSelectedTipAmountText = view.findViewById(R.id.delivery_details_tip_amount_text);
        mTipButtonsLayout = view.findViewById(R.id.delivery_details_tip_amount_buttons_layout);
        mTotalText = view.findViewById(R.id.delivery_details_order_total_text_view);
        mSubmitButton = view.findViewById(R.id.delivery_details_submit_button);

        if (mDeliveryAddress != null && !TextUtils.isEmpty(mDeliveryAddress.getAddress())) {
            mAddressLayout.setText(mDeliveryAddress.getAddress());
        }

        // The address is for display only: its background is removed and input is disabled.
        mAddressLayout.setBackground(null);

        mAddressLayout.setEnabled(false);

        mInstructionsLayout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Instructions are copied on every edit, so the details always hold the latest
                // text without a separate save step.
                mDeliveryDetails.setInstructions(editable.toString());
            }
        });

        mPhoneLayout.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // Filter on allowed characters
        mPhoneLayout.setKeyListener(DigitsKeyListener.getInstance("0123456789-() "));
        mPhoneLayout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence stringText, int start, int before, int count) {
                String text = stringText.toString();
                // Text passes if it is "(555) 123-4567", "555-123-4567" (optionally led by "1 "
                // groups), or exactly ten bare digits; any of these enables submit.
                if (text.length() > 0 && text.matches("\\(\\d{3}\\) \\d{3}-\\d{4}|(1 )*(?:\\d{3}-){2}\\d{4}|(?:\\d{3}-){2}\\d{4}|^\\d{10}$")) {
                    mSubmitButton.setDisabled(false);
                } else {
                    // Otherwise the digit count decides. "555 123 45678" has 11 digits and is
                    // rewritten as "(555) 123-4567", which fits the first pattern and drops digits
                    // past the tenth. Fewer than ten digits keeps submit disabled.
                    String digits = text.replaceAll("\\D", "");
                    // A leading country code 1 is not part of the ten-digit number.
                    if (digits.startsWith("1")) {
                        digits = digits.substring(1);
                    }

                    // Reformat ten or more digits as "(xxx) xxx-xxxx"
                    if (digits.length() >= 10) {
                        String phone = "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6, 10);
                        mPhoneLayout.setText(phone);
                        if (mPhoneLayout.getEditText() != null) {
                            // Puts the cursor after the rewritten number so typing continues at
                            // the end.
                            mPhoneLayout.getEditText().setSelection(phone.length());
                        }
                    } else {
                        mSubmitButton.setDisabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The stored number is normalized from the shown text, so "(555) 123-4567" is
                // saved as "5551234567"; submit checks this stored value, not the field.
                mDeliveryDetails.setPhoneNumber(PhoneNumberUtils.normalizeNumber(editable.toString()));
            }
        });
        // Submit starts disabled until the phone text passes the check above.
        mSubmitButton.setDisabled(true);
        mSubmitButton.setOnClickListener(submitClickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bag comes from the host, so onAttach must already have set the listener; setValues
        // and every tip calculation read mShoppingBag.
        mShoppingBag = this.mDeliveryDetailsFragmentListener.getCurrentShoppingBag();

        setValues();
    }

    private void setValues() {
        // Tip options depend on subtotal and discount. Buttons are built before
        // updateSelectedAmount because it reads the index of the default button.
        this.mSuggestedTipOptions = DeliveryCoordinatorUtil.getSuggestedTipOptionsForSubtotal(mShoppingBag.getSubTotal(), mShoppingBag.getDiscount());
        initAmountValues();

        updateSelectedAmount();
    }


    @Override
    public void onResume() {
        super.onResume();
        configureToolbar(getString(R.string.delivery_details_title), R.drawable.ic_back_arrow_wbubble);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the title and back icon when the fragment is shown again after being hidden,
        // since showing a hidden fragment does not pass through onResume.
        if (!hidden) {
            configureToolbar(getString(R.string.delivery_details_title), R.drawable.ic_back_arrow_wbubble);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host Activity must implement the listener; any other context fails at once with
            // a RuntimeException.
            mDeliveryDetailsFragmentListener = (DeliveryDetailsFragmentListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement DeliveryDetailsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDeliveryDetailsFragmentListener = null;
    }

    View.OnClickListener otherTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Remembers the clicked view so onDeliveryOtherTipUpdated can check that button once
            // the host returns the custom amount.
            mOtherTipButton = view;
            mDeliveryDetailsFragmentListener.onOtherTipButtonClicked();
        }
    };

    View.OnClickListener tipAmountClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            updateTipButtonStatus(view);
            updateSelectedAmount();
        }
    };

    View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mDeliveryDetails != null
                    && mDeliveryDetailsFragmentListener != null) {
                // Nothing is submitted while the stored phone number is empty, even if the button
                // is clicked.
                if (TextUtils.isEmpty(mDeliveryDetails.getPhoneNumber())) {
                    return;
                }
                mDeliveryDetailsFragmentListener.onSubmitButtonClicked(mDeliveryDetails);
            }
        }
    };

    /**
     * Called by the host after a custom tip is entered. It checks the remembered "other" button
     * and applies the amount directly instead of computing it from an option.
     */
    public void onDeliveryOtherTipUpdated(float amount) {
        updateTipButtonStatus(mOtherTipButton);
        updateSelectedAmountWithValue(amount);
    }

    private void populateArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mDeliveryAddress = args.getParcelable(DELIVERY_ADDRESS_KEY);
        }
        // Without an address no DeliveryDetails is created, and the watchers and tip updates that
        // write into it depend on it.
        if (mDeliveryAddress != null) {
            mDeliveryDetails = new DeliveryDetails(mDeliveryAddress);
        }
    }

    private void initAmountValues() {
        // Clears earlier buttons so building again does not duplicate them.
        this.mTipButtonsLayout.removeAllViews();
        if (this.mSuggestedTipOptions != null) {

            List<DeliveryTipOption> options = this.mSuggestedTipOptions.getOptions();

            if ((options != null) && (!options.isEmpty())) {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

                int index = 0;

                for (DeliveryTipOption tipOption : options) {
                    // Fixed options show this formatted amount; a custom option shows the "other"
                    // label instead.
                    String tipAmount = DeliveryCoordinatorUtil.formatTipOptionForDisplay(mShoppingBag.getLocation(), tipOption);

                    View view = layoutInflater.inflate(R.layout.tip_amount_button, this.mTipButtonsLayout, false);
                    EvretroCheckableButton tipButton = view.findViewById(R.id.tip_amount_button);
                    this.mTipButtonsLayout.addView(view);

                    // add a divider view
                    if (index < options.size() - 1) {

                        // A divider goes only between buttons, so three options give button,
                        // divider, button, divider, button.
                        View v = layoutInflater.inflate(R.layout.view_vertical_divider_off_white, mTipButtonsLayout, false);

                        this.mTipButtonsLayout.addView(v);
                    }

                    // set tag with index
                    view.setTag(index);

                    // A custom option opens the host's entry flow; every other option recomputes
                    // the tip at once.
                    if (tipOption.getTipType().equals(DeliveryTipOption.TipType.CUSTOM)) {
                        tipButton.setText(R.string.other);
                        view.setOnClickListener(this.otherTipClickListener);

                    } else {
                        tipButton.setText(tipAmount);
                        view.setOnClickListener(this.tipAmountClickListener);
                    }

                    // The button whose option equals the default starts checked and becomes the
                    // selected button.
                    if (this.mSuggestedTipOptions.getDefaultOption().equals(tipOption)) {
                        tipButton.setChecked(true);
                        this.mSelectedButton = tipButton;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Unchecks the previous selection before checking the clicked view, which is cast to
     * EvretroCheckableButton.
     */
    private void updateTipButtonStatus(View view) {
        if (this.mSelectedButton != null) {
            this.mSelectedButton.setChecked(false);
        }

        EvretroCheckableButton clickedButton = (EvretroCheckableButton) view;
        clickedButton.setChecked(true);
        this.mSelectedButton = clickedButton;
    }

    private void updateSelectedAmount() {

        // The tag is the option's position in the options list, not its child position in the
        // layout. With options [A, B] the layout holds A, divider, B, but B's tag is 1 and
        // options.get(1) is B.
        int index = (int) this.mSelectedButton.getTag();

        DeliveryTipOption tipOption = this.mSuggestedTipOptions.getOptions().get(index);

        // The amount is worked out from subtotal, discount and the chosen option.
        updateSelectedAmountWithValue(DeliveryCoordinatorUtil.getTipAmount(mShoppingBag.getSubTotal(), mShoppingBag.getDiscount(), tipOption));
    }

    /**
     * Stores the tip on the details, then shows the tip and the total with the tip, both formatted
     * in the currency of the bag's location.
     */
    private void updateSelectedAmountWithValue(float tipAmount) {
        this.mDeliveryDetails.setTipAmount(tipAmount);

        NumberFormat currencyFormat = PresentationUtil.toLocaleCurrency(mShoppingBag.getLocation());

        this.mSelectedTipAmountText.setText(currencyFormat.format(tipAmount));

        // The total with the tip is based on the bag total, not on the subtotal that tips are
        // calculated from.
        float amount = DeliveryCoordinatorUtil.getTotalWithTip(mShoppingBag.getTotal(), tipAmount);

        String formattedTotal = currencyFormat.format(amount);

        mTotalText.setText(formattedTotal);
    }

    /**
     * Host contract: it supplies the shopping bag and handles the custom tip request and submit.
     */
    public interface DeliveryDetailsFragmentListener {
        void onDeliveryOrderInfoSubmit(DeliveryDetails deliveryDetails);

        void onOtherTipButtonClicked();

        ShoppingBag getCurrentShoppingBag();

        void onSubmitButtonClicked(DeliveryDetails deliveryDetails);
    }
}

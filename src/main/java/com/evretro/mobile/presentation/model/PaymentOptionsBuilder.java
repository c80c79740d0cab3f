/*
 * Assembles the payment choices offered to a user, and looks up a single choice by PaymentType,
 * from the user's stored card, digital account balance and Google Pay permission. The constructor
 * fixes the user, the context and the currency format. setMinimumRequiredAmount should be called
 * before build or getPaymentOption, because both compare the balance against that threshold. Each
 * option returned is a PaymentDialogOption constant that is configured through its own setters
 * with card details and a description from string resources, rather than a newly created object.
 */
package com.evretro.mobile.presentation.model;

import android.content.Context;
import android.text.TextUtils;

import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Handles business logic for building PaymentOptions.
 */
public class PaymentOptionsBuilder {
    private final Context mContext;
    private final User mUser;
    private final NumberFormat currencyFormat;
    /**
     * Threshold the digital account balance must reach before it is offered as a payment. It stays
     * 0 until setMinimumRequiredAmount is called, and at 0 any non-negative balance qualifies.
     */
    private float mMinimumRequiredAmount;
    /**
     * Caller-side switch for Google Pay; build offers it only when this flag and the remote config
     * flag are both true.
     */
    private final boolean mAllowGooglePay;
    /**
     * Whether the digital account (the balance that gift cards fund) is offered; with DVS core
     * integration the digital gift card flag can turn it off.
     */
    private boolean mGiftCardEnabled = true;

    /**
     * Constructor
     *
     * @param context application context used for string resources.
     * @param user    user to base building paymentOptions.
     */
    public PaymentOptionsBuilder(final Context context, final User user, boolean allowGooglePay) {
        mContext = context;
        mUser = user;
        // Built once here and reused by both build and getPaymentOption for every balance string.
        currencyFormat = PresentationUtil.toLocaleCurrency(user);
        mAllowGooglePay = allowGooglePay;
    }

    /**
     * Returns the paymentDialogOptions using user information
     *
     * @return list of available user paymentDialogOptions
     */
    public ArrayList<PaymentDialogOption> build() {
        // Options are appended in a fixed order: saved card or add-card first, then Google Pay,
        // then a digital account entry, and the one-time credit card always last.
        ArrayList<PaymentDialogOption> paymentDialogOptions = new ArrayList<>();
        // Only the card type decides whether a stored card exists here; getPaymentOption also
        // requires a non-empty card number.
        if (TextUtils.isEmpty(mUser.getStoredCreditCardType())) {
            // User has no registered Credit Card
            paymentDialogOptions.add(PaymentDialogOption.AddCreditCard);
        } else {
            // User has a registered Credit Card
            PaymentDialogOption paymentDialogOption = PaymentDialogOption.SavedCard;
            paymentDialogOption.setCreditCardType(mUser.getStoredCreditCardType());
            paymentDialogOption.setCreditCardNumber(mUser.getStoredCreditCardNumber());
            String storedCreditCardNum = mContext.getString(R.string.payment_method_existing_card);
            paymentDialogOption.setDescription(storedCreditCardNum);
            paymentDialogOptions.add(paymentDialogOption);
        }

        if (mAllowGooglePay && RemoteConfigValues.isAllowedGooglePay()) {
            paymentDialogOptions.add(PaymentDialogOption.GooglePay);
        }
        // There are three outcomes. A balance at or above the minimum offers DigitalAccount
        // showing the balance. A balance from 0 up to just below the minimum offers
        // AddToDigitalAccount. A negative balance adds neither. For example, with a minimum of 5,
        // a balance of 3.2 gives AddToDigitalAccount with the formatted 3.20.
        float digitalAccountBalance = mUser.getDigitalAccountBalance();
        if (!mGiftCardEnabled) {
            // The digital account is left out while gift cards are disabled.
        } else if (digitalAccountBalance >= mMinimumRequiredAmount) {
            // User has enough digital account balance
            String formattedDigitalAccountBalance = currencyFormat.format(digitalAccountBalance);
            // Outside the US region the dollar sign gets a C prefix, so "$12.50" becomes
            // "C$12.50". Only this branch does so; the AddToDigitalAccount text and
            // getPaymentOption keep the plain format.
            if (!LocaleUtil.isUSRegion()) {
                formattedDigitalAccountBalance = formattedDigitalAccountBalance.replace("$", "C" + "$");
            }
            PaymentDialogOption paymentDialogOption = PaymentDialogOption.DigitalAccount;
            String existingDigitalAccountStr = mContext.getString(R.string.payment_method_existing_digital_account,
                    formattedDigitalAccountBalance);
            paymentDialogOption.setDescription(existingDigitalAccountStr);
            paymentDialogOptions.add(paymentDialogOption);
        } else if (digitalAccountBalance >= 0) {
            // User does not have enough digital account balance to play
            String formattedDigitalAccountBalance = currencyFormat.format(digitalAccountBalance);

            String digitalAccountStr = mContext.getString(R.string.payment_method_add_digital_account,
                    formattedDigitalAccountBalance);
            PaymentDialogOption paymentDialogOption = PaymentDialogOption.AddToDigitalAccount;
            paymentDialogOption.setDescription(digitalAccountStr);
            paymentDialogOptions.add(paymentDialogOption);
        }

        // Added unconditionally, so the returned list is never empty.
        paymentDialogOptions.add(PaymentDialogOption.OneTimeCreditCard);

        return paymentDialogOptions;
    }

    /**
     * Sets the minimum amount required for a user to use Digital Account to play
     *
     * @param minimumRequiredAmount
     */
    public void setMinimumRequiredAmount(final float minimumRequiredAmount) {
        mMinimumRequiredAmount = minimumRequiredAmount;
    }


    /**
     * Turns the digital account options on or off; only a build with DVS core integration lets the
     * flag turn them off.
     */
    public void setGiftCardEnabled(final boolean enabled, final boolean dvsCoreIntegration) {
        mGiftCardEnabled = enabled || !dvsCoreIntegration;
    }

    /**
     * Returns the PaymentDialogOption of specified type
     *
     * @param paymentType the type of paymentDialogOptions to get.
     * @return paymentDialogOption if created, null otherwise
     */
    public PaymentDialogOption getPaymentOption(final PaymentType paymentType) {
        // Stays null when the user lacks the data the requested type needs, when a MOBILE_PAY
        // balance is below the minimum, and for types that have no dialog option.
        PaymentDialogOption result = null;
        switch (paymentType) {
            case STORED_CC:
                // Unlike build, this path tolerates a null user and requires both the card type
                // and the card number.
                if (mUser != null
                        && !TextUtils.isEmpty(mUser.getStoredCreditCardType())
                        && !TextUtils.isEmpty(mUser.getStoredCreditCardNumber())) {
                    // PaymentType Stored CC
                    PaymentDialogOption paymentDialogOption = PaymentDialogOption.SavedCard;
                    paymentDialogOption.setCreditCardType(mUser.getStoredCreditCardType());
                    paymentDialogOption.setCreditCardNumber(mUser.getStoredCreditCardNumber());
                    String storedCreditCardNum = mContext.getString(R.string.payment_method_existing_card);
                    paymentDialogOption.setDescription(storedCreditCardNum);
                    result = paymentDialogOption;
                }
                break;

            case MOBILE_PAY:
                if (mUser != null) {
                    float digitalAccountBalance = mUser.getDigitalAccountBalance();
                    // There is no AddToDigitalAccount fallback here, and the balance text never
                    // gets the C prefix that build adds.
                    if (digitalAccountBalance >= mMinimumRequiredAmount) {
                        // User has enough digital account balance
                        PaymentDialogOption paymentDialogOption = PaymentDialogOption.DigitalAccount;
                        String formattedDigitalAccountBalance = currencyFormat.format(digitalAccountBalance);
                        String existingDigitalAccountStr = mContext.getString(R.string.payment_method_existing_digital_account,
                                formattedDigitalAccountBalance);
                        paymentDialogOption.setDescription(existingDigitalAccountStr);
                        result = paymentDialogOption;
                    }
                }
                break;

            case ONETIME_CC:
                // PaymentType One-time CC
                result = PaymentDialogOption.OneTimeCreditCard;
                break;

            case GOOGLE_PAY:
                // PaymentType Google Pay
                result = PaymentDialogOption.GooglePay;
                break;

            // These types have no dialog option, so the result stays null.
            case SECURE_ECOMM:
            case NOT_REQUIRED:
            case GIFT_CARD:
                break;
        }
        return result;
    }
}

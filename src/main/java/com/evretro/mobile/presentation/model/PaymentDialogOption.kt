/*
 * Lists the payment choices and builds each choice's display text. Add-card, Google Pay and
 * one-time-card text comes from resources. The other options read the mutable fields, so those
 * fields must be set before getFullDescription is called.
 */
package com.evretro.mobile.presentation.model

import android.content.Context
import com.evretro.mobile.R
import java.io.Serializable

/**
 * List of payment options
 */
enum class PaymentDialogOption : Serializable {
    AddCreditCard, SavedCard, GooglePay, AddToDigitalAccount, DigitalAccount, OneTimeCreditCard;

    /**
     * Each constant is one shared instance, so values set here are seen by every holder of that
     * option.
     */
    var creditCardType: String? = null
    var description: String? = null
    var mCreditCardNumber: String? = null

    fun getFullDescription(context: Context): String? {
        var desc: String? = ""
        when (this) {
            PaymentDialogOption.AddCreditCard -> desc =
                context.getString(R.string.payment_method_add_card)
            PaymentDialogOption.SavedCard -> {
                try {
                    // description is used as a format pattern filled with the card number. If
                    // description is null or formatting fails, the error is printed and the empty
                    // string is returned.
                    desc = String.format(
                        description!!,
                        mCreditCardNumber
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            PaymentDialogOption.GooglePay -> desc = context.getString(R.string.google_pay)
            PaymentDialogOption.AddToDigitalAccount -> desc = description
            PaymentDialogOption.DigitalAccount -> desc = description
            PaymentDialogOption.OneTimeCreditCard -> desc =
                context.getString(R.string.payment_method_use_one_time_card)
        }
        return desc
    }

    fun setCreditCardNumber(creditCardNumber: String?) {
        mCreditCardNumber = creditCardNumber
    }
}

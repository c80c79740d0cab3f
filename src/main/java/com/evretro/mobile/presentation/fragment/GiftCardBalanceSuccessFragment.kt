/*
 * Shows the result of a gift card balance check: the balance the service returned, addressed to
 * the signed-in user when there is one. GiftCardBalanceFragment puts it in its place once the
 * check succeeds.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evretro.mobile.R
import com.evretro.mobile.model.customer.User
import java.util.Locale

/**
 * All data comes from the arguments set by newInstance, so this fragment makes no request of its
 * own.
 */
class GiftCardBalanceSuccessFragment : EvretroFragment() {

    companion object {
        private const val ARG_FIRST_NAME = "gift_card_first_name"
        private const val ARG_BALANCE = "gift_card_balance"

        @JvmStatic
        fun newInstance(user: User?, balance: Float): GiftCardBalanceSuccessFragment {
            return GiftCardBalanceSuccessFragment().apply {
                arguments = Bundle().apply {
                    // Only the first name is kept. A null user stores null, which leads
                    // onCreateView to the title without a name.
                    putString(ARG_FIRST_NAME, user?.firstName)
                    putFloat(ARG_BALANCE, balance)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_gift_card_balance_success, container, false)
        val firstName = arguments?.getString(ARG_FIRST_NAME)
        // Missing arguments give 0f, and Bundle.getFloat also returns 0f when the key is absent.
        val balance = arguments?.getFloat(ARG_BALANCE) ?: 0f

        // A null or blank name picks the generic title; otherwise the name is formatted into the
        // named title.
        view.findViewById<TextView>(R.id.gift_card_balance_success_title)?.text =
            if (firstName.isNullOrBlank()) getString(R.string.gift_card_balance_success_title)
            else getString(R.string.gift_card_balance_success_title_name, firstName)
        view.findViewById<TextView>(R.id.gift_card_balance_success_amount)?.text =
            String.format(Locale.US, "$%.2f", balance)

        // Sets the toolbar title and the back-arrow icon.
        configureToolbar(getString(R.string.gift_card_check_balance_title), R.drawable.ic_back_arrow_wbubble)
        return view
    }
}

/*
 * Shows a dialog telling the user that an offer's item is unavailable, letting them close it or
 * continue to RewardOfferActivity. The offer goes in through newInstance as the "offer_argument"
 * parcelable and is read back from the arguments each time onCreateView runs. Continue dismisses
 * the dialog, starts RewardOfferActivity and then finishes the host activity. onStart stretches
 * the dialog window to full width.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.evretro.mobile.R
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.model.Offer

class OfferItemNotAvailableDialogFragment : EvretroDialogFragment() {

    /**
     * Stays null when newInstance was given null or there are no arguments; Continue then leaves
     * out the "offer_or_rewards" extra.
     */
    var offer: Offer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val bundle = arguments
        if (bundle != null) {
            offer = bundle.getParcelable("offer_argument")
        }

        val view = inflater.inflate(R.layout.fragment_offer_item_not_available, container, false)
        val layoutDismiss = view.findViewById(R.id.layout_dismiss) as LinearLayout
        val btnContinue = view.findViewById(R.id.btn_continue) as Button

        // The accessibility label is the close text, a spacer string and the button word joined in
        // that order.
        layoutDismiss.contentDescription = getString(R.string.ada_close_button) + getString(R.string.spaced_string) + getString(R.string.button)

        layoutDismiss.setOnClickListener{
            dismiss()
        }

        btnContinue.setOnClickListener {
            dismiss()
            val offersIntent = Intent(this.activity, RewardOfferActivity::class.java)
            offersIntent.putExtra("IS_CROSS_ARROW_VISIBLE", true)
            // Non-reward offers open the offers tab instead of the rewards tab
            if (offer != null && !offer!!.isReward) {
                offersIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 2)
            }
            startActivityForResult(offersIntent, 1209)
            // Finishing the host right after the launch removes it from the task, so it cannot be
            // returned to from the new screen.
            activity?.finish()

        }

        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // This is set in onStart because the dialog and its window exist by then; the width
        // becomes MATCH_PARENT and the height follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        const val FRAGMENT_TAG = "OfferItemNotAvailableDialogFragment"

        /**
         * Passing the offer through arguments rather than the field lets it survive the fragment
         * being recreated by the framework.
         */
        fun newInstance(mOffer : Offer?) : OfferItemNotAvailableDialogFragment{
            val args = Bundle()
            args.putParcelable("offer_argument", mOffer)
            val fragment = OfferItemNotAvailableDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

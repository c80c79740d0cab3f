/*
 * Tells the user a reward was earned, reading an Offer from the "selected_offer" argument and
 * showing its title. The close and use-later controls only dismiss. The see-rewards button
 * dismisses and, when an Offer was supplied, opens RewardOfferActivity with that Offer under the
 * same extra key. onStart widens the window to full width and wraps its height.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.model.Offer

class RewardEarnedDialogFragment : DialogFragment() {
    companion object {
        const val FRAGMENT_TAG = "RewardEarnedDialogFragment"
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_reward_earned, container, false)
        // With no arguments or nothing under this key, offer is null and the message text is set
        // to null, so it shows empty.
        val offer = arguments?.getParcelable<Offer>("selected_offer")
        view.findViewById<TextView>(R.id.reward_earned_you_msg)
            .text = offer?.offerTitle

        view.findViewById<ImageView>(R.id.reward_earned_close_button)
            .setOnClickListener {
                dismiss()
            }

        view.findViewById<TextView>(R.id.reward_earned_use_later)
            .setOnClickListener {
                dismiss()
            }

        view.findViewById<Button>(R.id.reward_earned_see_rewards)
            .setOnClickListener {
                dismiss()
                // Without an Offer this button only closes the dialog.
                if (offer != null) {
                    val intent = Intent(activity, RewardOfferActivity::class.java).apply {
                        // CLEAR_TOP together with SINGLE_TOP reuses an existing
                        // RewardOfferActivity in the task. It removes the activities above it and
                        // delivers the intent to that instance instead of stacking a new copy.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        putExtra("selected_offer", offer)
                    }
                    startActivity(intent)
                }
            }
        return view
    }
}

/*
 * Asks the user to confirm replacing a reward or offer, choosing the title and message strings
 * from the isReward flag of the Offer given to the constructor. The constructor copies that flag
 * during construction, so it is set before onCreateView picks the texts. Confirming reports
 * RESULT_OK to the target fragment through onActivityResult, with the target request code and no
 * data, and then dismisses. The close and cancel controls only dismiss.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.presentation.model.Offer

class ReplaceYourRewardDialogFragment() : DialogFragment() {
    /**
     * Only this flag is kept from the Offer, not the Offer itself.
     */
    private var isReward = false
    companion object {
        const val FRAGMENT_TAG = "ReplaceYourRewardDialogFragment"
        private const val KEY_IS_REWARD = "isReward"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { isReward = it.getBoolean(KEY_IS_REWARD, isReward) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_REWARD, isReward)
    }

    override fun onStart() {
        super.onStart()
        // The width fills the screen and the height wraps the content; this runs after
        // super.onStart, when the dialog's window exists.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.replace_reward_close_button)
            .setOnClickListener {
                dismiss()
            }

        view.findViewById<TextView>(R.id.replace_reward_cancel)
            .setOnClickListener {
                dismiss()
            }

        view.findViewById<Button>(R.id.replace_reward_btn)
            .setOnClickListener {
                // If no target fragment is set, the safe call skips the result and the button only
                // dismisses.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                dismiss()
            }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_replace_reward, container, false)

        // true selects the loyalty reward strings, and false selects the offer strings.
        if(isReward) {
            view.findViewById<TextView>(R.id.replace_reward_title).text =
                getString(R.string.loyalty_replace_reward_title)
            view.findViewById<TextView>(R.id.replace_reward_msg).text =
                getString(R.string.loyalty_replace_reward_msg)
        } else {
            view.findViewById<TextView>(R.id.replace_reward_title).text =
                getString(R.string.loyalty_replace_offer_title)
            view.findViewById<TextView>(R.id.replace_reward_msg).text =
                getString(R.string.loyalty_replace_offer_msg)
        }

        return view
    }
    constructor(moffer: Offer) : this() {
        isReward = moffer.isReward
    }
}

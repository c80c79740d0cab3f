/*
 * Shows a three-step loyalty onboarding dialog and records that it has been seen. Each step's text
 * gets a numbered prefix colored through a span. In onStart, the dialog window is sized to a
 * fraction of the screen width taken from a dimension resource, with full height. The got-it
 * button writes false under FirstTimeViewingOnBoard in the default shared preferences and then
 * closes the dialog, so the flag marks the onboarding as seen.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import com.dynatrace.android.callback.Callback
import com.evretro.mobile.R

class LoyaltyOnBoardDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The alert dialog theme is applied in onCreate, before the dialog and its view are built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_dialog_loyalty_onboard, container, false)
        val loyaltyOnBoardTextOne = view.findViewById<TextView>(R.id.loyalty_on_board_txt_1)
        val loyaltyOnBoardTextTwo = view.findViewById<TextView>(R.id.loyalty_on_board_txt_2)
        val loyaltyOnBoardTextThree = view.findViewById<TextView>(R.id.loyalty_on_board_txt_3)
        val loyaltyOnBoardGotItBtn = view.findViewById<Button>(R.id.loyalty_on_board_got_it_btn)
        val textOne = getString(R.string.loyalty_on_board_msg_1)
        // The prefix includes a trailing space, so the colored range covers the number, dot and
        // space but none of the message text.
        val textViewSpanOne = setOnBoardSpan("1. ", textOne)
        loyaltyOnBoardTextOne.text = textViewSpanOne
        val textTwo = getString(R.string.loyalty_on_board_msg_2)
        val textViewSpanTwo = setOnBoardSpan("2. ", textTwo)
        loyaltyOnBoardTextTwo.text = textViewSpanTwo
        val textThree = getString(R.string.loyalty_on_board_msg_3)
        val textViewSpanThree = setOnBoardSpan("3. ", textThree)
        loyaltyOnBoardTextThree.text = textViewSpanThree

        loyaltyOnBoardGotItBtn.setOnClickListener {
            Callback.onClick_enter(it)
            try {
                val toViewOnBoardPrefs = this.activity
                // Writes false under FIRST_TIME_VIEWING_ON_BOARD; apply saves to
                // disk in the background, so dismiss is not held up by the write.
                val pref = PreferenceManager.getDefaultSharedPreferences(toViewOnBoardPrefs!!).edit().putBoolean(FIRST_TIME_VIEWING_ON_BOARD, false)
                pref?.apply()
                dismiss()
            } finally {
                Callback.onClick_exit()
            }
        }

        return view
    }

    override fun onStart() {
        // Sizing runs before super.onStart shows the dialog, so the window opens at its final
        // size.
        setupDialogViewConfig()
        super.onStart()
    }

    /**
     * Returns stepNumber followed by text, with only the stepNumber characters colored; for "1. "
     * the span covers indices 0 to 2. Being exclusive at both ends, it does not grow over text
     * inserted at its edges.
     */
    private fun setOnBoardSpan(stepNumber: String, text :String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder()
        spannable.append(stepNumber)
        spannable.append(text)
        val resourceStringColor = ContextCompat.getColor(activity!!, R.color.ribbon_blue_dark)
        spannable.setSpan(ForegroundColorSpan(resourceStringColor),
            0,
            stepNumber.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun setupDialogViewConfig() {
        val displayMetrics = resources.displayMetrics
        val mWidth = TypedValue()
        // Passing true resolves resource references, and the value is read as a float fraction;
        // for example, 0.9 on a screen 1080 pixels wide gives 972 pixels.
        resources.getValue(R.dimen.loyalty_on_board_width, mWidth, true)
        val mCalculatedWidth = (displayMetrics.widthPixels * mWidth.float).toInt()
        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = mCalculatedWidth
        // Height fills the screen, while width stays at the computed fraction.
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = layoutParams
    }

    companion object {
        const val FRAGMENT_TAG = "LoyaltyOnBoardDialogFragment"
        /**
         * Matches the preference key that the got-it button writes.
         */
        const val FIRST_TIME_VIEWING_ON_BOARD = "FirstTimeViewingOnBoard"
    }
}

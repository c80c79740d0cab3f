/*
 * Shows an error dialog whose header and message are passed through newInstance as the "header"
 * and "message" arguments. onCreate copies them into fields. onViewCreated writes them into the
 * title and message views and wires both the dismiss button and the close layout to dismiss.
 * onStart then sizes the window to full width with wrapped height, over a transparent background
 * inset on both sides.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener

class RewardHistoryErrorDialogFragment : EvretroDialogFragment() {

    /**
     * Both fields stay null when the fragment has no arguments, which leaves the two text views
     * blank.
     */
    private var header: String? = null
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            header = it.getString("header")
            message = it.getString("message")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_reward_history_error_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.rh_error_tv_title).text = header
        requireView().findViewById<TextView>(R.id.rh_error_tv_message).text = message

        // The close control is a LinearLayout, so its accessibility label is built by joining the
        // alert_cancel_close, spaced_string and button strings.
        requireView().findViewById<LinearLayout>(R.id.llClose).contentDescription =
            getString(R.string.alert_cancel_close) + getString(R.string.spaced_string) + getString(
                R.string.button
            )

        val btnDismiss =
            requireView().findViewById<Button>(R.id.dismiss_button)
        btnDismiss.setSafeOnClickListener { dismiss() }

        val closeBtn: LinearLayout = requireView().findViewById(R.id.llClose)
        closeBtn.setSafeOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // The non-null assertion throws if the fragment has no Dialog, so this fragment must
        // always be shown as a dialog.
        val dialog: Dialog = this.dialog!!
        val margin: Int = 40
        // The inset keeps 40 raw pixels, not dp, clear on the left and right, so the MATCH_PARENT
        // window still leaves side margins around the content.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0)
        dialog.window!!.setBackgroundDrawable(inset)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(header: String, message: String) =
            RewardHistoryErrorDialogFragment().apply {
                // Storing the values in arguments lets the framework restore them when it
                // recreates the fragment, and onCreate reads them back from there.
                arguments = Bundle().apply {
                    putString("header", header)
                    putString("message", message)
                }
            }
    }
}

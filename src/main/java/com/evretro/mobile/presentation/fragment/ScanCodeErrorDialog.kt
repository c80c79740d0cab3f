/*
 * Shows an offer code error in a dialog the user cannot cancel. The title is chosen by the group
 * the response's error code falls into, and the body is the response's serviceMessage. onStart
 * makes the window full width with a transparent, inset background. onViewCreated then calls init,
 * which fills in the text and wires both close controls. Each control calls the caller's
 * doDismissConfirmClick before dismissing. With no caller set through setCallback or the field,
 * they only close the dialog.
 */
package com.evretro.mobile.presentation.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.widget.IntroBoldTextView

/**
 * The response arrives in the arguments, and init reads its errorCode and serviceMessage.
 */
class ScanCodeErrorDialog : DialogFragment() {
    var caller: IScanCodeErrorDialog? = null
    val baseResponse: BaseResponse? get() = arguments?.getParcelable(BASE_RESPONSE_KEY)

    companion object {

        const val FRAGMENT_TAG = "UnlockOfferDialogFragment"
        private const val BASE_RESPONSE_KEY = "base_response"

        fun newInstance(baseResponse: BaseResponse): ScanCodeErrorDialog {
            return ScanCodeErrorDialog().apply {
                arguments = Bundle().apply { putParcelable(BASE_RESPONSE_KEY, baseResponse) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Transparent background, inset horizontally by 60px
        val back = ColorDrawable(Color.TRANSPARENT)
        val inset = InsetDrawable(back, 60, 0, 60, 0)
        dialog!!.window!!.setBackgroundDrawable(inset)
        if (dialog != null && dialog.window != null) {
            // Width fills the screen minus the 60px insets, and height follows the content.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_offer_scan_error_dialog, container, false)
        // Back presses and outside touches are ignored, so only the two controls wired in init
        // close the dialog.
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    fun setCallback(caller: IScanCodeErrorDialog) {
        this.caller = caller
    }

    fun init() {
        // The error code is turned into a string and checked against the EnterOfferCodeFragment
        // lists in order, and the first match sets the title. If no list matches, the title stays
        // as the layout defines it.
        if (EnterOfferCodeFragment.notSoFastErrorCodes.contains(baseResponse!!.errorCode.toString())) {
            val title = view!!.findViewById<View>(R.id.error_title) as IntroBoldTextView
            title.text = activity?.getString(R.string.not_so_fast)
        } else if (EnterOfferCodeFragment.awwSorryErrorCodes.contains(baseResponse!!.errorCode.toString())) {
            val title = view!!.findViewById<View>(R.id.error_title) as IntroBoldTextView
            title.text = activity?.getString(R.string.aw_sorry)
        } else if (EnterOfferCodeFragment.dangErrorCodes.contains(baseResponse!!.errorCode.toString())) {
            val title = view!!.findViewById<View>(R.id.error_title) as IntroBoldTextView
            // This title is passed through EvretroActivity.toTitleCase before it is shown.
            title.text = EvretroActivity.toTitleCase(activity?.getString(R.string.pringles_dang))
        } else if (EnterOfferCodeFragment.hmmErrorCodes.contains(baseResponse!!.errorCode.toString())) {
            val title = view!!.findViewById<View>(R.id.error_title) as IntroBoldTextView
            title.text = activity?.getString(R.string.hmm)
        }

        val okbtn = view!!.findViewById<View>(R.id.dismiss_button) as Button
        // The caller is told first and the dialog is dismissed after, so the caller acts while the
        // dialog still exists.
        okbtn.setOnClickListener { v: View? ->
            caller?.doDismissConfirmClick()
            dismiss()
        }
        val dismissX = view!!.findViewById<View>(R.id.cross_dismiss) as ImageView
        dismissX.setOnClickListener { v: View? ->
            caller?.doDismissConfirmClick()
            dismiss()
        }
        val message = view!!.findViewById<View>(R.id.error_message) as TextView
        message.text = baseResponse!!.serviceMessage
    }

    /**
     * Only doDismissConfirmClick is called from this dialog.
     */
    interface IScanCodeErrorDialog {
        fun doDismissConfirmClick()
        fun doDismissOfferClick()
    }
}

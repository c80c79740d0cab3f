/*
 * Shows a full-screen confirmation dialog before an address is removed, and it cannot be cancelled
 * by back press or outside tap. onCreateView relabels the inflated layout's title, sub-header and
 * two buttons. getInstance attaches the listener. onViewCreated wires the close and secondary
 * buttons to dismiss only, while the primary button dismisses and then calls confirmRemoveEvent.
 * onStart sizes and tints the window before super.onStart shows it.
 */
package com.evretro.mobile.presentation.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener

class ReplaceAddressDialogFragment : EvretroDialogFragment() {

    interface IReplaceAddressDialog {
        fun confirmRemoveEvent()
    }

    /**
     * Set only through getInstance; when it is null, the confirm button still dismisses but no
     * callback runs.
     */
    var iReplaceAddressDialog: IReplaceAddressDialog? = null

    companion object {
        const val FRAGMENT_TAG = "ReplaceAddressDialogFragment"

        @JvmStatic
        fun getInstance(iReplaceAddressDialog: IReplaceAddressDialog) =
            ReplaceAddressDialogFragment().apply {
                this.iReplaceAddressDialog = iReplaceAddressDialog
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must come before super.onCreate so the theme applies to the Dialog the fragment
        // builds; 0 is DialogFragment.STYLE_NORMAL.
        setStyle(0, R.style.AppTheme);
        super.onCreate(savedInstanceState)
        // A re-created instance has lost its listener, so it closes rather than offering a
        // remove button that would do nothing.
        if (savedInstanceState != null && iReplaceAddressDialog == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Every lookup below uses safe calls, so a missing view id leaves that label unchanged
        // instead of throwing.
        val view: View? =
            inflater.inflate(R.layout.google_pay_available_dialog_fragment, container, false)

        // The icon is hidden so only the texts and the two buttons show.
        view?.findViewById<ImageView>(R.id.google_pay_icon)?.visibility = View.GONE
        // Strings are read through context, so a detached fragment gets null texts and the views
        // show empty.
        view?.findViewById<TextView>(com.evretro.nutritiontool.R.id.sub_header_text)?.text =
            context?.getString(R.string.this_will_remove)
        view?.findViewById<TextView>(com.evretro.nutritiontool.R.id.title_text)?.text =
            context?.getString(R.string.dont_loose_your_saved)
        view?.findViewById<Button>(com.evretro.nutritiontool.R.id.start_your_order)?.text =
            context?.getString(R.string.remove_address)
        view?.findViewById<Button>(com.evretro.nutritiontool.R.id.not_right_now)?.text =
            context?.getString(R.string.cancel)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeBtn: ImageView? = requireView().findViewById(R.id.close_btn)
        closeBtn?.setSafeOnClickListener {
            dismiss()
        }
        val notRightNow: TextView? = requireView().findViewById(R.id.not_right_now)
        notRightNow?.setSafeOnClickListener {
            dismiss()
        }
        val startYourOrder: Button? =
            requireView().findViewById(R.id.start_your_order)
        // dismiss runs first and the callback second, so the host reacts after the dialog has
        // started closing.
        startYourOrder?.setSafeOnClickListener {
            dismiss()
            iReplaceAddressDialog?.confirmRemoveEvent()
        }
    }


    override fun onStart() {

        // With no Dialog there is no window to configure, so the method returns before both
        // initDialog and super.onStart.
        if (dialog == null)
            return

        initDialog(this)
        super.onStart()

    }


    private fun initDialog(customDialog: DialogFragment) {

        dialog?.window?.setGravity(Gravity.CENTER)
        // MATCH_PARENT in both directions makes the window cover the screen, and the
        // semi-transparent background set next dims what lies behind it.
        customDialog.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(context?.let { ColorDrawable(it.getColor(R.color.semi_transparent_bg_color)) })
        // Back presses and outside taps do not close it; only the three buttons dismiss it.
        dialog?.setCancelable(false)
    }
}
